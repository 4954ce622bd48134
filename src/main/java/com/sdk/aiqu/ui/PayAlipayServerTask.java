/*
 * Asks the server for an Alipay app order using the current amounts, discount and coupon. On
 * result code 1 it hands the returned order string to ChargeActivity.payTask. payTask runs the
 * Alipay SDK on a background thread, and the SDK result goes to PayResultHandler. Code 11 shows a
 * toast and the charge record view; other codes report error -1 and close the screen.
 * PayButtonClickListener starts this task for channel id 6.
 */
package com.sdk.aiqu.ui;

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

class PayAlipayServerTask extends AsyncTask<Void, Void, ResultCode> {
    final PayButtonClickListener listener;


    PayAlipayServerTask(final PayButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected ResultCode doInBackground(Void... v) {
        // Discount and cost_price go out as strings, and no callback URL is sent. The device id
        // follows the same stored-imei-first rule as the other tasks.
        return GetDataImpl.getInstance(this.listener.activity).alipay2server("zfb",
                this.listener.activity.charge_money,
                WancmsSDKAppService.userinfo.username,
                this.listener.activity.roleid, this.listener.activity.serverid,
                WancmsSDKAppService.gameid, this.listener.activity.getOutTradeNo(),
                (SaveUserInfoManager.getInstance(this.listener.activity)
                        .get("imei").equals("") ? WancmsSDKAppService.dm.imei
                        : SaveUserInfoManager.getInstance(
                        this.listener.activity).get("imei")),
                WancmsSDKAppService.appid, WancmsSDKAppService.agentid,
                this.listener.activity.productname,
                this.listener.activity.productdesc,
                this.listener.activity.attach,
                String.valueOf(this.listener.activity.discount),
                String.valueOf(this.listener.activity.cost_price),
                this.listener.activity.cid);
    }

    @Override
    protected void onPostExecute(final ResultCode rc) {
        super.onPostExecute(rc);
        try {
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For code 1 the final outcome arrives later through PayResultHandler, which reports it
        // and finishes the activity.
        if (rc.code == 1) {

            // With an empty order string nothing further happens: the dialog is gone, the pay
            // button stays disabled, and no result is reported.
            if (!TextUtils.isEmpty(rc.data))
            {
                this.listener.activity.payTask(rc.data);
            }
        } else if (rc.code == 11) {
            String msg = TextUtils.isEmpty(rc.msg) ? "支付成功" : rc.msg;
            Toast.makeText(listener.activity, msg,
                    Toast.LENGTH_SHORT).show();
            ChargeRecordView recordView = new ChargeRecordView(listener.activity);
            listener.activity.pushView2Stack(recordView.getContentView());
            recordView.setClickListener(listener.activity.onclick);

        } else {
            String error;
            // An empty server message falls back to a generic server-error text.
            if (TextUtils.isEmpty(rc.msg)) {
                error = "服务端异常请稍后重试！";
            } else {
                error = rc.msg;
            }
            final PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = -1;
            errorMsg.msg = error;
            errorMsg.money = listener.activity.charge_money;
            ChargeActivity.paymentListener.paymentError(errorMsg);
            Toast.makeText(this.listener.activity, error,
                    Toast.LENGTH_SHORT).show();
            this.listener.activity.finish();
        }

    }
}
