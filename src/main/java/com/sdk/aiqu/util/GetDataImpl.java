/*
 * Puts every server call behind one singleton. Each public method picks its endpoint, takes ready
 * JSON text from the caller or builds a body from alternating keys and values, and hands both to
 * request. request posts through post and turns the answer into a ResultCode, unpacking account
 * fields when data is an object and trumpet and login-time lists when data is an array alongside a
 * time array. Calls block on the network, so they run on background threads such as the screens'
 * AsyncTasks.
 */
package com.sdk.aiqu.util;

import android.content.Context;

import com.sdk.aiqu.domain.ChannelMessage;
import com.sdk.aiqu.domain.DeductionInfo;
import com.sdk.aiqu.domain.LoginTimeStampInfo;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.domain.TrumpetResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's backend calls: each method posts one JSON body to its UConstants URL and reads the JSON
 * answer {"code", "msg", "data"}. A call that fails on the way answers code -1 with a network
 * message, so callers always get a result.
 */
public class GetDataImpl {
    /**
     * Created lazily under the class lock; the Context argument is not kept.
     */
    private static GetDataImpl instance;

    private GetDataImpl() {
    }

    /**
     * Being synchronized, two threads calling at once get one instance; the object holds no
     * fields, so its methods can run concurrently.
     */
    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    /**
     * Sends body as UTF-8 JSON and returns the whole answer as text; any status other than 200,
     * e.g. 201 or 500, becomes an IOException, which request treats as a network failure.
     */
    private String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            // The body is written and the stream closed before getResponseCode, which completes
            // the exchange and waits for the answer.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } finally {
            // Runs in finally, on success and on every thrown exception.
            conn.disconnect();
        }
    }

    /**
     * I/O and JSON errors don't escape: they become code -1 with a fixed network message, and
     * fields set before the failure keep their values.
     */
    private ResultCode request(String url, String body) {
        ResultCode rc = new ResultCode();
        try {
            JSONObject jo = new JSONObject(post(url, body));
            // A missing or non-numeric code reads as 0, which callers comparing with 1 treat as
            // failure.
            rc.code = jo.optInt("code");
            rc.msg = jo.optString("msg", "");
            Object data = jo.opt("data");
            // data is kept as text whatever its type: an object or array as JSON, a string as is,
            // null or missing as an empty string; for example, data 5 becomes "5".
            rc.data = data == null || data == JSONObject.NULL ? "" : data.toString();
            // Account fields are read only from an object, and a missing key leaves the field null
            // rather than empty.
            if (data instanceof JSONObject) {
                JSONObject account = (JSONObject) data;
                rc.username = account.optString("username", null);
                rc.password = account.optString("password", null);
                rc.age = account.optString("age", null);
                rc.holiday = account.optString("holiday", null);
                rc.rz = account.optString("rz", null);
            }
            // The lists are read only when data is an array and the answer also has a time key;
            // otherwise mdatas and timeStampInfoList are left as they were.
            if (data instanceof JSONArray && jo.has("time")) {
                // getJSONArray throws if time isn't an array, and request then reports the call as
                // a network failure.
                readTrumpets(rc, (JSONArray) data, jo.getJSONArray("time"));
            }
        } catch (IOException | JSONException e) {
            Logger.msg(url + ": " + e);
            rc.code = -1;
            rc.msg = "网络连接失败，请稍后重试";
        }
        return rc;
    }

    /**
     * Fills two lists from two arrays: one DataBean for each entry in subs, and one
     * LoginTimeStampInfo for each entry in times. Each key is read with a get method, so a single
     * missing field makes the whole call fail through request's catch.
     */
    private static void readTrumpets(ResultCode rc, JSONArray subs, JSONArray times) throws JSONException {
        rc.mdatas = new ArrayList();
        for (int i = 0; i < subs.length(); i++) {
            JSONObject o = subs.getJSONObject(i);
            rc.mdatas.add(new TrumpetResult.DataBean(o.getString("username"), o.getString("uid"),
                    o.getString("nickname"), o.getString("login_time"), o.getString("sign")));
        }
        rc.timeStampInfoList = new ArrayList<>();
        for (int i = 0; i < times.length(); i++) {
            JSONObject o = times.getJSONObject(i);
            LoginTimeStampInfo info = new LoginTimeStampInfo();
            info.setUsername(o.getString("username"));
            info.setType(o.getString("type"));
            info.setIs_out_time(o.getString("is_out_time"));
            // getLong also accepts numeric text, e.g. "42".
            info.setTimestamp(o.getLong("timestamp"));
            rc.timeStampInfoList.add(info);
        }
    }

    /**
     * Pairs alternate key and value, so body("a", 1, "b", "x") gives {"a":1,"b":"x"}. An odd count
     * throws ArrayIndexOutOfBoundsException, and a null value drops its key. A NaN or infinite
     * double surfaces as IllegalArgumentException, which request does not catch.
     */
    private static String body(Object... keysAndValues) {
        JSONObject jo = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                jo.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return jo.toString();
    }

    /**
     * This and the wrappers below that take a json argument pass the caller's text unchanged to
     * one endpoint each.
     */
    public ResultCode login(String json) {
        return request(UConstants.URL_USER_LOGIN, json);
    }

    public ResultCode register(String json) {
        return request(UConstants.URL_USER_REGISTER, json);
    }

    public ResultCode mobileRegister(String json) {
        return request(UConstants.URL_USER_MOBILE_REGISTER, json);
    }

    /** On failure the server's text is handed back in password, where the register screen reads it. */
    public ResultCode getIdentifyCode(String json) {
        // msg is copied after request returns, so after a network failure password holds the fixed
        // network message.
        ResultCode rc = request(UConstants.URL_USER_IDENTIFYCODE, json);
        if (rc.code != 1) {
            rc.password = rc.msg;
        }
        return rc;
    }

    public ResultCode forgetPwd(String json) {
        return request(UConstants.URL_FORGET_PWD, json);
    }

    public ResultCode changePwd(String json) {
        return request(UConstants.URL_CHANGE_PWD, json);
    }

    public ResultCode setNickName(String json) {
        return request(UConstants.set_nike_name, json);
    }

    public ResultCode getUserInfo(String json) {
        return request(UConstants.URL_USER_INFO, json);
    }

    public ResultCode getVersionCode(String json) {
        return request(UConstants.GET_VERSION_CODE, json);
    }

    public ResultCode gettrumpet(String json) {
        return request(UConstants.URL_TRUMPET, json);
    }

    public ResultCode addtrumpet(String json) {
        return request(UConstants.URL_AddTRUMPET, json);
    }

    public ResultCode getNoticeBoard(String json) {
        return request(UConstants.URL_NOTICE_BOARD, json);
    }

    public ResultCode getNoticeBoardMsgChange(String json) {
        return request(UConstants.URL_NOTICE_BOARD_MSGCHANGE, json);
    }

    public ResultCode identify(String json) {
        return request(UConstants.URL_IDENTIFY, json);
    }

    public ResultCode simulatorSwitch(String json) {
        return request(UConstants.SimulatorSwitch, json);
    }

    /** Records a login (type "1") or logout time, in seconds, of the account. */
    public ResultCode saveLoginOutTime(String username, long timestamp, String type, String isOutTime) {
        // timestamp is put as a number and the rest as strings; a null username or type drops that
        // key.
        return request(UConstants.URL_LOGIN_OUT_TIME, body("username", username, "timestamp", timestamp,
                "type", type, "is_out_time", isOutTime));
    }

    public ResultCode getGameDeail(String json) {
        return request(UConstants.GET_GAME_INFO, json);
    }

    public ResultCode getServiceInfo(String json) {
        return request(UConstants.URL_SERVICE_INFO, json);
    }

    public ResultCode getUserAgreement() {
        // Reads the static appid at call time; a null appid leaves the key out of the body.
        return request(UConstants.URL_USER_AGREMENT, body("appid", WancmsSDKAppService.appid));
    }

    public ResultCode getChargeExplain() {
        return request(UConstants.URL_USER_EXPLAIN, body("appid", WancmsSDKAppService.appid));
    }

    /** The pay channels of the game; empty when they can't be loaded. */
    public List getChannelMsg(String appid) {
        List<ChannelMessage> channels = new ArrayList<>();
        ResultCode rc = request(UConstants.URL_GET_CHARGERCHANNEL, body("appid", appid));
        try {
            // A failed call, or code 1 with data that isn't an array, adds nothing; a malformed
            // entry clears the list, so callers get either every channel or none.
            JSONArray array = rc.code == 1 ? new JSONArray(rc.data) : new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                ChannelMessage channel = new ChannelMessage();
                // getInt accepts numeric text and truncates a fraction, e.g. 3.7 becomes 3.
                channel.channelId = array.getJSONObject(i).getInt("id");
                channel.channelDes = array.getJSONObject(i).getString("name");
                channels.add(channel);
            }
        } catch (JSONException e) {
            channels.clear();
        }
        return channels;
    }

    /** The account's coupons for this payment; null when they can't be loaded. */
    public List checkDeduction(String json) {
        ResultCode rc = request(UConstants.URL_GET_DEDUTION, json);
        // null rather than an empty list separates a failed lookup from an account with no
        // coupons.
        if (rc.code != 1) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(rc.data);
            List<DeductionInfo> coupons = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // The first five keys are required; gid, gamename and edition become empty text
                // when missing.
                coupons.add(new DeductionInfo(o.getString("id"), o.getString("coupon_money"), o.getString("pay_money"),
                        o.getString("av"), o.getString("av_time"), o.optString("gid"), o.optString("gamename"),
                        o.optString("edition")));
            }
            return coupons;
        } catch (JSONException e) {
            return null;
        }
    }

    /** One page of the account's orders of one kind, as the server's JSON text; null on failure. */
    public String searchOrderByUsername(String username, String type, String appid, int page) {
        try {
            // Skips request and returns the raw body for the caller to parse, with pagesize fixed
            // at 8; only I/O errors give null, so an error code inside a 200 answer comes back as
            // text.
            return post(UConstants.URL_ORDER_SEARCH, body("username", username, "type", type, "appid", appid,
                    "page", page, "pagesize", 8));
        } catch (IOException e) {
            Logger.msg(e.toString());
            return null;
        }
    }

    public ResultCode chargeTTB(String paytype, double amount, double discount, double cost, String imei, String appid,
                                String agentid, String username, String trumpetusername, String roleid,
                                String serverid, String gameid, String productname, String productdesc,
                                String attach, String cid) {
        // trumpetusername is sent under the key trumpet.
        return request(UConstants.URL_USER_CHAGETTB, body("paytype", paytype, "amount", amount, "discount", discount,
                "cost", cost, "imei", imei, "appid", appid, "agentid", agentid, "username", username,
                "trumpet", trumpetusername, "roleid", roleid, "serverid", serverid, "gameid", gameid,
                "productname", productname, "productdesc", productdesc, "attach", attach, "cid", cid));
    }

    public ResultCode chargeDZQ(String paytype, double amount, String imei, String appid, String agentid,
                                String username, String trumpetusername, String roleid, String serverid,
                                String gameid, String productname, String productdesc, String attach,
                                String fcallbackurl, double cost, String cid) {
        // Unlike chargeTTB, this sends fcallbackurl and no discount.
        return request(UConstants.URL_USER_CHAGEDJQ, body("paytype", paytype, "amount", amount, "imei", imei,
                "appid", appid, "agentid", agentid, "username", username, "trumpet", trumpetusername,
                "roleid", roleid, "serverid", serverid, "gameid", gameid, "productname", productname,
                "productdesc", productdesc, "attach", attach, "fcallbackurl", fcallbackurl, "cost", cost,
                "cid", cid));
    }

    /** Alipay ("zfb") or WeChat ("wx") through the web pay page; data is the page's URL. */
    public ResultCode chargeJZ(String paytype, double amount, String username, String trumpetusername, String roleid,
                               String serverid, double discount, double cost, String gameid, String orderid,
                               String imei, String appid, String agentid, String productname, String productdesc,
                               String fcallbackurl, String attach, String cid) {
        // orderid comes from the caller here, whereas chargeTTB and chargeDZQ send none.
        return request(UConstants.URL_JZPAY, body("paytype", paytype, "amount", amount, "username", username,
                "trumpet", trumpetusername, "roleid", roleid, "serverid", serverid, "discount", discount,
                "cost", cost, "gameid", gameid, "orderid", orderid, "imei", imei, "appid", appid,
                "agentid", agentid, "productname", productname, "productdesc", productdesc,
                "fcallbackurl", fcallbackurl, "attach", attach, "cid", cid));
    }

    public ResultCode WxH5Pay(String paytype, double amount, String username, String roleid, String serverid,
                              String gameid, String orderid, String imei, String appid, String agentid,
                              String productname, String discount, String productdesc, String attach, String cost,
                              String cid) {
        // discount and cost arrive as strings and are sent as strings, and no trumpet key is sent.
        return request(UConstants.URL_WX_H5, body("paytype", paytype, "amount", amount, "username", username,
                "roleid", roleid, "serverid", serverid, "gameid", gameid, "orderid", orderid, "imei", imei,
                "appid", appid, "agentid", agentid, "productname", productname, "discount", discount,
                "productdesc", productdesc, "attach", attach, "cost", cost, "cid", cid));
    }

    /** Alipay app: data is the signed order text for Alipay's PayTask. */
    public ResultCode alipay2server(String paytype, double amount, String username, String roleid, String serverid,
                                    String gameid, String orderid, String imei, String appid, String agentid,
                                    String productname, String productdesc, String attach, String discount,
                                    String cost, String cid) {
        // discount and cost arrive as strings; no trumpet or fcallbackurl key is sent.
        return request(UConstants.URL_CHARGER_ZIFUBAO, body("paytype", paytype, "amount", amount,
                "username", username, "roleid", roleid, "serverid", serverid, "gameid", gameid, "orderid", orderid,
                "imei", imei, "appid", appid, "agentid", agentid, "productname", productname,
                "productdesc", productdesc, "attach", attach, "discount", discount, "cost", cost, "cid", cid));
    }

    public ResultCode alipayH5Pay(String paytype, double amount, String username, String trumpetusername,
                                  String roleid, String serverid, double discount, double cost, String gameid,
                                  String orderid, String imei, String appid, String agentid, String productname,
                                  String productdesc, String fcallbackurl, String attach, String cid) {
        // Sends the same keys as chargeJZ, to the Alipay H5 endpoint.
        return request(UConstants.URL_ALIPAY_H5, body("paytype", paytype, "amount", amount, "username", username,
                "trumpet", trumpetusername, "roleid", roleid, "serverid", serverid, "discount", discount,
                "cost", cost, "gameid", gameid, "orderid", orderid, "imei", imei, "appid", appid,
                "agentid", agentid, "productname", productname, "productdesc", productdesc,
                "fcallbackurl", fcallbackurl, "attach", attach, "cid", cid));
    }
}
