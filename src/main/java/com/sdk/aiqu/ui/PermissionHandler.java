/*
 * Continues login-screen startup after the runtime permission request. On grant, it collects
 * device data, prefills the fields and checks for updates. On denial, it derives a flag from which
 * permissions were refused, passes it to the device-data call, and then either closes the screen
 * or continues the same way.
 */
package com.sdk.aiqu.ui;

import android.Manifest;
import android.widget.Toast;

import com.sdk.aiqu.domain.PermissionListener;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.WancmsSDKAppService;

import java.util.List;

class PermissionHandler implements PermissionListener {
    final NormalLoginActivity activity;

    PermissionHandler(NormalLoginActivity normalLoginActivity) {
        this.activity = normalLoginActivity;
    }

    @Override
    public void onGranted() {
        WancmsSDKAppService.dm = AppUtil.getDeviceData(activity, 1);
        activity.initData();
        activity.checkUpdate();
    }

    @Override
    public void onDenied(List<String> deniedPermission) {
        int deniedCount = 0;
        int i = 0;
        // Only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are counted; a refused RECEIVE_SMS just
        // clears sms_flag, and CALL_PHONE is not looked at.
        while (i < deniedPermission.size()) {
            String permission = deniedPermission.get(i);

            if (permission.equals(Manifest.permission.READ_PHONE_STATE))
                deniedCount++;

            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                deniedCount++;

            if (permission.equals(Manifest.permission.RECEIVE_SMS))
                WancmsSDKAppService.sms_flag=false;

            i++;
        }
        int flag;
        // E.g. refusing both counted permissions gives flag 3, refusing only READ_PHONE_STATE
        // gives 2, refusing only WRITE_EXTERNAL_STORAGE gives 4, and refusing neither gives 1.
        if (deniedCount == 2)
            flag = 3;
        else
            flag = 1;


        if (deniedCount == 1) {
            if (deniedPermission.get(0).equals(Manifest.permission.READ_PHONE_STATE))
                flag = 2;
            else
                flag = 4;
        }
        WancmsSDKAppService.dm = AppUtil.getDeviceData(activity, flag);
        // 存储权限被拒绝时退出
        if (flag == 3 || flag == 4) {
            Toast.makeText(activity, "您必须同意读取存储权限，否则无法进入游戏！", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            activity.initData();
            activity.checkUpdate();
        }
    }
}
