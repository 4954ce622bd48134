/*
 * Opens the package checked below when it is installed. Otherwise it sends a view intent for a web
 * address that carries WancmsSDKAppService.agentid as its channel query value.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.WancmsSDKAppService;

// 充值返利
class RebateClickListener implements View.OnClickListener {
    final ChargeActivity activity;

    RebateClickListener(final ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.isAppInstalled(activity, "com.box.aiqu")) {
            AppUtil.openOtherApp(activity, "com.box.aiqu");
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url = "https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid;
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // startActivity hands the address to whatever app handles ACTION_VIEW for it.
            activity.startActivity(intent);
        }
    }
}
