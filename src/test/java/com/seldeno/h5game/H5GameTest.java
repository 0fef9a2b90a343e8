/*
 * Robolectric tests of AggH5MainActivity, the WebView host of the H5 game. They check the page
 * address, built from the template or from the stss_agg_h5game meta-data, and the reload with
 * game_uid and token after login. After the page calls logout they check the reload without a
 * token and the fresh login. They also check that pay and role data sent through the AggH5Game
 * bridge reach the channel classes, and that back asks before exiting.
 */
package com.seldeno.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.bzsuper.sdk.plugin.BzPay;
import com.bzsuper.sdk.plugin.BzUser;
import com.game.protocol.ZWResourceUtils;
import com.valtevik.sdk.AppTestBase;
import com.valtevik.sdk.STSSAggSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class H5GameTest extends AppTestBase {
    /**
     * Expected start of the page address for game 1001 on channel 7723, ending in ? so the query
     * follows.
     */
    private static final String PAGE = "https://cdn.sdk-host.example/unite/h5sdk/1001/7723/sdk.html?";

    /**
     * Set by startGame; pageUrl and bridge read from it, so startGame must run first.
     */
    private AggH5MainActivity activity;

    private AggH5MainActivity startGame() {
        activity = Robolectric.buildActivity(AggH5MainActivity.class).setup().get();
        return activity;
    }

    private String pageUrl() {
        WebView webView = activity.findViewById(ZWResourceUtils.getIdByName(activity, "id", "game_webview"));
        // The last URL passed to loadUrl, which is how reloads after login and logout are
        // observed.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private AggH5AndroidToJs bridge() {
        WebView webView = activity.findViewById(ZWResourceUtils.getIdByName(activity, "id", "game_webview"));
        // Gets the object the activity registered under the name AggH5Game, so tests call it as
        // the page's script would.
        return (AggH5AndroidToJs) shadowOf(webView).getJavascriptInterface("AggH5Game");
    }

    /** Init, then the 1 s delay, then login verify: the page reloads with the player's token. */
    private void loggedIn() throws Exception {
        waitFor(() -> STSSAggSdk.getInstance().isInitFinish);
        idleFor(1000);
        waitFor(() -> pageUrl().contains("token="));
    }

    @Test
    public void gamePageLoadsTemplateWithConfigAndCommonParams() {
        startGame();
        assertTrue(pageUrl(), pageUrl().startsWith(PAGE));
        assertTrue(pageUrl().contains("game_id=1001&os=1"));
        assertFalse(pageUrl().contains("token="));
    }

    @Test
    public void metaDataReplacesTheTemplate() throws Exception {
        Bundle metaData = new Bundle();
        // The two %s slots are filled with the game id and then the channel, as the expected path
        // shows.
        metaData.putString("stss_agg_h5game", "https://h5.game.example/%s/%s/index.html");
        // Writes meta-data into the package info Robolectric serves to the app, so the activity
        // reads it when created.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = metaData;
        startGame();
        assertTrue(pageUrl(), pageUrl().startsWith("https://h5.game.example/1001/7723/index.html?"));
    }

    @Test
    public void loginReloadsThePageWithTheToken() throws Exception {
        startGame();
        loggedIn();
        // Expected values are read from the token the SDK stored after verify.
        String gameUid = STSSAggSdk.getInstance().getUToken().getGame_uid();
        assertTrue(pageUrl(), pageUrl().startsWith(PAGE));
        assertTrue(pageUrl(), pageUrl().contains("game_uid=" + gameUid));
        assertTrue(pageUrl().contains("token=" + STSSAggSdk.getInstance().getUToken().getToken()));
    }

    @Test
    public void logoutFromThePageReloadsWithoutTokenAndLogsInAgain() throws Exception {
        startGame();
        loggedIn();
        String firstToken = STSSAggSdk.getInstance().getUToken().getToken();
        bridge().logout();
        // A short idle lets the reload run; the token must be gone before the next login adds a
        // new one.
        idleFor(10);
        assertFalse(pageUrl(), pageUrl().contains("token="));
        idleFor(1000);
        waitFor(() -> pageUrl().contains("token="));
        // A second verify must give a different token, proving a fresh login rather than reuse of
        // the first.
        assertNotEquals(firstToken, STSSAggSdk.getInstance().getUToken().getToken());
    }

    @Test
    public void payAndRoleDataFromThePageReachTheSdk() throws Exception {
        startGame();
        loggedIn();
        bridge().pay("{\"cpOrderId\":\"cp1\",\"productId\":\"p1\",\"productName\":\"60钻石\",\"productDesc\":\"钻石\","
                + "\"price\":\"6.00\",\"ratio\":\"10\",\"buyNum\":\"1\",\"coinNum\":\"60\",\"currencyName\":\"CNY\","
                + "\"serverId\":\"3\",\"serverName\":\"三服\",\"roleId\":\"r1\",\"roleName\":\"张三\",\"roleLevel\":\"12\","
                + "\"vip\":\"2\",\"addTime\":\"1700000000\",\"callBack\":\"cb\"}");
        // Waits until the channel pay class has params, then expects the order request to carry
        // cpOrderId as out_trade_no and a cancel toast.
        waitFor(() -> BzPay.getInstance().getLastParams() != null);
        assertEquals("cp1", server.lastRequest("order").get("out_trade_no"));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        bridge().submitExtraData("{\"dataType\":\"3\",\"serverID\":\"3\",\"serverName\":\"三服\",\"roleID\":\"r1\","
                + "\"roleName\":\"张三\",\"roleLevel\":\"12\",\"balance\":\"60\",\"createTime\":\"1700000000\","
                + "\"updateTime\":\"1700000100\"}");
        // A short idle lets the submitted role data reach BzUser.
        idleFor(10);
        assertEquals("张三", BzUser.getInstance().getExtraData().getRoleName());
    }

    @Test
    public void backAsksToExitAndYesFinishes() {
        startGame();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The yes button is expected to end the app, so the click and the idle that runs posted
        // work both sit inside expectExit.
        expectExit(() -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleFor(10);
        });
        assertTrue(activity.isFinishing());
    }
}
