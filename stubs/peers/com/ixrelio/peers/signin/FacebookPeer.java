/*
 * Test-only stand-in for Facebook's side of the sign-in (the Facebook SDK itself runs for real).
 * It plays the login screen the SDK opens and the Graph API's /me reply, for the user a test names:
 * it opens the activity the app started for its login (as the system would), takes the SDK's
 * login request from the FacebookActivity intent, grants the requested permissions with a new
 * access token for that user and answers the request as FacebookActivity does (RESULT_OK with the
 * SDK's token result). The user's profile goes into the SDK's cache of /me replies first, where
 * the SDK looks before asking the Graph API, so no request leaves the machine.
 */
package com.ixrelio.peers.signin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

public class FacebookPeer {

    private static final String REQUEST_KEY = "com.facebook.LoginFragment:Request";
    private static final String RESULT_KEY = "com.facebook.LoginFragment:Result";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Application app;

    public FacebookPeer(Application app) {
        this.app = app;
    }

    /**
     * Signs the user with this Facebook id and name in to the login the app started. Returns the
     * access token handed to the app.
     */
    public String signIn(String userId, String name) throws Exception {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            throw new IllegalStateException("the app started no login");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(host, started).setup().get();

        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        if (login == null || !FacebookActivity.class.getName().equals(login.intent.getComponent().getClassName())) {
            throw new IllegalStateException("the SDK opened no login screen");
        }
        Bundle extras = login.intent.getBundleExtra(REQUEST_KEY);
        Parcelable request = extras.getParcelable("request");

        @SuppressWarnings("unchecked")
        Collection<String> permissions = (Collection<String>) call(request, "getPermissions");
        Date now = new Date();
        AccessToken token = new AccessToken("EAA" + UUID.randomUUID().toString().replace("-", ""),
                FacebookSdk.getApplicationId(), userId, permissions, Collections.<String>emptyList(),
                AccessTokenSource.WEB_VIEW, new Date(now.getTime() + 60 * DAY), now,
                new Date(now.getTime() + 90 * DAY));

        cacheProfile(token.getToken(), userId, name);

        Method createTokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        createTokenResult.setAccessible(true);
        Parcelable result = (Parcelable) createTokenResult.invoke(null, request, token);
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra(RESULT_KEY, result));
        shadowOf(Looper.getMainLooper()).idle();
        return token.getToken();
    }

    /** The Graph API's /me reply for this token, put where the SDK looks first. */
    private static void cacheProfile(String token, String userId, String name) throws Exception {
        JSONObject me = new JSONObject();
        try {
            me.put("id", userId);
            me.put("name", name);
            int space = name.indexOf(' ');
            me.put("first_name", space > 0 ? name.substring(0, space) : name);
            me.put("last_name", space > 0 ? name.substring(space + 1) : "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Method put = Class.forName("com.facebook.internal.ProfileInformationCache")
                .getDeclaredMethod("putProfileInformation", String.class, JSONObject.class);
        put.setAccessible(true);
        put.invoke(null, token, me);
    }

    private static Object call(Object target, String method) throws Exception {
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }
}
