/*
 * Payment outcome callbacks: success data, or an error with code and amount.
 */
package com.sdk.aiqu.domain;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
