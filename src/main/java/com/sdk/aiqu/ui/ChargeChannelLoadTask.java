/*
 * Fetches the pay channels for WancmsSDKAppService.appid off the main thread and publishes them as
 * ChargeActivity.charge_channels. It sets the price labels for the first channel, which is the one
 * selected at start. It then attaches a new ChannelAdapter and sizes the list to show every row.
 */
package com.sdk.aiqu.ui;

import android.os.AsyncTask;

import com.sdk.aiqu.domain.ChannelMessage;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;

import java.util.List;

/**
 * 页面上获取的充值渠道信息
 */

class ChargeChannelLoadTask extends AsyncTask<Void, Void, List> {
    final ChargeActivity activity;

    ChargeChannelLoadTask(final ChargeActivity activity) {
        this.activity = activity;
    }

    protected List doInBackground(Void... params) {
        return GetDataImpl.getInstance(this.activity).getChannelMsg(
                WancmsSDKAppService.appid);
    }

    protected void onPostExecute(final List result) {
        super.onPostExecute(result);
        ChargeActivity.charge_channels = result;
        // The labels follow the first channel, because selectedPosition starts at 0. Id 4 shows
        // djqChargeMoney, id 1 shows both amounts times 10 in 平台币, and other ids show yuan.
        if (ChargeActivity.charge_channels.size() > 0) {
            if (((ChannelMessage) ChargeActivity.charge_channels.get(0)).channelId == 4) {

                this.activity.tvprice.setText(activity.cost_price + "元");

                this.activity.mTvRealMomey.setText(activity.djqChargeMoney + "元");

            } else if (((ChannelMessage) ChargeActivity.charge_channels.get(0)).channelId == 1) {

                this.activity.tvprice.setText(activity.cost_price * 10 + "平台币");

                this.activity.mTvRealMomey.setText(activity.charge_money * 10 + "平台币");

            } else {

                this.activity.tvprice.setText(activity.cost_price + "元");

                this.activity.mTvRealMomey.setText(activity.charge_money + "元");

            }
        }

        this.activity.payAdapter = new ChannelAdapter(this.activity);

        this.activity.lv_pay.setAdapter(this.activity.payAdapter);
        // Sizing must follow setAdapter, because it measures rows through the list's adapter.
        ChargeActivity.setListViewHeightBasedOnChildren(this.activity.lv_pay);
    }
}
