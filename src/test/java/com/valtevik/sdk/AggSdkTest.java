/*
 * Robolectric tests of the STSSAggSdk core and the STSSAggGame entry points. They cover
 * application start forwarding to listeners named in meta-data, the two-half init that loads the
 * 7723 channel and reports once, and init waiting on a permission answer. They also cover
 * lifecycle forwarding to the channel, login verify and its offline case, logout, exit, role data
 * conversion, the listener rules of onResult, and URL lookup order. The shared events list records
 * listener calls in order; recorder, server and helpers such as initSdk, login and waitFor are
 * inherited from AppTestBase.
 */
package com.valtevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.UserExtraData;
import com.bzsuper.sdk.plugin.BzUser;
import com.seldeno.h5game.AggH5MainActivity;
import com.valtevik.sdk.bean.STSSUserExtraData;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.interfaces.IApplicationListener;
import com.valtevik.sdk.utils.PluginFactory;
import com.valtevik.sdk.utils.http.HttpParamsUtils;
import com.valtevik.sdk.utils.oaid.DeviceIdentifier;
import com.valtevik.sdk.verify.STSSUToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AggSdkTest extends AppTestBase {
    /**
     * Static so both listener classes, which are named only in meta-data, can append to it; tests
     * clear it before use.
     */
    static final List<String> events = new ArrayList<>();

    public static class ProxyListener implements IApplicationListener {
        public void onProxyAttachBaseContext(Context base) { events.add("proxy attach"); }
        public void onProxyConfigurationChanged(Configuration config) { events.add("proxy config"); }
        public void onProxyCreate() { events.add("proxy create"); }
    }

    public static class GameListener implements IApplicationListener {
        public void onProxyAttachBaseContext(Context base) { events.add("game attach"); }
        public void onProxyConfigurationChanged(Configuration config) { events.add("game config"); }
        public void onProxyCreate() { events.add("game create"); }
    }

    private static Bundle appMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // Replaces the app's meta-data with an empty bundle and returns it, so each test fills
        // only the keys it needs into the object the code reads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        return metaData;
    }

    @Test
    public void applicationStartLoadsConfigAndForwardsToNamedListeners() {
        assertEquals(1001, STSSConstants.sdkParams.getGame_id());
        assertEquals("7723", STSSConstants.sdkParams.getCurrChannel());

        Bundle metaData = appMetaData();
        // The empty entry between the commas and the unknown class name must be skipped without
        // stopping the other listeners.
        metaData.putString("stss_APPLICATION_PROXY_NAME", ProxyListener.class.getName() + ",,com.missing.Listener");
        metaData.putString("stss_Game_Application", GameListener.class.getName());
        STSSAggApplication app = (STSSAggApplication) RuntimeEnvironment.getApplication();
        // Cleared after the meta-data is set so only calls made from here on count.
        events.clear();
        STSSAggSdk.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        app.onCreate();
        app.onConfigurationChanged(new Configuration());
        // At each step the proxy listeners are expected to run before the game listener.
        assertEquals(Arrays.asList("proxy attach", "game attach", "proxy create", "game create",
                "proxy config", "game config"), events);
    }

    @Test
    public void initLoadsTheChannelAndReportsOnceBothHalvesAnswer() throws Exception {
        initSdk();
        // After init the pay plugin and channel SDK must be the 7723 classes, and the channel app
        // id from config must be 20001.
        assertTrue(PluginFactory.getInstance().getPayPlugin() instanceof G7723Pay);
        assertTrue(STSSAggChannelSdk.getInstance() instanceof G7723Sdk);
        assertEquals(20001, BzSDK.getInstance().getAppId());
        assertTrue(recorder.codes.contains(1));
        // The init result's extension holds the raw body of the config request, which includes the
        // game id.
        assertTrue(recorder.inits.get(0).getExtension().contains("\"game_id\":\"1001\""));
        // Extra idle time checks that no second init report arrives later.
        idleFor(100);
        assertEquals(1, recorder.inits.size());
    }

    @Test
    public void initWithReqPermissionWaitsForThePermissionAnswer() throws Exception {
        Map<String, String> config = new HashMap<>();
        // Copies the current keys and adds InitOaid and ReqPermission, so init must first ask for
        // permissions.
        for (String key : new String[]{"Game_id", "CurrChannel", "AppId", "AppKey"}) {
            config.put(key, STSSConstants.sdkParams.getString(key));
        }
        config.put("InitOaid", "1");
        config.put("ReqPermission", "1");
        STSSConstants.sdkParams = new SDKParams(config);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        STSSAggGame.setSDKListener(recorder);
        STSSAggGame.init(activity);
        idleFor(100);
        // Only the manifest permissions not yet granted should be asked; here the test expects
        // INTERNET and ACCESS_NETWORK_STATE.
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE),
                Arrays.asList(asked.requestedPermissions));
        // No pay plugin yet shows the channel is not loaded before the answer.
        assertNull(PluginFactory.getInstance().getPayPlugin());

        // One grant and one deny must still let init go on.
        STSSAggGame.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        waitFor(() -> recorder.inits.size() == 1);
    }

    @Test
    public void lifecycleOfTheGameActivityReachesTheChannel() throws Exception {
        ActivityController<AggH5MainActivity> controller = Robolectric.buildActivity(AggH5MainActivity.class).setup();
        waitFor(() -> STSSAggSdk.getInstance().isInitFinish);
        List<String> calls = BzSDK.getInstance().getLifecycleCalls();
        // Cleared after init so calls made while the activity was set up do not count.
        calls.clear();
        // onRestart is expected before onStart, the order Android uses on restart.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        controller.get().onActivityResult(1, Activity.RESULT_OK, null);
        controller.get().onRequestPermissionsResult(2, new String[0], new int[0]);
        controller.get().onConfigurationChanged(new Configuration());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult", "onRequestPermissionResult", "onConfigurationChanged", "onPause",
                "onStop", "onDestroy"), calls);
    }

    @Test
    public void loginIsVerifiedByTheServer() throws Exception {
        initSdk();
        STSSUToken token = login();
        assertTrue(token.isSuc());
        assertTrue(recorder.codes.contains(4));
        // The uid sent in the auth request becomes the channel uid; the game uid is the game id,
        // an underscore, then that uid.
        String uid = server.lastRequest("auth").get("uid");
        assertEquals(uid, token.getChannel_uid());
        assertEquals("1001_" + uid, token.getGame_uid());
        assertEquals(token, STSSAggSdk.getInstance().getUToken());
    }

    @Test
    public void loginOfflineReportsCodeZeroAndStartsNoLogin() throws Exception {
        initSdk();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login must report code 0 and send no auth request.
        shadowOf(manager).setActiveNetworkInfo(null);
        STSSAggGame.login();
        idleFor(100);
        assertEquals(0, (int) recorder.codes.get(recorder.codes.size() - 1));
        assertFalse(recorder.codes.contains(4));
        assertNull(server.lastRequest("auth"));
    }

    @Test
    public void logoutClearsTheTokenAndLoginChecksEndTheGame() throws Exception {
        initSdk();
        login();
        STSSAggGame.logout();
        assertTrue(recorder.codes.contains(8));
        assertEquals(1, recorder.logouts);
        // After logout the token is gone, and an alert asking to restart the game is expected.
        assertNull(STSSAggSdk.getInstance().getUToken());
        assertFalse(STSSAggSdk.getInstance().isLogin());
        assertEquals("游戏运行异常，请重新启动游戏",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void exitAsksUnlessTheChannelHasItsOwnExitBox() throws Exception {
        initSdk();
        STSSAggGame.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // Confirming the default exit box reports one exit to the listener once posted work runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals(1, recorder.exits);

        ShadowAlertDialog.reset();
        // An init result built with true is expected to mean the channel shows its own exit box,
        // so no alert appears.
        STSSAggSdk.getInstance().initResult = new InitResult(true);
        STSSAggGame.exit();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void roleDataReachesTheChannelConverted() throws Exception {
        initSdk();
        STSSUserExtraData data = new STSSUserExtraData();
        data.setDataType("3");
        data.setServerID("12");
        data.setServerName("十二服");
        data.setRoleID("r1");
        data.setRoleName("张三");
        data.setRoleLevel("30");
        data.setBalance("100");
        data.setCreateTime("1700000000");
        data.setUpdateTime("1700000100");
        STSSAggGame.submitExtraData(data);
        UserExtraData channelData = BzUser.getInstance().getExtraData();
        // The server id string 12 must reach the channel as the number 12.
        assertEquals(12, channelData.getServerID());
        assertEquals("张三", channelData.getRoleName());
    }

    @Test
    public void onInitResultNeedsBothHalvesThenDropsNewListeners() {
        STSSAggSdk sdk = STSSAggSdk.getInstance();
        sdk.setSDKListener(recorder);
        // Setting the same listener twice must not make it hear results twice, as the single 3
        // below shows.
        sdk.setSDKListener(recorder);
        InitResult first = new InitResult(false);
        InitResult second = new InitResult(false);
        // One call is only half of init: the result is stored but not reported.
        sdk.onInitResult(first);
        assertTrue(recorder.inits.isEmpty());
        assertFalse(sdk.isInitFinish);
        assertEquals(first, sdk.initResult);
        sdk.onInitResult(second);
        // The second call completes init and reports the latest result, not the first.
        assertEquals(Arrays.asList(second), recorder.inits);
        assertTrue(sdk.isInitFinish);

        Recorder late = new Recorder();
        // A listener added after init completes hears nothing, while the earlier one still gets
        // code 3.
        sdk.setSDKListener(late);
        sdk.onResult(3, "msg");
        assertEquals(Arrays.asList(3), recorder.codes);
        assertTrue(late.codes.isEmpty());
    }

    @Test
    public void getUrlLooksUpRuntimeMapThenConfigThenMetaData() {
        Bundle metaData = appMetaData();
        metaData.putString("qnAgg_url_init", "https://meta.example/init");
        metaData.putString("qnAgg_url_custom", "https://meta.example/custom");
        STSSAggSdk sdk = STSSAggSdk.getInstance();
        // An address map already in place wins first. With an empty map the config entry is used,
        // and a key only meta-data has falls back to meta-data.
        assertEquals(server.addressMap().get("qnAgg_url_init"), sdk.getURL("qnAgg_url_init"));
        sdk.setAddressMap(new HashMap<String, String>());
        assertEquals("https://api.sdk-gateway.example/unite/init", sdk.getURL("qnAgg_url_init"));
        assertEquals("https://meta.example/custom", sdk.getURL("qnAgg_url_custom"));
    }

    @Test
    public void onResultToastsFailuresAndLoadsTheDeviceIdOnInit() {
        Application app = RuntimeEnvironment.getApplication();
        // Code 1 makes the SDK load the device id, which DeviceIdentifier read from this
        // ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        DeviceIdentifier.register(app);
        STSSAggSdk sdk = STSSAggSdk.getInstance();
        sdk.setSDKListener(recorder);
        sdk.onResult(1, "init ok");
        assertEquals("a1b2c3", HttpParamsUtils.getCommonParams().get("device_id"));
        // Of codes 2, 5 and 7 only 2 and 5 are expected to toast, while all four codes reach the
        // listener.
        for (int code : new int[]{2, 5, 7}) {
            sdk.onResult(code, "code " + code);
            idleFor(10);
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("code 5", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(1, 2, 5, 7), recorder.codes);
    }
}
