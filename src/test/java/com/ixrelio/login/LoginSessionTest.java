/*
 * Checks how LoginSession keeps the account bound to the phone apart from the server access token,
 * and how UserManager reports both. The binding is written by saveLogin and survives
 * prefs.clearAll, while being signed in follows only the access token. The second test checks how
 * LoginOptions picks which section of the login form shows in each mode, and that e-mail sections
 * stay hidden when custom sign-in is off. The session and UserManager share one AppPreferences, so
 * a write made through either is seen by the next check.
 */
package com.ixrelio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrelio.core.manager.UserManager;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.login.model.LoginResult;
import com.ixrelio.login.service.LoginSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 4: the bound account and the same-user rules the sign-in screen asks for, and what the
 * login form shows in each step.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every session and UserManager built below, so a token set here is what all of them
     * report as signed in.
     */
    private final AppPreferences prefs = new AppPreferences(app);

    @Test
    public void theBoundAccountOutlivesTheSessionAndAnswersTheSameUserQuestions() {
        LoginSession session = new LoginSession(app, prefs);
        UserManager user = new UserManager(prefs, session);
        assertFalse(session.hasLoggedInAccount());
        assertNull(session.getBoundLoginType());
        assertEquals("", user.getAccount());

        // e-mail: bound when the code is sent, shown by its address
        session.saveLogin("ada@example.org", LoginResult.LoginType.email, "ada@example.org");
        assertTrue(session.hasLoggedInAccount());
        assertTrue(session.isLoggedInWith(LoginResult.LoginType.email));
        assertFalse(session.isLoggedInWith(LoginResult.LoginType.facebook));
        assertTrue(session.isAccountBound("ada@example.org"));
        assertFalse(session.isAccountBound("10001"));
        assertEquals("ada@example.org", user.getAccount());
        // Binding alone does not sign in: no access token is set yet, so isLoggedIn and
        // shouldOpenDeviceList both stay false.
        assertFalse(session.isLoggedIn());
        assertFalse(session.shouldOpenDeviceList(new LoginResult()));

        // the server session is what signs in; the binding stays when it goes
        prefs.setAccessToken("s-1");
        assertTrue(session.isLoggedIn());
        assertTrue(user.isLoggedIn());
        assertTrue(session.shouldOpenDeviceList(new LoginResult()));
        // Even with a token present, a null result never opens the device list.
        assertFalse(session.shouldOpenDeviceList(null));
        prefs.clearAll();
        assertFalse(user.isLoggedIn());
        // A new LoginSession on the same preferences still reads the e-mail binding after
        // clearAll, so clearAll does not remove the bound account.
        assertEquals(LoginResult.LoginType.email, new LoginSession(app, prefs).getBoundLoginType());

        // a social sign-in rebinds the phone and shows the name it brought
        session.saveLogin("10001", LoginResult.LoginType.facebook, "Ada Lovelace");
        assertEquals("10001", session.getBoundAccount());
        assertEquals(LoginResult.LoginType.facebook, session.getBoundLoginType());
        assertEquals("Ada Lovelace", session.getBoundDisplayName());
        // Rebinding replaces the e-mail account rather than adding a second one, so the old
        // address no longer counts as bound.
        assertFalse(session.isAccountBound("ada@example.org"));
    }

    @Test
    public void eachStepShowsOneSectionOfTheForm() {
        LoginOptions options = new LoginOptions();
        // Custom sign-in has to be enabled first, because the last block shows the e-mail sections
        // stay hidden without it.
        options.setCustomEnabled(true);
        options.setMode(LoginOptions.LoginMode.withEmail);
        assertTrue(options.logInVisibility());
        assertFalse(options.emailVisibility());
        assertFalse(options.login2Visibility());
        options.setMode(LoginOptions.LoginMode.enterEmail);
        assertFalse(options.logInVisibility());
        assertTrue(options.emailVisibility());
        assertFalse(options.login2Visibility());
        options.setMode(LoginOptions.LoginMode.enterCode);
        assertFalse(options.emailVisibility());
        assertTrue(options.login2Visibility());

        // without the e-mail sign-in its sections never show
        options.setCustomEnabled(false);
        assertFalse(options.isEmailEnabled());
        assertFalse(options.login2Visibility());
        options.setMode(LoginOptions.LoginMode.enterEmail);
        assertFalse(options.emailVisibility());
    }
}
