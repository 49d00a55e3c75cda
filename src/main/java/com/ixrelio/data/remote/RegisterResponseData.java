/*
 * Plain holder for the name, session and id returned on registration.
 */
package com.ixrelio.data.remote;

public class RegisterResponseData {
    public String name;
    public String session;
    public String id;
}
