/*
 * Creates an H5 order through WxH5Pay with the "wx" type and the current amounts. On result code 1
 * it opens WechatH5WebPayActivity under request code 600, passing the returned url, roleid, an
 * order number and charge_money. Code 11 shows a toast and the charge record view. Other codes
 * report error -1 and close the screen, using a generic text when the server message is empty.
 * PayButtonClickListener starts this task for channel id 5 without any local checks.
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
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.ChargeRecordView;

// 微信渠道支付

class PayWxH5Task extends AsyncTask<Void, Void, ResultCode> {
    final PayButtonClickListener listener;

    PayWxH5Task(final PayButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected ResultCode doInBackground(Void... v) {
        // Here the device id is WancmsSDKAppService.dm.imei, not the stored value. Discount and
        // cost_price are sent as strings.
        return GetDataImpl.getInstance(this.listener.activity).WxH5Pay("wx",
                this.listener.activity.charge_money,
                WancmsSDKAppService.userinfo.username,
                this.listener.activity.roleid,
                this.listener.activity.serverid,
                WancmsSDKAppService.gameid, this.listener.activity.getOutTradeNo(),
                WancmsSDKAppService.dm.imei, WancmsSDKAppService.appid,
                WancmsSDKAppService.agentid,
                this.listener.activity.productname,
                String.valueOf(this.listener.activity.discount),
                this.listener.activity.productdesc,
                this.listener.activity.attach,
                String.valueOf(this.listener.activity.cost_price), this.listener.activity.cid);
    }

    @Override
    protected void onPostExecute(final ResultCode rc) {
        super.onPostExecute(rc);
        try {
            // A failure while dismissing the dialog is printed and does not stop result handling.
            DialogUtil.dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (rc.code == 1) {
            Intent intent = new Intent(this.listener.activity,
                    WechatH5WebPayActivity.class);
            intent.putExtra("url", rc.data);
            intent.putExtra("roleid", listener.activity.roleid);
            intent.putExtra("orderid", listener.activity.getOutTradeNo());
            intent.putExtra("money", listener.activity.charge_money);
            // ChargeActivity.onActivityResult turns a 600/600 return into a -11 report and closes
            // the screen.
            this.listener.activity.startActivityForResult(intent, 600);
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
