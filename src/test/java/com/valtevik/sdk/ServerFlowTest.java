/*
 * Tests SDK flows against the AggServerStub from AppTestBase: sign-in refused by a wrong key,
 * ordering followed by the channel's pay answer, pay-parameter messages, pay gated on login, the
 * role sign request and the online check. It also checks smaller pieces directly: checkPayParams,
 * the MD5 request sign, map2string's JSON and HttpUtils' reply handling. The HttpSignUtils and
 * HttpUtils callbacks append a prefixed string to answers, so a test waits for the list to reach a
 * count and then compares text. A test that starts another server stops that server itself,
 * because AppTestBase only stops its own.
 */
package com.valtevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bzsuper.sdk.plugin.BzPay;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.constant.STSSConstants;
import com.valtevik.sdk.request.STSSCheckOnline;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.utils.http.HttpSignUtils;
import com.valtevik.sdk.utils.http.HttpUtils;
import com.valtevik.stub.AggServerStub;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ServerFlowTest extends AppTestBase {
    /**
     * Entries read "sign ..", "error ..", "ok .." or "fail ..", in the order the callbacks ran.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Returns a new, valid set on each call, since pay writes the orderID into the object it is
     * given. price carries two decimals, and addTime is in milliseconds; after checkPayParams,
     * getAddTime gives the 10-digit seconds "1700000000".
     */
    private static STSSPayParams payParams() {
        STSSPayParams params = new STSSPayParams();
        params.setCpOrderId("cp1001");
        params.setProductId("p60");
        params.setProductName("60钻石");
        params.setProductDesc("钻石");
        params.setPrice("6.00");
        params.setRatio("10");
        params.setBuyNum("1");
        params.setCoinNum("60");
        params.setCurrencyName("CNY");
        params.setServerId("3");
        params.setServerName("三服");
        params.setRoleId("r1");
        params.setRoleName("张三");
        params.setRoleLevel("12");
        params.setVip("2");
        params.setAddTime("1700000000123");
        params.setCallBack("cb");
        return params;
    }

    private final HttpSignUtils.SignCallback signCallback = new HttpSignUtils.SignCallback() {
        public void onSuccess(String sign) { answers.add("sign " + sign); }
        public void onError(String msg) { answers.add("error " + msg); }
    };

    private final HttpUtils.HttpCallback httpCallback = new HttpUtils.HttpCallback() {
        public void onSuccess(String response) { answers.add("ok " + response); }
        public void onFailure(String error) { answers.add("fail " + error); }
    };

    @Test
    public void refusedSignEndsInAFailedToken() throws Exception {
        initSdk();
        // Keyed with another AppKey, this stub rejects the SDK's sign on every request, including
        // auth.
        AggServerStub other = new AggServerStub("another key");
        other.start();
        STSSAggSdk.getInstance().setAddressMap(other.addressMap());
        // The login still ends in onAuthResult, but with a failed token, and the SDK keeps no
        // UToken.
        assertFalse(login().isSuc());
        assertNull(STSSAggSdk.getInstance().getUToken());
        other.stop();
    }

    @Test
    public void payOrdersThenTheChannelAnswersUnpaid() throws Exception {
        initSdk();
        login();
        STSSPayParams params = payParams();
        STSSAggGame.pay(params);
        // BzPay keeps the params it was last given, so non-null means the order reply arrived and
        // the channel was asked to pay.
        waitFor(() -> BzPay.getInstance().getLastParams() != null);
        assertEquals("cp1001", server.lastRequest("order").get("out_trade_no"));
        // The 13-digit millisecond addTime is posted as 10-digit seconds.
        assertEquals("1700000000", server.lastRequest("order").get("add_time"));
        // The stub builds orderID as game_id, then the current time in ms, then a counter, so the
        // prefix checks that game_id 1001 was posted.
        assertTrue(params.getOrderID().startsWith("1001"));
        assertEquals(params.getOrderID(), BzPay.getInstance().getLastParams().getOrderID());
        // The price string "6.00" (yuan) reaches the channel as the int 6.
        assertEquals(6, BzPay.getInstance().getLastParams().getPrice());
        // BzPay answers onResult(33) unless told otherwise, and the SDK shows it as "支付取消"
        // (payment cancelled).
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        // From here BzPay answers onResult(10), which the SDK shows as "支付成功" (payment succeeded).
        BzPay.getInstance().setAnswerPaid(true);
        STSSAggGame.pay(payParams());
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void badPayParamsShowTheirMessageAndOrderNothing() throws Exception {
        initSdk();
        login();
        STSSPayParams params = payParams();
        // Two rules broken at once: the test expects both messages, each ending in a newline,
        // productName first, and allows more text after them.
        params.setPrice("6");
        params.setProductName("");
        STSSAggGame.pay(params);
        // idleFor rather than waitFor, because the checks fail before any request is sent, so
        // nothing comes back to wait on.
        idleFor(100);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("productName不能为空\nprice字段单位为元，必须保留两位小数，当前内容6\n"));
        assertNull(server.lastRequest("order"));
    }

    @Test
    public void payBeforeLoginOrAfterLogoutOrdersNothing() throws Exception {
        initSdk();
        STSSAggGame.pay(payParams());
        idleFor(100);
        // Before login, pay only shows "请先登录" (please log in first).
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login();
        STSSAggGame.logout();
        STSSAggGame.pay(payParams());
        idleFor(100);
        // After logout, pay shows an alert dialog instead, and neither attempt posts an order.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(server.lastRequest("order"));
    }

    @Test
    public void roleSignComesFromTheServerAndAReplyWithoutSignIsAnError() throws Exception {
        initSdk();
        login();
        Map<String, String> extension = new HashMap<>();
        extension.put("role_name", "张三");
        // Posts to the role_up address. The stub answers with an md5 over channel_uid, role_id and
        // the current time in seconds plus the AppKey, hence 32 lowercase hex characters.
        HttpSignUtils.getSign(extension, "r1", signCallback);
        waitFor(() -> answers.size() == 1);
        assertTrue(answers.get(0), answers.get(0).matches("sign [0-9a-f]{32}"));
        assertEquals("r1", server.lastRequest("channelRoleUpV2").get("role_id"));

        // Port 0 takes a free port. This server answers every path with code 1 but data without a
        // sign field.
        HttpServer withoutSign = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        withoutSign.createContext("/", exchange -> {
            byte[] body = "{\"code\":1,\"data\":{\"role_id\":\"r1\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        withoutSign.start();
        Map<String, String> urls = server.addressMap();
        // Only the role address is redirected; the other addresses still point at the stub.
        urls.put("qnAgg_url_role_up", "http://127.0.0.1:" + withoutSign.getAddress().getPort() + "/role");
        STSSAggSdk.getInstance().setAddressMap(urls);
        HttpSignUtils.getSign(extension, "r1", signCallback);
        waitFor(() -> answers.size() == 2);
        withoutSign.stop(0);
        // The reply without a sign reaches signCallback as a message ending in "sign不存在" (sign
        // does not exist).
        assertTrue(answers.get(1), answers.get(1).endsWith("sign不存在"));
    }

    @Test
    public void onlineCheckPostsThePlayerToTheOnlineAddress() throws Exception {
        initSdk();
        String gameUid = login().getGame_uid();
        STSSCheckOnline.checkOnline();
        waitFor(() -> server.lastRequest("online") != null);
        // The game_uid posted by the online check is the one auth returned, which the stub builds
        // as game_id, "_" and channel uid.
        assertEquals(gameUid, server.lastRequest("online").get("game_uid"));
    }

    @Test
    public void checkPayParamsRules() {
        STSSPayParams good = payParams();
        assertTrue(good.checkPayParams());
        assertEquals("1700000000", good.getAddTime());

        // Each row sets one field of an otherwise valid set to a value checkPayParams must reject,
        // so a pass would point at that single rule.
        String[][] bad = {{"price", "6.5"}, {"vip", "v2"}, {"addTime", "170000000"}, {"callBack", "https://cb"},
                {"payNotifyUrl", "ftp://notify"}, {"serverId", ""}};
        for (String[] field : bad) {
            STSSPayParams params = payParams();
            try {
                // Builds the setter name from the field name, for example "addTime" becomes
                // "setAddTime". A field without such a setter fails the test with an
                // AssertionError.
                STSSPayParams.class.getMethod("set" + Character.toUpperCase(field[0].charAt(0))
                        + field[0].substring(1), String.class).invoke(params, field[1]);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // The field name is the message, so a failure names the row that was accepted.
            assertFalse(field[0], params.checkPayParams());
        }
    }

    @Test
    public void reqDataMD5SignsTheSortedParamsWithTheAppKey() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("b", "2");
        map.put("a", "值");
        // Keys in sorted order, raw values ("值" stays unencoded), then "&key=" and the AppKey, the
        // same form the stub's sign uses. For {b=2, a=值} this gives "a=值&b=2&key=…".
        String base = "a=值&b=2&key=" + STSSConstants.sdkParams.getAppKey();
        // %032x keeps leading zeros, so the hex is always 32 characters, like the stub's
        // byte-by-byte %02x.
        String expected = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(base.getBytes(StandardCharsets.UTF_8))));
        assertEquals(expected, STSSAggJsonUtils.reqDataMD5(STSSAggJsonUtils.sortMap(map)));
        // An empty map gives null from sortMap, not an empty map.
        assertNull(STSSAggJsonUtils.sortMap(new HashMap<String, String>()));
    }

    @Test
    public void map2stringKeepsArraysAndObjectsAndSkipsNulls() throws Exception {
        // Values that parse as a JSON array or object are embedded as JSON. "[限时] 礼包" and "{限时特惠}"
        // only look like JSON, so they stay strings, and a null value is left out.
        Map<String, String> map = new HashMap<>();
        map.put("list", "[1,2]");
        map.put("role", "{\"level\":3}");
        map.put("name", "张三");
        map.put("none", null);
        map.put("product", "[限时] 礼包");
        map.put("desc", "{限时特惠}");
        JSONObject json = new JSONObject(STSSAggJsonUtils.map2string(map));
        assertEquals(2, json.getJSONArray("list").length());
        assertEquals(3, json.getJSONObject("role").getInt("level"));
        assertEquals("张三", json.getString("name"));
        assertFalse(json.has("none"));
        assertEquals("[限时] 礼包", json.getString("product"));
        assertEquals("{限时特惠}", json.getString("desc"));
    }

    @Test
    public void httpUtilsHandsOnDataMsgCodeZeroAndHttpErrors() throws Exception {
        // No initSdk here: HttpUtils posts straight to the stub's addresses.
        Map<String, String> urls = server.addressMap();
        Map<String, String> unsigned = new HashMap<>();
        unsigned.put("game_id", "1001");
        // Without a sign the stub answers code 0 "sign error", and HttpUtils passes that msg to
        // onFailure.
        HttpUtils.getInstance().post(urls.get("qnAgg_url_init"), unsigned, httpCallback);
        waitFor(() -> answers.size() == 1);
        // The stub serves only paths under /unite/, so /missing gets HTTP 404, reported as "HTTP
        // Error: 404".
        HttpUtils.getInstance().post(urls.get("qnAgg_url_init").replace("/unite/init", "/missing"), unsigned, httpCallback);
        // Waiting after each post fixes the order that get(0) and get(1) rely on.
        waitFor(() -> answers.size() == 2);
        assertEquals("fail sign error", answers.get(0));
        assertEquals("fail HTTP Error: 404", answers.get(1));

        // The sign covers game_id alone, which is every param posted, so the stub's check passes.
        unsigned.put("sign", STSSAggJsonUtils.reqDataMD5(STSSAggJsonUtils.sortMap(unsigned)));
        HttpUtils.getInstance().post(urls.get("qnAgg_url_online"), unsigned, httpCallback);
        // Two posts without a wait in between, so their replies may arrive in either order; hence
        // contains below.
        HttpUtils.getInstance().post(urls.get("qnAgg_url_init"), unsigned, httpCallback);
        waitFor(() -> answers.size() == 4);
        // The online reply has code 1 and no data, so its msg "online" is what onSuccess receives.
        assertTrue(answers.contains("ok online"));
        // The init reply's data comes through as JSON text; no channel_id was posted, so the stub
        // writes null.
        assertTrue(answers.contains("ok {\"game_id\":\"1001\",\"channel_id\":null}"));
    }
}
