/*
 * Holds the reply fields: a success flag, data card status, app id, order string, expiry date and
 * out trade number.
 */
package com.ixrelio.data.remote;

public class AlipayResponse extends AuthRequest {
    public boolean success;
    public String dataCardStatus;
    public String appId;
    public String orderString;
    public String expiryDate;
    public String outTradeNo;
}
