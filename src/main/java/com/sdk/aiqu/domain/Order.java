/*
 * One order as public strings: id, amount, pay type, creation time.
 */
package com.sdk.aiqu.domain;

public class Order {
    public String orderid;
    public String amount;
    public String paytype;
    public String create_time;
}
