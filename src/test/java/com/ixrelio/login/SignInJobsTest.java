/*
 * Drives LoginActivity through whole sign-ins under Robolectric. open() reaches the screen as a
 * signed-out launch does: it lets DeviceListActivity redirect and builds the login screen from the
 * intent it started. Buttons are then clicked for e-mail code, Facebook, WeChat and Kakao, with
 * peer helpers answering for each provider and harness.server answering API calls. Success is
 * checked by assertOpensDeviceList, which needs a finishing screen, a started DeviceListActivity
 * and a session token. bindEmailUser seeds an e-mail binding so that a later Kakao sign-in asks
 * whether it is the same user.
 */
package com.ixrelio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.idle;
import static com.ixrelio.AppHarness.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.login.model.LoginResult;
import com.ixrelio.login.service.LoginSession;
import com.ixrelio.peers.signin.FacebookPeer;
import com.ixrelio.peers.signin.KakaoPeer;
import com.ixrelio.peers.signin.WechatPeer;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 6: the sign-in jobs U02–U07 on LoginActivity, opened as the launcher opens it for a
 * signed-out user, through the provider stand-ins and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private AppHarness harness;
    private AppPreferences prefs;
    private LoginSession session;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness();
        prefs = harness.component.appPreferences();
        // Built on the harness's own preferences so session checks see what the activity wrote.
        session = new LoginSession(harness.app, prefs);
    }

    @After
    public void tearDown() {
        harness.close();
    }

    @Test
    public void theMailedCodeSignsInAndOpensTheDeviceList() throws Exception {
        LoginActivity login = open();
        assertFalse(login.findViewById(R.id.login_kakao_button).isShown()); // neither app is installed
        assertFalse(login.findViewById(R.id.login_wechat_button).isShown());
        login.findViewById(R.id.btn_email_click).performClick();
        ((TextInputLayout) login.findViewById(R.id.user_email_wrapper)).getEditText().setText("ada@example.org");
        login.findViewById(R.id.get_verify_code).performClick();
        // The code field appears only after the send-code request returns, so the test polls for
        // it instead of assuming a delay.
        until(() -> login.findViewById(R.id.password_edit_text).isShown());
        assertEquals("Verification code sent.", ShadowToast.getTextOfLatestToast());
        // The real code is read back from the server, not predicted.
        String code = harness.server.lastSignInCode("ada@example.org");
        assertTrue(login.findViewById(R.id.password_edit_text).isShown());

        // Picks a code that must be wrong: if the mailed code happens to be 000000 it sends
        // 000001, otherwise it sends 000000.
        enterCode(login, code.equals("000000") ? "000001" : "000000");
        assertEquals(harness.app.getString(R.string.error_40002), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A wrong code leaves the screen open and stores no access token.
        assertNull(prefs.getAccessToken());

        enterCode(login, code);
        assertOpensDeviceList(login);
        assertEquals("ada@example.org", session.getBoundAccount());
        assertEquals(LoginResult.LoginType.email, session.getBoundLoginType());
    }

    @Test
    public void facebookSignsIn() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.login_fb_button).performClick();
        // Lets the click's pending work run so the sign-in is under way before the peer answers.
        idle(3);
        new FacebookPeer(harness.app).signIn("10001", "Ada Lovelace");
        until(login::isFinishing);
        assertOpensDeviceList(login);
        assertEquals("10001", session.getBoundAccount());
        assertEquals("Ada Lovelace", session.getBoundDisplayName());
    }

    @Test
    public void wechatSignsIn() throws Exception {
        WechatPeer wechat = new WechatPeer(harness.app, harness.server);
        // The WeChat button shows only when WeChat is installed, so install comes before open.
        wechat.install();
        LoginActivity login = open();
        assertTrue(login.findViewById(R.id.login_wechat_button).isShown());
        login.findViewById(R.id.login_wechat_button).performClick();
        idle(3);
        wechat.agree("o-ada", "Ada");
        until(login::isFinishing);
        assertOpensDeviceList(login);
        assertEquals("o-ada", session.getBoundAccount());
        assertEquals(LoginResult.LoginType.wechat, session.getBoundLoginType());
    }

    @Test
    public void kakaoSignsIn() throws Exception {
        LoginActivity login = kakaoSignIn("ada");
        until(login::isFinishing);
        assertOpensDeviceList(login);
        assertEquals(LoginResult.LoginType.kakao, session.getBoundLoginType());
        assertTrue(session.getBoundDisplayName().startsWith("kakao-")); // the server's new user
    }

    @Test
    public void theSameUserJoinsTheAccountBoundOnThePhone() throws Exception {
        // An existing e-mail binding is what makes the Kakao sign-in ask whether this is the same
        // user.
        bindEmailUser();
        LoginActivity login = kakaoSignIn("ada");
        Dialog asked = shownDialog();
        assertEquals("This phone is already linked to ada@example.org. Is this the same user?",
                ((TextView) asked.findViewById(R.id.dialog_yes_or_no_content)).getText().toString());
        // Confirming joins the Kakao sign-in to the bound e-mail account, so the bound name
        // becomes that user's server name, ada, not a new kakao- user.
        asked.findViewById(R.id.dialog_yes_or_no_confirm).performClick();
        until(login::isFinishing);
        assertOpensDeviceList(login);
        assertEquals("ada", session.getBoundDisplayName()); // the e-mail user's name at the server
    }

    @Test
    public void anotherUserOrTheSameMethodStaysApart() throws Exception {
        bindEmailUser();
        LoginActivity login = kakaoSignIn("bob");
        // Cancelling keeps the Kakao user separate: the server makes a new user and the binding
        // moves to it.
        shownDialog().findViewById(R.id.dialog_yes_or_no_cancel).performClick();
        until(login::isFinishing);
        assertOpensDeviceList(login);
        assertTrue(session.getBoundDisplayName().startsWith("kakao-"));

        // another e-mail address while an e-mail account is bound: no question
        prefs.setAccessToken(null);
        session.saveLogin("ada@example.org", LoginResult.LoginType.email, "ada@example.org");
        login = open();
        login.findViewById(R.id.btn_email_click).performClick();
        ((TextInputLayout) login.findViewById(R.id.user_email_wrapper)).getEditText().setText("bob@example.org");
        login.findViewById(R.id.get_verify_code).performClick();
        // No dialog is answered here: sending the code alone moves the binding to the new address.
        until(() -> {
            assertNotNull(harness.server.lastSignInCode("bob@example.org"));
            assertEquals("bob@example.org", session.getBoundAccount());
            return true;
        });
    }

    @Test
    public void refusedOrCancelledSignInsStayOnTheLoginScreen() throws Exception {
        WechatPeer wechat = new WechatPeer(harness.app, harness.server);
        wechat.install();
        new KakaoPeer(harness.app).install();
        LoginActivity login = open();
        login.findViewById(R.id.login_wechat_button).performClick();
        idle(3);
        assertNotNull(shownDialog()); // waiting for WeChat
        // Refusing on the WeChat side closes the waiting dialog and signs no one in.
        wechat.refuse();
        idle(3);
        assertNull(shownDialog());

        login.findViewById(R.id.login_kakao_button).performClick();
        // Hands the Kakao activity the screen started back with RESULT_CANCELED, as a user backing
        // out would.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle(3);
        assertNull(shownDialog());
        assertFalse(login.isFinishing());
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void withoutTheServerTheScreenSaysSignInFailed() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.btn_email_click).performClick();
        TextInputLayout email = login.findViewById(R.id.user_email_wrapper);
        // An address without a domain fails validation before any request, so the server records
        // no code for it.
        email.getEditText().setText("ada@");
        login.findViewById(R.id.get_verify_code).performClick();
        idle(3);
        assertEquals("Please enter a valid e-mail address.", email.getError().toString());
        assertNull(harness.server.lastSignInCode("ada@"));

        // With the server stopped, sending the code fails, a toast reports it and the code field
        // stays hidden.
        harness.server.stop();
        email.getEditText().setText("ada@example.org");
        login.findViewById(R.id.get_verify_code).performClick();
        until(() -> shownDialog() == null);
        assertEquals("Could not send the verification code.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.findViewById(R.id.password_edit_text).isShown());

        // Leaves the e-mail section so the Facebook button can be used. That sign-in then fails at
        // the stopped server and reports in a dialog, not a toast.
        login.findViewById(R.id.btn_email_back_click).performClick();
        login.findViewById(R.id.login_fb_button).performClick();
        idle(3);
        new FacebookPeer(harness.app).signIn("10001", "Ada Lovelace");
        until(() -> shownDialog().findViewById(R.id.dialog_yes_content) != null);
        assertEquals("Login failed.", ((TextView) shownDialog().findViewById(R.id.dialog_yes_content)).getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreeingToThePrivacyPolicyIsKept() throws Exception {
        // The locale is set before opening because the privacy dialog is asked only in Chinese, as
        // the next test shows with en-rUS.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        LoginActivity login = open();
        Dialog privacy = shownDialog();
        assertEquals("隱私政策", ((TextView) privacy.findViewById(R.id.dialog_yes_or_no_title)).getText().toString());
        privacy.findViewById(R.id.dialog_yes_or_no_confirm).performClick();
        // Agreeing is stored, so the next launch skips the dialog.
        assertTrue(prefs.isPrivacyShowed());
        assertFalse(login.isFinishing());
        open();
        assertNull(shownDialog()); // asked once
    }

    @Test
    public void decliningThePrivacyPolicyClosesTheApp() throws Exception {
        RuntimeEnvironment.setQualifiers("zh-rCN");
        LoginActivity login = open();
        Dialog privacy = shownDialog();
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.dialog_yes_or_no_title)).getText().toString());
        privacy.findViewById(R.id.dialog_yes_or_no_cancel).performClick();
        // Declining finishes the screen and stores nothing, yet the en-rUS launch below still
        // shows no dialog.
        assertTrue(login.isFinishing());
        assertFalse(prefs.isPrivacyShowed());

        RuntimeEnvironment.setQualifiers("en-rUS");
        open();
        assertNull(shownDialog()); // only asked in Chinese
    }

    /** The login screen as the launcher opens it for a signed-out user. */
    private LoginActivity open() throws Exception {
        // A signed-out DeviceListActivity finishes and starts the login screen. The test builds
        // LoginActivity from exactly that intent, so the screen gets whatever the launcher put in
        // it.
        Activity home = Robolectric.buildActivity(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app)).setup().get();
        until(home::isFinishing);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Lets startup work such as the privacy dialog settle before the caller interacts.
        idle(2);
        return login;
    }

    /**
     * Installs Kakao so its button shows, taps it and answers as the given account. It returns
     * without waiting, so callers choose whether to expect a question dialog or a finished screen.
     */
    private LoginActivity kakaoSignIn(String account) throws Exception {
        KakaoPeer kakao = new KakaoPeer(harness.app);
        kakao.install();
        LoginActivity login = open();
        assertTrue(login.findViewById(R.id.login_kakao_button).isShown());
        login.findViewById(R.id.login_kakao_button).performClick();
        kakao.signIn(login, account);
        idle(3);
        return login;
    }

    /** The server knows the e-mail user "ada", the phone is bound to it and signed out. */
    private void bindEmailUser() {
        // Signs the e-mail user in at the server so it exists there, then drops the token so the
        // phone is signed out but still bound.
        harness.signIn("ada@example.org");
        prefs.setAccessToken(null);
        session.saveLogin("ada@example.org", LoginResult.LoginType.email, "ada@example.org");
    }

    private void enterCode(LoginActivity login, String code) throws Exception {
        ((TextView) login.findViewById(R.id.password_edit_text)).setText(code);
        login.findViewById(R.id.custom_login_button).performClick();
        // Waits until no dialog is showing, so the sign-in answer has been handled before the
        // caller checks toasts or the token.
        until(() -> shownDialog() == null);
    }

    private void assertOpensDeviceList(LoginActivity login) {
        assertTrue(login.isFinishing());
        // Reads the intent this activity started, so it proves the device list was opened from the
        // login screen.
        assertEquals(DeviceListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(session.isLoggedIn());
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already closed, so only a showing one counts; null
        // means nothing is on screen.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
