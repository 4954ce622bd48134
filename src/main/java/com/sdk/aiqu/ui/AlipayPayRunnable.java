/*
 * Runs an Alipay payV2 call for a server-built order string off the main thread, then posts the
 * returned result map to ChargeActivity's handler, where PayResultHandler reports it.
 */
package com.sdk.aiqu.ui;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class AlipayPayRunnable implements Runnable {
    final ChargeActivity activity;
    final String orderInfo;

    AlipayPayRunnable(final ChargeActivity activity, final String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(this.activity);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Message msg = new Message();
        // SDK_PAY_FLAG holds 1000, the what-code PayResultHandler switches on.
        msg.what = activity.SDK_PAY_FLAG;
        msg.obj = result;
        activity.mHandler.sendMessage(msg);
    }
}
