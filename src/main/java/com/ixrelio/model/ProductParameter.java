package com.ixrelio.model;

/**
 * Device parameters sent with a product registration.
 */
public class ProductParameter {
    public int version;
    public int minLocatePeriod;
    public int maxLocatePeriod;
    public int faultyLocatePeriod;
    public int weight;
}
