/*
 * Billing stand-in for the Alipay app SDK's PayTask (com.alipay.sdk.app): there is no Alipay app
 * here, so payV2 answers unpaid (resultStatus 6001, the player left the cashier) unless a test's own
 * call to answerPaid() asks for one paid answer (resultStatus 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean paidOnce;

    public PayTask(Activity activity) {
    }

    /** For a test's own call only: the next payV2 answers paid. */
    public static synchronized void answerPaid() {
        paidOnce = true;
    }

    /**
     * Returns at once; Alipay's own payV2 blocks while its cashier shows.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = paidOnce;
            paidOnce = false;
        }
        Map<String, String> result = new HashMap<>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("memo", "支付成功");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
