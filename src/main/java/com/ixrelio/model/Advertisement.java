package com.ixrelio.model;

/**
 * A banner item: a local drawable (resId) or a remote image (url).
 */
public class Advertisement {
    public int resId;
    public String url;
}
