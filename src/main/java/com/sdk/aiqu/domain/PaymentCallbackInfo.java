/*
 * Payment success data: the amount as a double and a message.
 */
package com.sdk.aiqu.domain;

public class PaymentCallbackInfo {
    public double money;
    public String msg;
}
