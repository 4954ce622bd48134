/*
 * Receives the Alipay SDK result map posted by AlipayPayRunnable and turns it into a
 * paymentListener report, then closes ChargeActivity. Only what-code 1000 is handled, matching
 * SDK_PAY_FLAG, and other messages are ignored.
 */
package com.sdk.aiqu.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sdk.aiqu.domain.PaymentCallbackInfo;
import com.sdk.aiqu.domain.PaymentErrorMsg;

import java.util.Map;

class PayResultHandler extends Handler {
    final ChargeActivity activity;

    PayResultHandler(final ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1000: {
                // The map comes from PayTask.payV2. Its resultStatus picks the branch, and its
                // memo supplies the message on both branches.
                final Map<String, String> resultMap = (Map<String, String>) msg.obj;
                final String resultInfo = resultMap.get("result");
                final String resultStatus = resultMap.get("resultStatus");
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    final PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
                    // The reported amount is charge_money, the discounted price after any coupon.
                    paymentCallbackInfo.money = activity.charge_money;
                    paymentCallbackInfo.msg = resultMap.get("memo");
                    ChargeActivity.paymentListener.paymentSuccess(paymentCallbackInfo);
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    final PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    // The status string becomes the error code; for example, "1234" gives 1234. A
                    // null or non-numeric status throws NumberFormatException before any report is
                    // made.
                    errorMsg.code = Integer.valueOf(resultStatus);
                    errorMsg.msg = resultMap.get("memo");
                    errorMsg.money = activity.charge_money;
                    ChargeActivity.paymentListener.paymentError(errorMsg);
                }
                // Reached on both branches, so the screen closes once the SDK result has been
                // reported.
                activity.finish();
                break;
            }
            default:
                break;
        }
    }
}
