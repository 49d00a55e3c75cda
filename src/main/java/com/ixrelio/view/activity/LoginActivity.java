/*
 * Runs the sign-in screen. It picks which login providers to offer, hosts the login fragment, and
 * drives each login flow (email verification code, custom account, Facebook, Wechat, Kakao) as an
 * Rx chain that mostly ends in onLoginResult, which opens the device list or shows an error. Every
 * flow except the custom-account one follows the same steps: clear the pending binding fields,
 * possibly ask through a dialog whether the new account belongs to the user already bound in
 * LoginSession, call DataManager with the pending account and type, and save the login on success.
 * All flows share one subscription field and one loading dialog, so starting a flow replaces the
 * stored subscription, and a cancel stops whichever chain was stored last.
 */
package com.ixrelio.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.exception.ApiException;
import com.ixrelio.login.LoginOptions;
import com.ixrelio.login.LoginView;
import com.ixrelio.login.model.FacebookLoginResult;
import com.ixrelio.login.model.LoginResult;
import com.ixrelio.login.model.WechatLoginResult;
import com.ixrelio.login.service.CustomLoginService;
import com.ixrelio.login.service.FacebookLoginService;
import com.ixrelio.login.service.LoginSession;
import com.ixrelio.login.service.WechatLoginService;
import com.ixrelio.util.AndroidUtils;
import com.ixrelio.util.DialogUtils;
import com.ixrelio.util.LoadingDialog;
import com.ixrelio.view.fragment.LoginFragment;
import com.ixrelio.wxapi.WechatApiHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import timber.log.Timber;

/**
 * The overridden LoginView methods (checkNetwork, requestAuthCode and the loginWith... methods)
 * start the flows; the private methods below are their steps and callbacks.
 */
public class LoginActivity extends ConfigPersistentActivity implements LoginView {

    /**
     * Assigned by LoginActivity_ViewBinding during ButterKnife.bind in onCreate and null before
     * that, so showLoginForm and onBackPressed must not run earlier.
     */
    ViewGroup mContainer;
    FrameLayout loginContainer;
    FrameLayout registerContainer;

    /**
     * Filled by the application component at the start of onCreate; every use below happens after
     * that injection.
     */
    @Inject FacebookLoginService facebookLoginService;
    @Inject CustomLoginService customLoginService;
    @Inject WechatLoginService wechatLoginService;

    @Inject LoginSession loginSession;
    /**
     * Handles both verification codes and provider logins. Each call here passes pendingAccount
     * and pendingLoginType, which are null unless the user said yes in a same-user dialog.
     */
    @Inject DataManager thirdPartyLoginRepository;
    @Inject WechatApiHelper wechatApiHelper;
    @Inject AppPreferences appPreferences;

    /**
     * Filled from string resources by the view binding. loggingHolder and gettingVerifyCode are
     * the messages shown in the loading dialog.
     */
    String facebookAppId;
    String googleApiKey;
    String gettingData;
    String loggingHolder;
    String loadingHolder;
    String gettingVerifyCode;

    /**
     * Set from outside through setAuthCodeCallback. It is told only about a successful code
     * request, never about a failure or a cancel.
     */
    private AuthCodeCallback authCodeCallback;
    LoginOptions loginOptions;
    LoadingDialog loadingDialog;
    private WechatResultReceiver wechatReceiver;
    /**
     * Holds the chain of the most recent flow. Each flow overwrites it, and the cancel listeners
     * and onDestroy unsubscribe whatever is stored at that moment.
     */
    private Subscription subscription;
    /**
     * Provider id and extra from the Facebook or Wechat result. They are captured in the same-user
     * check and written to LoginSession on success.
     */
    private String loginId;
    /**
     * The bound account and its login type. They are set only when the user answers yes in a
     * same-user dialog and the session holds both values; otherwise they stay null. Each flow that
     * uses them clears them first.
     */
    private String pendingAccount;
    private LoginResult.LoginType pendingLoginType;
    private String loginExtra;

    /**
     * Kakao access token. It is set in umAuthListener.onComplete and read again by the same-user
     * check, the token login and saveLogin.
     */
    private String accessToken = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Injection has to come before the isLoggedIn check and before everything below that uses
        // injected fields.
        AntilossApplication.getInstance(this).getComponent().inject(this);

