/*
 * Bridges the Facebook SDK's callback-style login to an RxJava ConnectableObservable. Connecting
 * the request stores its subscriber in pending and starts FacebookLoginActivity. The SDK then
 * calls one of onSuccess, onCancel or onError on this singleton. Each of those takes pending
 * through takePending, so one subscriber gets one answer and is then forgotten. On success, the
 * result may wait until the SDK's current profile matches the new token's user before deliver
 * builds it.
 */
package com.ixrelio.login.service;

import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.ixrelio.di.qualifier.ForApplication;
import com.ixrelio.login.model.FacebookLoginResult;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;
import rx.observables.ConnectableObservable;

/**
 * Signs in with the Facebook SDK's LoginManager. Connecting the request opens
 * FacebookLoginActivity, which runs the SDK's login and hands its outcome back here; the user's
 * name comes from the profile the SDK loads for the new access token. A cancelled login completes
 * without a result.
 */
@Singleton
public class FacebookLoginService implements FacebookCallback<LoginResult> {

    /**
     * FacebookLoginActivity passes this list to LoginManager, which is why it has package
     * visibility.
     */
    static final List<String> PERMISSIONS = Collections.singletonList("public_profile");

    private final Context context;
    /**
     * The subscriber of the login now running, or null when none is waiting. startLogin writes it
     * and takePending clears it, both synchronized on this object, so a callback arriving after
     * the answer finds null and does nothing.
     */
    private Subscriber<? super FacebookLoginResult> pending;

    @Inject
    public FacebookLoginService(@ForApplication Context context) {
        this.context = context;
    }

    public ConnectableObservable<FacebookLoginResult> getLoginRequest() {
        // publish() defers startLogin until connect() is called, and every subscriber of the
        // returned observable shares that one login, so subscribe before connecting or the result
        // is missed.
        return Observable.<FacebookLoginResult>create(this::startLogin).publish();
    }

    private synchronized void startLogin(Subscriber<? super FacebookLoginResult> subscriber) {
        pending = subscriber;
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, and the injected context is qualified as the application's.
        context.startActivity(new Intent(context, FacebookLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Hands out the waiting subscriber only once: a second call returns null, which is how the
     * three callbacks avoid answering twice.
     */
    private synchronized Subscriber<? super FacebookLoginResult> takePending() {
        Subscriber<? super FacebookLoginResult> subscriber = pending;
        pending = null;
        return subscriber;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        final AccessToken token = loginResult.getAccessToken();
        Profile profile = Profile.getCurrentProfile();
        // The current profile may be null or still the previous user's. Comparing ids keeps a
        // cached profile of user A from naming a token for user B; that case goes to the tracker
        // instead.
        if (profile != null && token.getUserId().equals(profile.getId())) {
            deliver(token, profile);
            return;
        }
        // The SDK is still loading the profile of the new token
        new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null && token.getUserId().equals(currentProfile.getId())) {
                    // Stopping first keeps later profile changes from reaching deliver again. The
                    // tracker starts listening when it is built, so nothing else starts it.
                    stopTracking();
                    deliver(token, currentProfile);
                }
            }
        };
    }

    @Override
    public void onCancel() {
        Subscriber<? super FacebookLoginResult> subscriber = takePending();
        if (subscriber != null) {
            // A cancel finishes the stream with no item, so subscribers see completion and no
            // result.
            subscriber.onCompleted();
        }
    }

    @Override
    public void onError(FacebookException error) {
        Subscriber<? super FacebookLoginResult> subscriber = takePending();
        if (subscriber != null) {
            subscriber.onError(error);
        }
    }

    private void deliver(AccessToken token, Profile profile) {
        FacebookLoginResult result = new FacebookLoginResult();
        result.id = token.getUserId();
        // id and facebookUserId both take the token's user id, and extra and userName both take
        // the profile name.
        result.extra = profile.getName();
        result.accessToken = token.getToken();
        result.facebookUserId = token.getUserId();
        result.userName = profile.getName();
        // The result is built before the subscriber is taken, so if the login was already
        // answered, the result is dropped.
        Subscriber<? super FacebookLoginResult> subscriber = takePending();
        if (subscriber != null) {
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
    }
}
