/*
 * Holds the login reply: session, id, name, and push and beta flags.
 */
package com.ixrelio.data.remote;

public class LoginResponseData {

    public String session;
    public String id;
    public String name;
    public boolean enablePush;
    public boolean betaUser;
}