        // An existing session skips this screen. The early return means options, dialog and
        // receiver are never set up in that case.
        if(loginSession.isLoggedIn()) {
            startActivity(DeviceListActivity.createIntent(this));
            finish();
            return;
        }

        // The options must be built before showLoginFragment, which passes them to
        // LoginFragment.newInstance.
        loginOptions = new LoginOptions();
        loginOptions.setFacebookEnabled(true);
        loginOptions.setGoogleEnabled(false);
        loginOptions.setCustomEnabled(true);
        // Kakao and Wechat are offered only when their apps are installed on the device; Google is
        // always off.
        if(AndroidUtils.isPackageInstalled(this, "com.kakao.talk")) {
            loginOptions.setKakaoEnabled(true);
        } else {
            loginOptions.setKakaoEnabled(false);
        }
        if(AndroidUtils.isPackageInstalled(this, "com.tencent.mm")) {
            loginOptions.setWechatEnabled(true);
        } else {
            loginOptions.setWechatEnabled(false);
        }
        loginOptions.setMode(LoginOptions.LoginMode.withEmail);

        showLoginFragment();

        // Binding runs after the fragment transaction is queued but before showLoginForm, which
        // needs the bound containers. It also fills the message strings that every loading dialog
        // uses.
        ButterKnife.bind(this);
        showLoginForm();
        loadingDialog = new LoadingDialog(this);

        wechatReceiver = new WechatResultReceiver();
        // The Wechat authorization result comes back as a broadcast with this action. The receiver
        // stays registered until onDestroy.
        registerReceiver(wechatReceiver, new IntentFilter("com.ixrelio.wxapi.WXEntryActivity.callback"));

