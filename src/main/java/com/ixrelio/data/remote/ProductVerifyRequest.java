/*
 * Body for product verification: a secret and a boxed version, which may be left null.
 */
package com.ixrelio.data.remote;

public class ProductVerifyRequest {
    public String secret;
    public Integer version;
    public ProductVerifyRequest (String secret, Integer version) {
        this.secret = secret;
        this.version = version;
    }
}
