/*
 * A parameter class with no fields or methods.
 */
package com.telrilin.sdk.bean.param;

public class PaymentBean {
}
