package com.ixrelio.model;

/**
 * One data plan offered for the SIM card of a device (element of DataInfoResponseData.dataPlans).
 */
public class DataPlan {

    /** Sent back as AlipayRequest.dataPlanToken to buy the plan. */
    public String token;
    public String name;
    public String price;
    public String currency;
}
