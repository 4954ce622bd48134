/*
 * Creates a "wx"-type order through chargeJZ using the activity's amounts, discount, coupon and a
 * fresh order number. Code 1 opens AiLeHuaWebPayActivity with the returned pay_url under request
 * code 200, and ChargeActivity reports that return as -11. Code 11 shows a toast and the charge
 * record view. A null result or any other code reports error -1 and closes the screen.
 * PayButtonClickListener starts this task for channel id 3 once the amount, network and
 * app-install checks pass.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.sdk.aiqu.domain.PaymentErrorMsg;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.SaveUserInfoManager;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.ChargeRecordView;

// 微信渠道支付

class PayJzWxTask extends AsyncTask<Void, Void, ResultCode> {
    final PayButtonClickListener listener;


    PayJzWxTask(final PayButtonClickListener listener) {
        this.listener = listener;
    }

    protected ResultCode doInBackground(Void... v) {
        // Uses the same device-id rule as the other tasks: the stored "imei" when it is non-empty,
        // otherwise dm.imei.
        return GetDataImpl.getInstance(listener.activity).chargeJZ("wx",
                listener.activity.charge_money,
                WancmsSDKAppService.userinfo.username,
                WancmsSDKAppService.userinfo.trumpetusername,
                listener.activity.roleid, listener.activity.serverid,
                listener.activity.discount,
                listener.activity.cost_price, WancmsSDKAppService.gameid,
                listener.activity.getOutTradeNo(),
                SaveUserInfoManager.getInstance(listener.activity)
                        .get("imei").equals("") ? WancmsSDKAppService.dm.imei
                        : SaveUserInfoManager.getInstance(
                        listener.activity).get("imei"),
                WancmsSDKAppService.appid, WancmsSDKAppService.agentid,
                listener.activity.productname,
                listener.activity.productdesc,
                listener.activity.fcallbackurl,
                listener.activity.attach, listener.activity.cid);

    }

    public void onPostExecute(final ResultCode rc) {
        super.onPostExecute(rc);
        try {
            // A failure while dismissing the dialog is printed and does not stop result handling.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result skips both success branches and is given a local error message below.
        if (rc != null && rc.code == 1) {

            Intent intent = new Intent(listener.activity, AiLeHuaWebPayActivity.class);
            intent.putExtra("pay_url", rc.data);
            // Request 200 returning with result 300 becomes a -11 report in
            // ChargeActivity.onActivityResult.
            listener.activity.startActivityForResult(intent, 200);

        } else if (rc != null && rc.code == 11) {

            String msg = TextUtils.isEmpty(rc.msg) ? "支付成功" : rc.msg;
            Toast.makeText(listener.activity, msg,
                    Toast.LENGTH_SHORT).show();

            ChargeRecordView recordView = new ChargeRecordView(listener.activity);
            listener.activity.pushView2Stack(recordView.getContentView());
            recordView.setClickListener(listener.activity.onclick);
        } else {
            String error;
            if (rc == null) {
                error = "本地服务器错误,生成预支付订单失败";
            } else {
                // A non-null result passes rc.msg through, even when it is empty.
                error = rc.msg;
            }
            final PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = -1;
            errorMsg.msg = error;
            errorMsg.money = listener.activity.charge_money;
            ChargeActivity.paymentListener.paymentError(errorMsg);
            Toast.makeText(listener.activity, error,
                    Toast.LENGTH_SHORT).show();
            listener.activity.finish();
        }

    }
}
