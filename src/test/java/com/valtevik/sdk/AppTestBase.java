/*
 * Runs each test against an in-process AggServerStub that signs with the game's own AppKey, and
 * installs its address map in STSSAggSdk before the test body starts. After the test, it stops
 * that stub and nulls the static "instance" field of each SDK and channel singleton, so the next
 * test builds fresh objects. idleFor and waitFor drive Robolectric's main looper, where replies
 * are delivered. initSdk and login call the game-facing STSSAggGame API and block until the
 * Recorder sees the result. login relies on initSdk having registered the Recorder as listener,
 * because otherwise no token reaches it and waitFor times out.
 */
package com.valtevik.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.plugin.BzPay;
import com.bzsuper.sdk.plugin.BzUser;
import com.game.protocol.ZWSPUtils;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.utils.PluginFactory;
import com.valtevik.sdk.verify.STSSUToken;
import com.valtevik.stub.AggServerStub;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app as its host runs it: the manifest's application class is created before each test and
 * the SDK points at a fresh aggregation server stand-in. The singletons go after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced for every test by startServer; tests read the params it recorded through
     * lastRequest.
     */
    protected AggServerStub server;
    /**
     * JUnit builds a new test instance per test method, so each test starts with empty lists and
     * zero counters.
     */
    protected final Recorder recorder = new Recorder();

    @Before
    public void startServer() throws Exception {
        // The stub checks signs with the same AppKey the SDK signs with, so requests pass; a stub
        // with any other key answers code 0 "sign error".
        server = new AggServerStub(STSSConstants.sdkParams.getAppKey());
        server.start();
        STSSAggSdk.getInstance().setAddressMap(server.addressMap());
    }

    @After
    public void resetApp() throws Exception {
        server.stop();
        // Every listed class must declare a static field named exactly "instance".
        // getDeclaredField does not look at inherited fields, and a missing field throws
        // NoSuchFieldException, which fails the teardown.
        for (Class<?> c : new Class<?>[]{STSSAggSdk.class, STSSAggChannelSdk.class, PluginFactory.class,
                ActivityCallBack.class, ZWSPUtils.class, BzSDK.class, BzUser.class, BzPay.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Advances the looper clock and runs what falls due; used where nothing is expected back, so
     * there is no condition to wait on.
     */
    protected static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper, where HttpUtils posts its replies, until the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 5-second wall-clock limit, because replies come from real sockets on other threads
        // rather than from the looper's clock.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // idle runs only tasks already posted, so a reply posted later is picked up on a later
            // pass of the loop.
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Gives background HTTP threads time to post before the next idle.
            Thread.sleep(10);
        }
    }

    /**
     * STSSAggGame.init as a game calls it, until onInitResult reaches the game.
     */
    protected Activity initSdk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        STSSAggGame.setSDKListener(recorder);
        STSSAggGame.init(activity);
        // The condition is an exact count, so a second init result would leave it false and end in
        // the 5-second timeout.
        waitFor(() -> recorder.inits.size() == 1);
        return activity;
    }

    protected STSSUToken login() throws Exception {
        STSSAggGame.login();
        waitFor(() -> !recorder.tokens.isEmpty());
        // Each login appends a token, and earlier ones stay in the list, so the last one is the
        // answer to this call.
        return recorder.tokens.get(recorder.tokens.size() - 1);
    }

    /**
     * Runs what ends in System.exit, which is stopped before it ends the test JVM.
     */
    protected static void expectExit(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        // checkPermission is left empty so that installing this manager blocks nothing else; only
        // checkExit throws, carrying the status in its message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("no System.exit");
        } catch (Throwable e) {
            Throwable cause = e;
            // Walks the cause chain, because the exit's SecurityException may arrive wrapped, for
            // example by a reflective call.
            while (cause.getCause() != null && !(cause instanceof SecurityException)) {
                cause = cause.getCause();
            }
            // Only "exit 0" counts as expected. Exit 1 gives "exit 1" and is rethrown, and the
            // AssertionError from fail("no System.exit") is not a RuntimeException, so it is
            // rethrown wrapped.
            if (!(cause instanceof SecurityException) || !"exit 0".equals(cause.getMessage())) {
                throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
            }
        } finally {
            // Restores the previous manager even when the action or the check fails.
            System.setSecurityManager(old);
        }
    }

    /**
     * Keeps every callback the SDK delivers, in arrival order, for tests to count and inspect.
     */
    public static class Recorder extends STSSAggSdkListener {
        public final List<Integer> codes = new ArrayList<>();
        public final List<InitResult> inits = new ArrayList<>();
        public final List<STSSUToken> tokens = new ArrayList<>();
        public int logouts;
        public int exits;

        @Override
        public void onResult(int code, String msg) {
            codes.add(code);
        }

        @Override
        public void onInitResult(InitResult result) {
            inits.add(result);
        }

        @Override
        public void onAuthResult(STSSUToken token) {
            tokens.add(token);
        }

        @Override
        public void onLogout() {
            logouts++;
        }

        @Override
        public void onExitResult() {
            exits++;
        }
    }
}
