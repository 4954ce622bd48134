/*
 * Holds one account's credentials and builds the org.json request bodies for the SDK's account
 * calls: verification code, app info, login, logout, visitor login and visitor binding. Each
 * builder combines this object's fields with static values from WancmsSDKAppService, mostly its dm
 * device snapshot, so those statics must be filled before any builder runs. Keys are single
 * letters, and one field can sit under different letters per request. For example, username is "b"
 * in buildIdentifyJson, "z" in buildJson and "h" in visitor binding. A JSONException is printed
 * and the partly built object is still returned.
 */
package com.sdk.aiqu.domain;

import android.content.Context;

import com.sdk.aiqu.util.SaveUserInfoManager;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

public class WancmsUserInfo implements JsonParseInterface{
	/** Username */
	public String username;
	/** password */
	public String password;
	/** UID */
	public String uid;
	/** Login user device type (default 2) */
	public int device = 2;
	/**
	 * trumpetusername 玩家标识号
	 * **/
	public String trumpetusername;
	// 验证码
	public String identifycode;
	//imei
	public String imeil = "";
	//sign
	public String sign;
	//timeStramp
	public String timeStramp;
	//年龄
	public String age = "-1";


	 /**
     * 明文转json， 获取验证码使用
     * 参数名采用单字母的混淆键名
     */
    public JSONObject buildIdentifyJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("b", this.username);
            jsonObject.put("z", WancmsSDKAppService.appid);
            // The device type here is the string "4", set apart from the device field, which
            // buildJson and outInfoToJson send as a number (default 2).
            jsonObject.put("c", "4"); // 设备类型写死为4
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
	@Override
	public String getShotName() {
		// Returns null, so this type supplies no short name.
		return null;
	}

	/**
	 * Empty, so a server reply is never copied into these fields; they hold only what the caller
	 * assigned.
	 */
	@Override
	public void parseJson(JSONObject json) {
	}



    /**
     * Carries just the app id, under "z".
     */
    public JSONObject deviceInfoToJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", WancmsSDKAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    @Override
    public JSONObject buildJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject.put removes a key whose value is null, so an unset username,
            // password or identifycode leaves "z", "b" or "i" out of the body.
            jsonObject.put("z", this.username);
            jsonObject.put("b", this.password);
            jsonObject.put("c", this.device);
            jsonObject.put("d", WancmsSDKAppService.gameid);
            jsonObject.put("e", WancmsSDKAppService.dm.imei);
            jsonObject.put("f", WancmsSDKAppService.agentid);
            jsonObject.put("x", WancmsSDKAppService.appid);
            // dm.deviceinfo is sent twice, under "h" here and under "s" below.
            jsonObject.put("h", WancmsSDKAppService.dm.deviceinfo);
            jsonObject.put("i", this.identifycode);
            jsonObject.put("o", WancmsSDKAppService.dm.dpi);
            jsonObject.put("p", WancmsSDKAppService.dm.devicename);
            jsonObject.put("q", WancmsSDKAppService.dm.net_type);
            jsonObject.put("r", WancmsSDKAppService.dm.ProvidersName);
            jsonObject.put("s", WancmsSDKAppService.dm.deviceinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 登出记录接口
     * 参数名采用单字母的混淆键名
     */
    public JSONObject outInfoToJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", this.username);
            jsonObject.put("b", this.device);
            jsonObject.put("c", WancmsSDKAppService.gameid);
            // Sends this.imeil, which stays "" unless the caller sets it, rather than the dm.imei
            // that buildJson sends.
            jsonObject.put("d", this.imeil);
            jsonObject.put("e", WancmsSDKAppService.agentid);
            jsonObject.put("f", WancmsSDKAppService.appid);
            jsonObject.put("o", WancmsSDKAppService.dm.dpi);
            jsonObject.put("p", WancmsSDKAppService.dm.devicename);
            jsonObject.put("q", WancmsSDKAppService.dm.net_type);
            jsonObject.put("r", WancmsSDKAppService.dm.ProvidersName);
            jsonObject.put("s", WancmsSDKAppService.dm.deviceinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 游客登录接口请求JSON对象
     * 参数名采用单字母的混淆键名
     */
    public JSONObject buildVisitorJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Prefers the imei saved through SaveUserInfoManager and falls back to dm.imei only
            // when the saved value equals "". For example, a saved "abc" is sent even if dm.imei
            // differs.
            jsonObject.put("h", SaveUserInfoManager.getInstance(context).get("imei").equals("") ? WancmsSDKAppService.dm.imei : SaveUserInfoManager.getInstance(context).get("imei"));
            jsonObject.put("c", WancmsSDKAppService.dm.deviceType);
            jsonObject.put("d", WancmsSDKAppService.gameid);
            jsonObject.put("f", WancmsSDKAppService.agentid);
            jsonObject.put("x", WancmsSDKAppService.appid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 游客绑定接口请求json对象
     * 参数名采用单字母的混淆键名
     */
    public JSONObject buildVisitorBindingJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Makes the same saved-then-device imei choice as visitor login, but under "k"; the
            // account being bound goes under "h" and "j".
            jsonObject.put("k", SaveUserInfoManager.getInstance(context).get("imei").equals("") ? WancmsSDKAppService.dm.imei : SaveUserInfoManager.getInstance(context).get("imei"));
            jsonObject.put("i", this.identifycode);
            jsonObject.put("h", this.username);
            jsonObject.put("j", this.password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
