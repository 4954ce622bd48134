/*
 * Works like PayJzWxTask with the "zfb" type. It creates an order through chargeJZ from the
 * current amounts, discount and coupon. On result code 1 it opens AiLeHuaWebPayActivity with the
 * returned pay_url under request code 200. Code 11 shows a toast and the charge record view
 * without a callback. A null result or any other code reports error -1 with charge_money and
 * closes the screen. PayButtonClickListener starts this task for channel id 2 once charge_money is
 * at least 1.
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

// 支付宝渠道支付
class PayJzZfbTask extends AsyncTask<Void, Void, ResultCode> {

    final PayButtonClickListener listener;

    PayJzZfbTask(final PayButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the main thread after doInBackground finishes, even though it is declared first.
     */
    public void onPostExecute(ResultCode rc) {
        super.onPostExecute(rc);
        try {
            // The dialog was shown by PayButtonClickListener, and a failure while dismissing it is
            // only printed.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (rc != null && rc.code == 1) {
            Intent intent = new Intent(listener.activity, AiLeHuaWebPayActivity.class);
            intent.putExtra("pay_url", rc.data);
            // ChargeActivity.onActivityResult turns a 200/300 return into a -11 report and closes
            // the screen.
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
            // A null result gets a local message, and a server message is used as it is, even when
            // empty.
            if (rc == null) {
                error = "本地服务器错误,生成预支付订单失败";
            } else {
                error = rc.msg;
            }
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = -1;
            errorMsg.msg = error;
            errorMsg.money = listener.activity.charge_money;
            ChargeActivity.paymentListener.paymentError(errorMsg);
            Toast.makeText(this.listener.activity, error,
                    Toast.LENGTH_SHORT).show();
            this.listener.activity.finish();
        }
    }

    protected ResultCode doInBackground(Void... v) {
        // getOutTradeNo is called in the background step, so each attempt sends a new order
        // number. The device id follows the stored-imei-first rule.
        return GetDataImpl.getInstance(this.listener.activity).chargeJZ("zfb",
                this.listener.activity.charge_money,
                WancmsSDKAppService.userinfo.username,
                WancmsSDKAppService.userinfo.trumpetusername,
                this.listener.activity.roleid, this.listener.activity.serverid,
                this.listener.activity.discount,
                this.listener.activity.cost_price, WancmsSDKAppService.gameid,
                this.listener.activity.getOutTradeNo(),
                SaveUserInfoManager.getInstance(this.listener.activity)
                        .get("imei").equals("") ? WancmsSDKAppService.dm.imei
                        : SaveUserInfoManager.getInstance(
                        this.listener.activity).get(
                        "imei"),
                WancmsSDKAppService.appid, WancmsSDKAppService.agentid,
                this.listener.activity.productname,
                this.listener.activity.productdesc,
                this.listener.activity.fcallbackurl,
                this.listener.activity.attach, this.listener.activity.cid);
    }
}
