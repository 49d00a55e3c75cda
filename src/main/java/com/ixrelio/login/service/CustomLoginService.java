package com.ixrelio.login.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.remote.ErrorMsg;
import com.ixrelio.data.remote.LoginRequest;
import com.ixrelio.data.remote.LoginResponseData;
import com.ixrelio.data.remote.RGuardianService;
import com.ixrelio.data.remote.RGuardianServiceInChina;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.di.qualifier.ForApplication;
import com.ixrelio.exception.ApiException;
import com.ixrelio.login.model.LoginResult;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * The e-mail sign-in: the address and the code the server mailed to it (user/login). On success
 * the session and the user's settings are kept as DataManager keeps them for the other sign-ins; a
 * refusal is shown to the user and fails with an ApiException, as DataManager's replies do.
 */
@Singleton
public class CustomLoginService {

    /** customStatusCode of a successful reply. */
    private static final int SUCCESS = 20000;

    private final Context context;
    private final RGuardianService service;
    private final RGuardianServiceInChina serviceInChina;
    private final AppPreferences appPreferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Inject
    public CustomLoginService(@ForApplication Context context, RGuardianService service,
                              RGuardianServiceInChina serviceInChina, AppPreferences appPreferences) {
        this.context = context;
        this.service = service;
        this.serviceInChina = serviceInChina;
        this.appPreferences = appPreferences;
    }

    /** Signs in with the e-mail in loginResult and the mailed code. */
    public Observable<LoginResult> login(LoginResult loginResult, String code) {
        LoginRequest request = new LoginRequest(context, loginResult, code);
        return (appPreferences.isInChina() ? serviceInChina.login(request) : service.login(request))
                .flatMap(response -> signedIn(response, loginResult.email));
    }

    private Observable<LoginResult> signedIn(RemoteResponse<LoginResponseData> response, String email) {
        if (response.customStatusCode != SUCCESS) {
            String message = ErrorMsg.getMsg(context, response.customStatusCode);
            mainHandler.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
            return Observable.error(new ApiException(response.customStatusCode, message));
        }
        appPreferences.setAccessToken(response.data.session);
        appPreferences.setUserId(response.data.id);
        appPreferences.setPushEnabled(response.data.enablePush);
        appPreferences.setBetaUser(response.data.betaUser);
        LoginResult result = new LoginResult();
        result.email = email;
        result.extra = response.data.name;
        return Observable.just(result);
    }
}
