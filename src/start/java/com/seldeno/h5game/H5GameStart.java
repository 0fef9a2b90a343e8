package com.seldeno.h5game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.protocol.ZWResourceUtils;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.stub.AggServerStub;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric is the host here. Android has already created the manifest's application
 * class; this starts the aggregation server stand-in, points the SDK at it, launches the
 * manifest's launcher activity, runs past the splash and prints what the app then shows.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class H5GameStart {

    @Test
    public void start() throws Exception {
        // Started, with its addresses installed in the SDK, before any activity launches, so the
        // SDK's first requests reach this server.
        AggServerStub server = new AggServerStub(STSSConstants.sdkParams.getAppKey());
        server.start();
        STSSAggSdk.getInstance().setAddressMap(server.addressMap());

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is found from the manifest, so whatever activity is declared there is the
        // one that runs.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Four seconds of main-looper time covers the splash fade, which LauncherTest shows takes
        // at least 3 s, and then the agreement check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog means the agreement has not been accepted yet, so the splash started no
        // game.
        if (dialog != null && dialog.isShowing()) {
            TextView statement = dialog.findViewById(ZWResourceUtils.getIdByName(app, "id", "all_permission_desc"));
            System.out.println("协议弹窗：" + statement.getText());
        } else {
            // The agreement was already accepted. Robolectric only records the started intent, so
            // the game activity is built here by hand.
            Intent game = shadowOf(splash).getNextStartedActivity();
            Activity activity = Robolectric.buildActivity(Class.forName(game.getComponent().getClassName())
                    .asSubclass(Activity.class), game).setup().get();
            // Lets posted main-thread work run before the loaded page URL is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            WebView webView = activity.findViewById(ZWResourceUtils.getIdByName(app, "id", "game_webview"));
            System.out.println("游戏页面：" + shadowOf(webView).getLastLoadedUrl());
        }
        server.stop();
    }
}