        // The privacy dialog appears only for the zhTW, zhHK and zhCN locales, and only until the
        // user agrees. For any other locale no dialog is shown and the flag stays false.
        boolean readPrivacy = appPreferences.isPrivacyShowed();
        if (!readPrivacy) {
            Configuration config = getResources().getConfiguration();
            Locale locale = config.locale;
            String language = locale.getLanguage();
            String country = locale.getCountry();

            String languageCountry = language + country;
            // Language and country are joined without a separator, so zh and TW give zhTW. A
            // locale with no country gives just zh and matches no branch.
            if (languageCountry.equals("zhTW") || languageCountry.equals("zhHK")) {
                DialogUtils.showDialog( this, "隱私政策", Html.fromHtml("請你務必審慎閱讀，充分理解《隱私政策》各條款。我們需要收集你的設備定位等信息，你可閱讀<font color=\"#1f437c\"><a href='http://api.app.example'>《隱私政策》</a> </font>了解詳細信息，如你同意，請點擊\"同意\"開始接受我們的服務。"), "暫不使用", "同意", false, (v)-> handlePrivacyResultTw(v));
            } else if (languageCountry.equals("zhCN")) {
                DialogUtils.showDialog( this, "隐私政策", Html.fromHtml("请你务必审慎阅读，充分理解《隐私政策》各条款。我们需要收集你的设备定位等信息，你可阅读<font color=\"#1f437c\"><a href='http://api.app.example'>《隐私政策》</a></font>了解详细信息，如你同意，请点击\"同意\"开始接受我们的服务。"), "暂不使用", "同意", false, (v)-> handlePrivacyResultCn(v));
            }
        }
    }

    /**
     * Agreeing stores the flag so the dialog is not shown again. Declining closes the activity,
     * and the dialog comes back on the next launch.
     */
    private void handlePrivacyResultTw(boolean agreed) {
        if (agreed) {
            appPreferences.setPrivacyShowed(true);
        } else {
            finish();
        }
    }

    /**
     * The zhCN dialog gets the same agree and decline handling as the zhTW/zhHK one.
     */
    private void handlePrivacyResultCn(boolean agreed) {
        if (agreed) {
            appPreferences.setPrivacyShowed(true);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the activity result forwarded to it before it can pass the Kakao OAuth
        // outcome to umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the Wechat receiver and stops the latest stored chain before the activity is
        // torn down.
        AndroidUtils.unregisterReceiverSafely(this, wechatReceiver);
        AndroidUtils.unsubscribeQuietly(subscription);
        super.onDestroy();
    }

    private void showLoginFragment() {
        // Using replace rather than add means repeated calls leave a single LoginFragment in
        // login_container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.login_container, LoginFragment.newInstance(loginOptions));
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onBackPressed also calls this to go from the register form back to the login form.
     */
    public void showLoginForm() {
        loginContainer.setVisibility(View.VISIBLE);
        registerContainer.setVisibility(View.GONE);
    }

    public void setAuthCodeCallback(AuthCodeCallback authCodeCallback) {
        this.authCodeCallback = authCodeCallback;
    }

    /**
     * Called with true after a verification code has been sent.
     */
    public interface AuthCodeCallback {
        void getAuthCode(boolean success);
    }

    @Override
    public void checkNetwork() {

    }

    @Override
    public void requestAuthCode(String account){
        // Two show calls are needed: the first sets the message, and the second adds a cancel
        // listener that unsubscribes the chain.
        loadingDialog.show(gettingVerifyCode, true);
        loadingDialog.show((dialog)->cancelAuthCodeRequest(dialog));
        // Clearing the pending fields stops a binding chosen in an earlier flow from being reused.
        pendingAccount = null;
        pendingLoginType = null;
        loginExtra = null;
        // The same-user check runs on the main thread because it may open a dialog. sendAuthCode
        // runs only after the check emits, and its response comes back on the main thread.
        subscription = Observable.just(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(value -> checkSameUserForVerifyCode(account, value))
                .flatMap(value -> verifyAuthCode(account, value))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response)->onAuthCodeResponse(account, response),
                        (error)->onAuthCodeRequestFailed(error));
    }

    private void cancelAuthCodeRequest(DialogInterface dialog) {
        AndroidUtils.unsubscribeQuietly(subscription);
    }

    // Asks whether the new account belongs to the already bound user before going on
    private Observable<Boolean> checkSameUserForVerifyCode(String account, String value) {
        // A prompt appears only when someone is logged in, not through email, and the entered
        // account is not yet bound. For example, a Wechat session entering a new email gets the
        // prompt; an email session never does.
        final boolean shouldVerify = loginSession.hasLoggedInAccount()
                && !loginSession.isLoggedInWith(LoginResult.LoginType.email)
                && !loginSession.isAccountBound(account);

        // The subject is returned at once and flatMap subscribes to it. It emits only when the
        // dialog is answered, so the chain waits for the user's choice.
        final PublishSubject<Boolean> subject = PublishSubject.create();

        if(shouldVerify) {
            // The loading dialog is hidden so the question can be seen. onVerifyCodeSameUserChoice
            // shows it again.
            loadingDialog.dismiss();
            DialogUtils.showDialog(this,
                    getResources().getString(R.string.dialog_is_same_user_title),
                    getResources().getString(R.string.dialog_is_same_user_content,
                            loginSession.getBoundDisplayName()),
                    getResources().getString(R.string.dialog_is_same_user_no),
                    getResources().getString(R.string.dialog_is_same_user_yes),
                    false,
                    (confirm)->onVerifyCodeSameUserChoice(subject, confirm)
            );
        } else {
            return Observable.just(true);
        }
        return subject;
    }

    /**
     * Either answer lets the chain go on. Only a yes, with a non-empty bound account and a known
     * type, sets the pending binding; otherwise the code is requested with nulls.
     */
    private void onVerifyCodeSameUserChoice(PublishSubject<Boolean> subject, boolean confirm) {
        if(confirm) {
            final String account = loginSession.getBoundAccount();
            final LoginResult.LoginType type = loginSession.getBoundLoginType();
            if(!TextUtils.isEmpty(account) && type != null) {
                pendingAccount = account;
                pendingLoginType = type;
            }
        }
        subject.onNext(true);
        subject.onCompleted();
        loadingDialog.show(gettingVerifyCode, true);
    }

    /**
     * The Boolean from the check is ignored. The pending fields are read here, which is after the
     * dialog answer has set them.
     */
    private Observable<RemoteResponse> verifyAuthCode(String account, Boolean aBoolean) {
        return thirdPartyLoginRepository.sendAuthCode(account, pendingAccount, pendingLoginType);
    }

    /**
     * Saves the session as an email login, using the account as both id and extra, then notifies
     * the callback. The second toast is scheduled 10 seconds later on the main thread. It is not
     * stored in subscription, so a dialog cancel does not stop it.
     */
    private void onAuthCodeResponse(String account, RemoteResponse response) {
        loginSession.saveLogin(account, LoginResult.LoginType.email, account);
        loadingDialog.dismiss();
        Toast.makeText(this, getResources().getString(R.string.get_auth_code_success),  Toast.LENGTH_SHORT).show();
        AuthCodeCallback callback = this.authCodeCallback;
        Observable.just(true)
                .delay(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((subscribe) -> showAuthCodeSentToast(subscribe), Timber::e);
        if (callback != null) {
            callback.getAuthCode(true);
        }
    }

    private void showAuthCodeSentToast(Boolean subscribe) {
        Toast.makeText(this, getResources().getString(R.string.get_auth_code_success_check_email),  Toast.LENGTH_SHORT).show();
    }

    /**
     * An ApiException shows no toast here; any other error gets the generic failure toast. The
     * auth-code callback is not called.
     */
    private void onAuthCodeRequestFailed(Throwable error) {
        loadingDialog.dismiss();
        if(!(error instanceof ApiException)) {
            Toast.makeText(this, getResources().getString(R.string.get_auth_code_fail),  Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This flow has no same-user check and no pending binding. The service's result goes straight
     * to onLoginResult once the dialog closes.
     */
    @Override
    public void loginWithCustomAccount(LoginResult loginResult, String email) {
        loadingDialog.show(loggingHolder, true);
        loadingDialog.show((dialog) -> cancelCustomLogin(dialog));
        subscription = customLoginService.login(loginResult, email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCustomLoginSucceeded(result), error -> onCustomLoginFailed(error));
    }

    private void cancelCustomLogin(DialogInterface dialog) {
        AndroidUtils.unsubscribeQuietly(subscription);
    }

    private void onCustomLoginSucceeded(LoginResult result) {
        loadingDialog.dismiss();
        onLoginResult(result);
    }

    private void onCustomLoginFailed(Throwable error) {
        loadingDialog.dismiss();
        showLoginError(error);
        Timber.e(error, "Custom login failed");
    }

    @Override
    public void loginWithFacebook() {
        loadingDialog.show(loggingHolder, true);
        loadingDialog.show((dialog) -> cancelFacebookLogin(dialog));
        loginId = null;
        pendingAccount = null;
        pendingLoginType = null;
        loginExtra = null;
        // refCount connects the provider's shared login request when this chain subscribes, and
        // disconnects it once no subscribers remain. concatMap sends one server login per Facebook
        // result, in order. On success, the completion handler is what dismisses the loading
        // dialog.
        subscription = facebookLoginService.getLoginRequest()
                .refCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((result)-> checkSameUserForFacebook(result))
                .subscribeOn(Schedulers.io())
                .concatMap((result)-> loginWithFacebook(result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFacebookLoginSucceeded,
                        this::onFacebookLoginFailed, this::onLoginCompleted);
    }

    private void cancelFacebookLogin(DialogInterface dialog) {
        AndroidUtils.unsubscribeQuietly(subscription);
    }

    /**
     * Records the provider id and extra before any dialog opens, so saveLogin has them whichever
     * way the user answers. The prompt rule is the same as in the code flow, but it tests for a
     * Facebook session and the Facebook id.
     */
    private Observable<FacebookLoginResult> checkSameUserForFacebook(FacebookLoginResult req) {
        this.loginId = req.id;
        this.loginExtra = req.extra;

        final boolean shouldVerify = loginSession.hasLoggedInAccount()
                && !loginSession.isLoggedInWith(LoginResult.LoginType.facebook)
                && !loginSession.isAccountBound(req.id);

        final PublishSubject<FacebookLoginResult> subject = PublishSubject.create();

        if(shouldVerify) {
            loadingDialog.dismiss();
            DialogUtils.showDialog(this,
                    getResources().getString(R.string.dialog_is_same_user_title),
                    getResources().getString(R.string.dialog_is_same_user_content,
                            loginSession.getBoundDisplayName()),
                    getResources().getString(R.string.dialog_is_same_user_no),
                    getResources().getString(R.string.dialog_is_same_user_yes),
                    false,
                    (confirm)->onFacebookSameUserChoice(subject, req, confirm)
            );
        } else {
            return Observable.just(req);
        }
        return subject;
    }

    /**
     * Sets the pending binding under the same rule as onVerifyCodeSameUserChoice, resumes the
     * chain, and shows the loading dialog again with a new cancel listener.
     */
    private void onFacebookSameUserChoice(PublishSubject<FacebookLoginResult> subject, FacebookLoginResult request, boolean confirm) {
        if(confirm) {
            final String account = loginSession.getBoundAccount();
            final LoginResult.LoginType type = loginSession.getBoundLoginType();
            if(!TextUtils.isEmpty(account) && type != null) {
                pendingAccount = account;
                pendingLoginType = type;
            }
        }
        subject.onNext(request);
        subject.onCompleted();
        loadingDialog.show(loggingHolder, true);
        loadingDialog.show((dialog) -> cancelFacebookSameUserDialog(dialog));
    }

    private void cancelFacebookSameUserDialog(DialogInterface dialog) {
        AndroidUtils.unsubscribeQuietly(subscription);
    }

    /**
     * Reads pendingAccount and pendingLoginType when called, which happens only after the subject
     * has emitted the user's answer.
     */
    private Observable<LoginResult> loginWithFacebook(FacebookLoginResult result) {
        return thirdPartyLoginRepository.loginWithFacebook(result, pendingAccount, pendingLoginType);
    }

    /**
     * Saves the id and extra captured in checkSameUserForFacebook, not values from the server
     * result. The loading dialog stays up until onLoginCompleted.
     */
    private void onFacebookLoginSucceeded(LoginResult result) {
        loginSession.saveLogin(loginId, LoginResult.LoginType.facebook, loginExtra);
        onLoginResult(result);
    }

    private void onFacebookLoginFailed(Throwable error) {
        loadingDialog.dismiss();
        showLoginError(error);
        Timber.e(error, "Facebook login failed");
    }

    /**
     * Called only when the Facebook chain completes.
     */
    private void onLoginCompleted() {
        Timber.d("Login Completed");
        loadingDialog.dismiss();
    }

    @Override
    public void loginWithWechat() {
        // Starts authorization in the Wechat app. The outcome arrives later through
        // WechatResultReceiver, which either calls requestWechatLogin or dismisses this dialog.
        // This dialog gets no cancel listener.
        if(wechatApiHelper.getWxApi().isWXAppInstalled()){
            wechatApiHelper.sendAuthRequest();
            loadingDialog.show(loggingHolder);
        } else {
            if(this.getWindow().getDecorView() != null) {
                Snackbar.make(this.getWindow().getDecorView(), R.string.wechat_app_not_installed, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Second Wechat step, run with the code from the broadcast. wechatLoginService exchanges the
     * code, then the same-user check runs, then the DataManager login.
     */
    private void requestWechatLogin(String code) {
        loadingDialog.show(loggingHolder, true);
        loadingDialog.show((dialog) -> cancelWechatLogin(dialog));
        loginId = null;
        pendingAccount = null;
        pendingLoginType = null;
        loginExtra = null;
        subscription = wechatLoginService.loginWithWechatCode(code)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((result)-> checkSameUserForWechat(result))
                .flatMap((result)-> requestWechatLoginResult(result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWechatLoginSucceeded,
                        this::onWechatLoginFailed);
    }

    private void cancelWechatLogin(DialogInterface dialog) {
        AndroidUtils.unsubscribeQuietly(subscription);
    }

    /**
     * Same capture and prompt rule as the Facebook check, but it tests for a Wechat session and
     * the Wechat id.
     */
    private Observable<WechatLoginResult> checkSameUserForWechat(WechatLoginResult req) {
        this.loginId = req.id;
        this.loginExtra = req.extra;

        final boolean shouldVerify = loginSession.hasLoggedInAccount()
                && !loginSession.isLoggedInWith(LoginResult.LoginType.wechat)
                && !loginSession.isAccountBound(req.id);

        final PublishSubject<WechatLoginResult> subject = PublishSubject.create();

        if(shouldVerify) {
            loadingDialog.dismiss();
            DialogUtils.showDialog(this,
                    getResources().getString(R.string.dialog_is_same_user_title),
                    getResources().getString(R.string.dialog_is_same_user_content,
                            loginSession.getBoundDisplayName()),
                    getResources().getString(R.string.dialog_is_same_user_no),
                    getResources().getString(R.string.dialog_is_same_user_yes),
                    false,
                    (confirm)->onWechatSameUserChoice(subject, req, confirm)
            );
        } else {
            return Observable.just(req);
        }
        return subject;
    }

    /**
     * Same pending-binding rule and dialog handling as the Facebook choice, for the Wechat chain.
     */
    private void onWechatSameUserChoice(PublishSubject<WechatLoginResult> subject, WechatLoginResult request, boolean confirm) {
        if(confirm) {
            final String account = loginSession.getBoundAccount();
            final LoginResult.LoginType type = loginSession.getBoundLoginType();
            if(!TextUtils.isEmpty(account) && type != null) {
                pendingAccount = account;
                pendingLoginType = type;
            }
        }
        subject.onNext(request);
        subject.onCompleted();
        loadingDialog.show(loggingHolder, true);
        loadingDialog.show((dialog) -> cancelWechatSameUserDialog(dialog));
    }

    private void cancelWechatSameUserDialog(DialogInterface dialog) {
        AndroidUtils.unsubscribeQuietly(subscription);
    }

    private Observable<LoginResult> requestWechatLoginResult(WechatLoginResult request) {
        return thirdPartyLoginRepository.loginWithWechat(request, pendingAccount, pendingLoginType);
    }

    /**
     * The dialog is dismissed here because this chain has no completion handler. The saved id and
     * extra come from checkSameUserForWechat.
     */
    private void onWechatLoginSucceeded(LoginResult result) {
        loadingDialog.dismiss();
        loginSession.saveLogin(loginId, LoginResult.LoginType.wechat, loginExtra);
        onLoginResult(result);
        Timber.d("Login Completed");
    }

    private void onWechatLoginFailed(Throwable error) {
        showLoginError(error);
        loadingDialog.dismiss();
        Timber.e(error, "Wechat login failed, error is : " + error.getMessage());
    }

    @Override
    public void loginWithKakao() {
        // Opens Kakao OAuth through UMShareAPI. umAuthListener receives the outcome once
        // onActivityResult forwards it.
        UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.KAKAO, umAuthListener);
    }

    /**
     * Created as a field initializer together with the activity. Its methods read and write the
     * activity's fields to run the whole Kakao flow.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            loadingDialog.show(loggingHolder);
            loadingDialog.show((dialog) -> cancelStart(dialog));
        }

        private void cancelStart(DialogInterface dialog) {
            AndroidUtils.unsubscribeQuietly(subscription);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The token is cleared first so an earlier value is never reused. A missing map or key
            // leaves it null, and then only the dialog is dismissed.
            accessToken = null;
            if(map != null && map.containsKey("accessToken")) {
                accessToken = map.get("accessToken");
            }

            if(!TextUtils.isEmpty(accessToken)) {
                pendingAccount = null;
                pendingLoginType = null;

                // Starts from a plain true only so the same-user check and the token login run as
                // one cancellable chain on the main thread.
                subscription = Observable.just(true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap((v)-> checkSameUser(v))
                        .flatMap((token)-> loginWithToken(token))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((result)->onTokenLoginSucceeded(result),
                                (error)->onTokenLoginFailed(error));


            } else {
                loadingDialog.dismiss();
            }
        }

        private Observable<String> checkSameUser(Boolean v) {
            // Unlike the other providers, there is no isAccountBound test: any logged-in session
            // that was not made with Kakao gets the prompt.
            final boolean shouldVerify = loginSession.hasLoggedInAccount()
                    && !loginSession.isLoggedInWith(LoginResult.LoginType.kakao);
            final PublishSubject<String> subject = PublishSubject.create();

            if(shouldVerify) {
                loadingDialog.dismiss();
                DialogUtils.showDialog(LoginActivity.this,
                        getResources().getString(R.string.dialog_is_same_user_title),
                        getResources().getString(R.string.dialog_is_same_user_content,
                                loginSession.getBoundDisplayName()),
                        getResources().getString(R.string.dialog_is_same_user_no),
                        getResources().getString(R.string.dialog_is_same_user_yes),
                        false,
                        (confirm)->onSameUserChoice(subject, confirm)
                );
            } else {
                return Observable.just(accessToken);
            }
            return subject;
        }

        // Same pending-binding rule as the other providers. It emits the stored access token so
        // loginWithToken can use it.
        private void onSameUserChoice(PublishSubject<String> subject, boolean confirm) {
            if(confirm) {
                final String account = loginSession.getBoundAccount();
                final LoginResult.LoginType type = loginSession.getBoundLoginType();
                if(!TextUtils.isEmpty(account) && type != null) {
                    pendingAccount = account;
                    pendingLoginType = type;
                }
            }
            subject.onNext(accessToken);
            subject.onCompleted();
            loadingDialog.show(loggingHolder, true);
            loadingDialog.show(dialog -> cancelSameUserCheck(dialog));
        }

        private void cancelSameUserCheck(DialogInterface dialog) {
            AndroidUtils.unsubscribeQuietly(subscription);
        }

        private Observable<LoginResult> loginWithToken(String token) {
            return thirdPartyLoginRepository.loginWithToken(token, pendingAccount, pendingLoginType);
        }


        private void onTokenLoginSucceeded(LoginResult result) {
            loadingDialog.dismiss();
            // Stores the access token itself as the session id, together with the extra from the
            // server result.
            loginSession.saveLogin(accessToken, LoginResult.LoginType.kakao, result.extra);
            onLoginResult(result);
            Timber.d("Login Completed");
        }

        private void onTokenLoginFailed(Throwable error) {
            showLoginError(error);
            loadingDialog.dismiss();
            Timber.e(error, "Kakao login failed, error is : "+error.getMessage());
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            loadingDialog.dismiss();
            throwable.printStackTrace();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            loadingDialog.dismiss();
        }
    };

    /**
     * LoginSession decides from the result whether the device list opens. Otherwise a null error
     * makes showLoginError show the generic failure dialog.
     */
    public void onLoginResult(LoginResult result) {
        if(loginSession.shouldOpenDeviceList(result)) {
            startActivity(DeviceListActivity.createIntent(this));
            finish();
        }else {
            showLoginError(null);
        }
    }

    private class WechatResultReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive after the activity has started finishing are ignored.
            if (LoginActivity.this == null || LoginActivity.this.isFinishing()) {
                return;
            }


            String action = intent.getAction();
            // Only the registered action is handled. A missing errCode reads as -1 and takes the
            // else branch, which just closes the loading dialog.
            if(action.equals("com.ixrelio.wxapi.WXEntryActivity.callback")){
                // errCode 0 means the Wechat authorization succeeded
                if(intent.getIntExtra("errCode", -1) == 0){
                    String code = intent.getStringExtra("code");
                    Timber.e("succeed to get the code from wechat");
                    requestWechatLogin(code);
                } else {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * An ApiException shows nothing here. A null error, as passed by onLoginResult, and every
     * other error show the generic login-failed dialog with an OK button whose handler does
     * nothing.
     */
    public void showLoginError(Throwable error) {
        if(error == null || !(error instanceof ApiException)) {
            DialogUtils.showDialog(this,
                    getResources().getString(R.string.login_failed),
                    "OK",
                    true,
                    LoginActivity::onNoNetworkDialogClosed
            );
        }
    }

    private static void onNoNetworkDialogClosed(boolean confirm) {

    }

    @Override
    public void onBackPressed() {
        // Going back from the register form returns to the login form only when email login is
        // enabled; in every other case the activity closes.
        if(registerContainer.getVisibility() == View.VISIBLE
                && loginOptions.isEmailEnabled()) {
            showLoginForm();
        } else {
            finish();
        }
    }
}
