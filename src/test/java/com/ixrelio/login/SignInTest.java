/*
 * Runs the three sign-in paths below the UI: the WeChat helper and WechatLoginService, the
 * Facebook SDK login request, and CustomLoginService with a mailed code. setUp starts a local
 * server and publishes its address through the antiloss.server property. It also builds ApiModule
 * and ApplicationModule on that address, so direct service calls and the application's DataManager
 * reach the same server. Each test checks the provider's result and then the DataManager login
 * that follows it.
 */
package com.ixrelio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.FacebookSdk;
import com.ixrelio.AntilossApplication;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.data.remote.ApiModule;
import com.ixrelio.exception.ApiException;
import com.ixrelio.injection.module.ApplicationModule;
import com.ixrelio.login.model.FacebookLoginResult;
import com.ixrelio.login.model.LoginResult;
import com.ixrelio.login.model.WechatLoginResult;
import com.ixrelio.login.service.CustomLoginService;
import com.ixrelio.login.service.LoginSession;
import com.ixrelio.login.service.WechatLoginService;
import com.ixrelio.peers.signin.FacebookPeer;
import com.ixrelio.peers.signin.WechatPeer;
import com.ixrelio.server.StandInServer;
import com.ixrelio.wxapi.WXEntryActivity;
import com.ixrelio.wxapi.WechatApiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import rx.observers.TestSubscriber;

/**
 * Issue 4: the sign-in providers run for real (Facebook SDK, WeChat OpenSDK) against stand-ins of
 * their other side, and their results get the user in at the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AntilossApplication.class)
public class SignInTest {

    private StandInServer server;
    private AntilossApplication app;
    private ApiModule api;
    private ApplicationModule appModule;
    private HttpUrl base;

    @Before
    public void setUp() throws IOException {
        server = new StandInServer();
        // Port 0 lets the server choose a free port, and start returns the one it took.
        String address = "http://localhost:" + server.start(0);
        // The application's DataManager reads this property, so it reaches the same server;
        // tearDown clears it so the address does not reach the next test.
        System.setProperty("antiloss.server", address);
        app = (AntilossApplication) RuntimeEnvironment.getApplication();
        api = new ApiModule(address);
        appModule = new ApplicationModule(app);
        // This one base URL feeds both the OkHttp client and the remote service built in the
        // WeChat test.
        base = api.provideChangeableBaseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("antiloss.server");
    }

    @Test
    public void theCodeWechatHandsBackGivesTheUsersId() throws Exception {
        WechatPeer wechat = new WechatPeer(app, server);
        wechat.install();
        WechatApiHelper helper = new WechatApiHelper(app);
        // The peer's install is what makes the OpenSDK report WeChat as installed.
        assertTrue(helper.getWxApi().isWXAppInstalled());
        List<Intent> callbacks = new ArrayList<>();
        // Collects the broadcasts WXEntryActivity sends for each WeChat response, so the test can
        // read errCode and code.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callbacks.add(intent);
            }
        }, new IntentFilter(WXEntryActivity.ACTION_CALLBACK));

        helper.sendAuthRequest();
        String code = wechat.agree("o-ada", "Ada");
        // agree answers at once: one callback, with errCode 0, carries the same code agree
        // returned.
        assertEquals(1, callbacks.size());
        assertEquals(0, callbacks.get(0).getIntExtra("errCode", -1));
        assertEquals(code, callbacks.get(0).getStringExtra("code"));

        WechatLoginService service = new WechatLoginService(app,
                api.provideThirdRemoteService(appModule.provideOkHttpClient(base), base));
        // The code is exchanged at the server for the user's id, o-ada, and name, Ada.
        WechatLoginResult result = service.loginWithWechatCode(code).toBlocking().single();
        assertEquals("o-ada", result.id);
        assertEquals("Ada", result.extra);
        assertEquals("Ada", app.getComponent().dataManager().loginWithWechat(result, null, null).toBlocking().single().extra);
        // A used code fails, and toBlocking surfaces the failure as IllegalStateException.
        try {
            service.loginWithWechatCode(code).toBlocking().single();
            fail("a code works once");
        } catch (IllegalStateException expected) {
            // WeChat refuses the used code
        }

        // A refusal still sends a callback, this time with a nonzero errCode.
        helper.sendAuthRequest();
        wechat.refuse();
        assertEquals(2, callbacks.size());
        assertTrue(callbacks.get(1).getIntExtra("errCode", 0) != 0);
    }

    @Test
    public void theFacebookRequestEmitsTheSignedInUser() throws Exception {
        // Points the Facebook SDK at localhost, where the peer answers, before initialising it.
        FacebookSdk.setFacebookDomain("localhost");
        FacebookSdk.setApplicationId(app.getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(app);
        TestSubscriber<FacebookLoginResult> subscriber = new TestSubscriber<>();
        // refCount connects the shared request when this subscriber joins, so it is already
        // listening when the peer signs in.
        app.getComponent().facebookLoginService().getLoginRequest().refCount().subscribe(subscriber);

        String token = new FacebookPeer(app).signIn("10001", "Ada Lovelace");
        subscriber.assertNoErrors();
        subscriber.assertCompleted();
        FacebookLoginResult result = subscriber.getOnNextEvents().get(0);
        assertEquals("10001", result.id);
        assertEquals("10001", result.facebookUserId);
        assertEquals("Ada Lovelace", result.extra);
        // The result carries the very access token the peer issued.
        assertEquals(token, result.accessToken);
        assertEquals("Ada Lovelace", app.getComponent().dataManager().loginWithFacebook(result, null, null).toBlocking().single().extra);
    }

    @Test
    public void theMailedCodeSignsIn() {
        DataManager dataManager = app.getComponent().dataManager();
        CustomLoginService service = new CustomLoginService(dataManager);
        LoginSession session = new LoginSession(app, app.getComponent().appPreferences());
        LoginResult form = new LoginResult();
        form.email = "ada@example.org";

        // A code must be sent first; the server then keeps it for lastSignInCode.
        dataManager.sendAuthCode(form.email, null, null).toBlocking().single();
        try {
            // A wrong code fails with WRONG_CODE and leaves no session.
            service.login(form, "wrong").toBlocking().single();
            fail("a wrong code signs no one in");
        } catch (ApiException e) {
            assertEquals(StandInServer.WRONG_CODE, e.getCode());
        }
        assertFalse(session.isLoggedIn());

        // The right code stores the session token, so a LoginSession on the application's
        // preferences now reports being logged in.
        LoginResult result = service.login(form, server.lastSignInCode(form.email)).toBlocking().single();
        assertEquals("ada@example.org", result.email);
        assertTrue(session.isLoggedIn());
        assertTrue(session.shouldOpenDeviceList(result));
    }
}
