/*
 * Charges the purchase against the djq balance on the server using djqChargeMoney, the price less
 * any coupon with no discount. Result code 1 reports success with that amount, restarts the
 * balance refresh and closes the screen. Code 11 does the refresh, shows a toast, and pushes the
 * charge record view without a callback. Any other code reports error -1 with the server message
 * and closes the screen. PayButtonClickListener starts this task for channel id 4 after checking
 * the balance.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.sdk.aiqu.domain.PaymentCallbackInfo;
import com.sdk.aiqu.domain.PaymentErrorMsg;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.SaveUserInfoManager;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.ChargeRecordView;

class PayDjqTask extends AsyncTask<Void, Void, ResultCode> {
    final PayButtonClickListener listener;

    PayDjqTask(final PayButtonClickListener listener) {
        this.listener = listener;
    }

    protected ResultCode doInBackground(Void... v) {
        // Sends the stored device id when it is non-empty, otherwise dm.imei. Both djqChargeMoney
        // and cost_price are sent, along with the coupon id cid.
        return GetDataImpl.getInstance(listener.activity).chargeDZQ("djq",
                listener.activity.djqChargeMoney,
                (SaveUserInfoManager.getInstance(listener.activity)
                        .get("imei").equals("") ? WancmsSDKAppService.dm.imei
                        : SaveUserInfoManager.getInstance(
                        listener.activity).get("imei")),
                WancmsSDKAppService.appid, WancmsSDKAppService.agentid,
                WancmsSDKAppService.userinfo.username,
                WancmsSDKAppService.userinfo.trumpetusername,
                listener.activity.roleid, listener.activity.serverid,
                WancmsSDKAppService.gameid,
                listener.activity.productname,
                listener.activity.productdesc, listener.activity.attach,
                listener.activity.fcallbackurl,
                listener.activity.cost_price,
                listener.activity.cid);
    }

    public void onPostExecute(final ResultCode rc) {
        super.onPostExecute(rc);
        try {
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rc.code == 1) {
            PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
            // The success amount is djqChargeMoney, not charge_money, because that is the amount
            // this channel charged.
            callbackInfo.money = listener.activity.djqChargeMoney;
            callbackInfo.msg = "游币充值成功";
            ChargeActivity.paymentListener.paymentSuccess(callbackInfo);

            Intent intent = new Intent(listener.activity,
                    WancmsSDKAppService.class);
            // The service is started with the same refresh_ttb extra that onCreate sends, before
            // the activity closes.
            intent.putExtra("refresh_ttb", "1");
            listener.activity.startService(intent);
            listener.activity.finish();
        } else if (rc.code == 11) {
            Intent intent = new Intent(listener.activity,
                    WancmsSDKAppService.class);
            intent.putExtra("refresh_ttb", "1");
            listener.activity.startService(intent);

            String msg = TextUtils.isEmpty(rc.msg) ? "支付成功" : rc.msg;
            Toast.makeText(listener.activity, msg,
                    Toast.LENGTH_SHORT).show();

            ChargeRecordView recordView = new ChargeRecordView(listener.activity);

            listener.activity.pushView2Stack(recordView.getContentView());
            recordView.setClickListener(listener.activity.onclick);
        } else {
            final PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = -1;
            // rc.msg is passed and shown as it is; this task has no fallback text.
            errorMsg.msg = rc.msg;
            // The error amount is also djqChargeMoney, matching the success path.
            errorMsg.money = listener.activity.djqChargeMoney;
            ChargeActivity.paymentListener.paymentError(errorMsg);
            Toast.makeText(listener.activity, rc.msg,
                    Toast.LENGTH_SHORT).show();
            listener.activity.finish();

        }

    }
}
