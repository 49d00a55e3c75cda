package com.ixrelio.model;

/**
 * One data plan offered for the SIM card of a device (element of DataInfoResponseData.dataPlans).
 */
public class DataPlan {
}
