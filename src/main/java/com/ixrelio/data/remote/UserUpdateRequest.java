/*
 * Body for user update, holding push provider details and whether push is enabled.
 */
package com.ixrelio.data.remote;

public class UserUpdateRequest {
    public PushService pushService;
    public boolean enablePush;
}
