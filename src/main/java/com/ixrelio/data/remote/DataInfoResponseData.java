/*
 * Holds the reply: expiry date as a long, prepaid duration and applied flag, client token, data
 * card status and the offered DataPlan list.
 */
package com.ixrelio.data.remote;

import com.ixrelio.model.DataPlan;

import java.util.List;

public class DataInfoResponseData {

    public long expiryDate;
    public int prepaidDuration;
    public String clientToken;
    public String dataCardStatus;
    public boolean prepaidApplied;
    public List<DataPlan> dataPlans;
}
