/*
 * Robolectric tests of the launch flow. The manifest's launcher activity shows a splash image;
 * once it becomes visible and three seconds pass, an agreement dialog appears. The tests click the
 * dialog's links and its agree and disagree buttons. They check the detail dialogs, the start of
 * AggH5MainActivity, the remembered consent on the next launch, and the exit on refusal.
 */
package com.game.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.View;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.h5game.AggH5MainActivity;
import com.valtevik.sdk.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LauncherTest extends AppTestBase {

    /** The manifest's launcher activity, as the host starts it. */
    private ActivityController<? extends Activity> launcher() throws Exception {
        // The launcher is resolved from the package manager, so the tests follow whatever activity
        // the manifest marks as launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent);
    }

    /** Once the splash is drawn, the host runs its fade to the end. */
    private Activity launch() throws Exception {
        // setup runs create, start, resume and visible, so the returned activity is already past
        // the splash delay.
        return launcher().setup().get();
    }

    private static <T extends View> T view(Dialog dialog, String name) {
        // Ids are looked up by name at run time, so one helper serves both the agreement dialog
        // and the detail dialogs.
        return dialog.findViewById(ZWResourceUtils.getIdByName(dialog.getContext(), "id", name));
    }

    private static void clickLink(Dialog agreement, String link) {
        TextView statement = view(agreement, "all_permission_desc");
        Spanned text = (Spanned) statement.getText();
        int start = text.toString().indexOf(link);
        // The assertions require exactly one clickable span covering exactly the link text; a span
        // that is too wide or too narrow fails.
        ClickableSpan[] spans = text.getSpans(start, start + link.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(start + link.length(), text.getSpanEnd(spans[0]));
        // Calling onClick directly triggers the link's action without touch coordinates.
        spans[0].onClick(statement);
    }

    @Test
    public void splashShowsImageThenChecksAgreementWhenFadeEnds() throws Exception {
        // Stops before visible so the splash can be checked before its timer has run.
        ActivityController<? extends Activity> controller = launcher().create().start().resume();
        Activity splash = controller.get();
        ImageView image = splash.findViewById(ZWResourceUtils.getIdByName(splash, "id", "iv_game_splash"));
        assertNotNull(image.getDrawable());
        assertNull(ShadowDialog.getLatestDialog());
        // Time is taken before visible so the test can check that visible moved the clock at least
        // 3000 ms before the dialog appeared.
        long shown = SystemClock.uptimeMillis();
        controller.visible();
        assertTrue(SystemClock.uptimeMillis() - shown >= 3000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView statement = view(agreement, "all_permission_desc");
        assertEquals(RuntimeEnvironment.getApplication().getString(ZWResourceUtils.getIdByName(
                agreement.getContext(), "string", "zw_permission_desc")), statement.getText().toString());

        // Each row holds the link text as shown, the detail dialog's expected title and the page
        // it must load.
        String[][] links = {{"《隐私政策》", "隐私政策", "https://cdn.sdk-host.example/protocol/privacy.html"},
                {"《用户协议》", "用户协议", "https://cdn.sdk-host.example/protocol/user.html"}};
        for (String[] link : links) {
            clickLink(agreement, link[0]);
            Dialog detail = ShadowDialog.getLatestDialog();
            assertTrue(detail instanceof ZWProtocolDetailDialog);
            assertEquals(link[1], ((TextView) view(detail, "tv_title")).getText().toString());
            assertEquals(link[2], shadowOf((WebView) view(detail, "webview")).getLastLoadedUrl());
            ((ImageView) view(detail, "iv_close")).performClick();
            // Closing a detail dialog must leave the agreement open, so the next link is clicked
            // on the same dialog.
            assertFalse(detail.isShowing());
            assertTrue(agreement.isShowing());
        }
    }

    @Test
    public void agreeStartsTheGameAndTheNextLaunchSkipsTheDialog() throws Exception {
        Activity splash = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        ((View) view(agreement, "btn_agree")).performClick();
        assertFalse(agreement.isShowing());
        assertEquals(AggH5MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Reset so only dialogs from the second launch count; the consent is expected to persist
        // across launches.
        ShadowDialog.reset();
        Activity next = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AggH5MainActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeEndsTheApp() throws Exception {
        Activity splash = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Refusing is expected to end the app, so the click runs inside expectExit, and no game
        // activity may start afterwards.
        expectExit(() -> ((View) view(agreement, "btn_disagree")).performClick());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
