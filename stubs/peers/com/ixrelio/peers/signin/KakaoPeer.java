/*
 * Test-only stand-in for the Kakao app's side of the sign-in through Umeng's UMShareAPI (itself a
 * stand-in in stubs/android). install() puts a "com.kakao.talk" package on the phone with an
 * activity that answers UMShareAPI.ACTION_AUTHORIZE. signIn() takes that request from the activity
 * that started it and answers it for the Kakao account a test names: RESULT_OK with the account's
 * access token under "accessToken" (one token per account; the server stand-in names the Kakao
 * account by its token).
 */
package com.ixrelio.peers.signin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.umeng.socialize.UMShareAPI;

import org.robolectric.shadows.ShadowActivity;

public class KakaoPeer {

    public static final String PACKAGE = "com.kakao.talk";

    private final Application app;

    public KakaoPeer(Application app) {
        this.app = app;
    }

    public void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName auth = new ComponentName(PACKAGE, PACKAGE + ".AuthActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(auth);
        IntentFilter filter = new IntentFilter(UMShareAPI.ACTION_AUTHORIZE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(auth, filter);
    }

    /** The access token Kakao hands out for this account. */
    public static String tokenFor(String account) {
        return "kakao-token-" + account;
    }

    /** Answers the sign-in request that caller started, for this Kakao account. */
    public void signIn(Activity caller, String account) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        if (request == null || !UMShareAPI.ACTION_AUTHORIZE.equals(request.intent.getAction())
                || !PACKAGE.equals(request.intent.getPackage())) {
            throw new IllegalStateException("no sign-in was asked of Kakao");
        }
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("accessToken", tokenFor(account)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
