/*
 * Holds the SDK's login session and account state in static fields shared across the process, and
 * runs as a sticky background service. startService saves the context and starts the service only
 * when ActivityManager does not already list it among running services. A start command carrying
 * the extra "refresh_ttb" equal to "1" queues a thread-pool task that sends the logged-in user's
 * credentials to getUserInfo and writes the returned ttb and djq balances back into the static
 * fields. userinfo, agentid, gameid and mContext must be set before a refresh is requested,
 * because the task reads them.
 */
package com.sdk.aiqu.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.sdk.aiqu.domain.DeviceMsg;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.domain.WancmsUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WancmsSDKAppService extends Service {
	public static WancmsUserInfo userinfo;	// 登陆的用户信息
	public static String agentid;			// 登陆的平台id
	public static Context mContext;
	public static String appid;				// 登陆的游戏id
	public static boolean isOpenSpeed = false;	// 是否开启防加速
	public static boolean isAllowSimulatorLogin = true;	// 是否允许模拟器登录
	/**
	 * -1 marks a balance that is unknown; the refresh task resets both balances to -1 when the
	 * server result code is not 1.
	 */
	public static double djq = -1;			// 代金券余额
	public static double ttb = -1;			// TT币余额
	public static DeviceMsg dm;
	public static boolean isLogin = false;	// 是否已经登陆并且成功获取用户信息，在这里只起一个标记作用
	public static boolean sms_flag = true;
	public static String holiday = "0";
	public static String gameid;
	public static List timeStampInfoList = new ArrayList();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Asks ActivityManager for all running services, since Integer.MAX_VALUE means no cap, and
	 * matches each class name against this class. Returns false on a null or empty list.
	 */
	public static boolean isServiceRunning(Context mContext) {
		boolean flag = false;
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
		if (serviceList == null || serviceList.size() == 0) {
			return flag;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(WancmsSDKAppService.class.getName()) ) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static void startService(Context context){
		// The context is saved even when the service is already running, so a later refresh task
		// has a context to call GetDataImpl with.
		mContext = context;
		if (!isServiceRunning(context)) {
			Intent intent = new Intent(context, WancmsSDKAppService.class);
			intent.putExtra("login_success", "0");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(intent);
		}else{
			Logger.msg("startService:::wancms服务在运行");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.msg("wancms服务：：：：：onStartCommand");
		try {
			//刷新当前账号的余额
			if(!TextUtils.isEmpty(intent.getStringExtra("refresh_ttb"))&&"1".equals(intent.getStringExtra("refresh_ttb"))){
				ThreadPoolManager.getInstance().addTask(new Runnable(){
					@Override
					public void run() {
						JSONObject param;
						try {
							param = new JSONObject();
							param.put("cpsname", agentid);
							param.put("username", userinfo.username);
							param.put("sign", userinfo.sign);
							param.put("gameid", gameid);
							param.put("logintime", userinfo.timeStramp);
							ResultCode rc = GetDataImpl.getInstance(mContext).getUserInfo(param.toString());
							// Code 1 is success: rc.data is parsed as JSON and must hold numeric
							// "ttb" and "djq". Any other code resets both to -1.
							if(rc.code==1){
								JSONObject jo = new JSONObject(rc.data);
								ttb = jo.getDouble("ttb");
								djq = jo.getDouble("djq");
							}else{
								ttb = -1;
								djq = -1;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// START_STICKY asks the system to recreate the service after the process is killed.
		return Service.START_STICKY;
	}

	

}
