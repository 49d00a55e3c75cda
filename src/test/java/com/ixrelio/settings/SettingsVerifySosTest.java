/*
 * Drives the settings, user-verification, password, SOS and select-device screens under
 * Robolectric, each test starting from a signed-in AppHarness and closing it afterwards. Screens
 * are built directly with open, and the start request a screen makes is taken from its shadow and
 * used to build the next screen. The answer helper then passes the called screen's result back to
 * its caller, the way the system delivers results. Password screens are driven by enter, which
 * drags the four digit wheels with touch events and taps confirm. Assertions read AppPreferences
 * and views found by walking view trees with the texts helpers.
 */
package com.ixrelio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.idle;
import static com.ixrelio.AppHarness.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.databinding.SettingBinding;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.MatchPasswordActivity;
import com.ixrelio.view.activity.ResetPasswordActivity;
import com.ixrelio.view.activity.SelectDeviceActivity;
import com.ixrelio.view.activity.SetPasswordActivity;
import com.ixrelio.view.activity.SettingActivity;
import com.ixrelio.view.activity.SosActivity;
import com.ixrelio.view.activity.UserVerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 16: settings (U31), verification by fingerprint or app password (U32), setting the app
 * password (U33), SOS (U29) and the select-device screen (U41).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsVerifySosTest {

    /**
     * Recreated in setUp before every test and closed in tearDown, so no screen or preference
     * object is carried from one test to the next.
     */
    private AppHarness harness;
    private AppPreferences preferences;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness();
        harness.signIn("ada@example.org");
        // These are the harness component's preferences, so values the screens write are read back
        // here, and values set here are seen by screens opened later.
        preferences = harness.component.appPreferences();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test fails, so the harness is always closed.
        harness.close();
    }

    @Test
    public void settingsFromHomeTurnsAuthenticationOffAfterThePasswordAndShowsAirplaneMode() throws Exception {
        // A secure keyguard is what lets the authentication switch be changed; the second test
        // shows the switch disabled without one.
        secureLockScreen();
        // Home gets ten idle rounds to settle, while most other screens here get a single round.
        DeviceListActivity home = open(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app), 10);
        home.findViewById(R.id.setting).performClick();
        // Settings is built from the intent that home's setting button started, not from a fresh
        // intent.
        SettingActivity settings = open(SettingActivity.class, shadowOf(home).getNextStartedActivity(), 1);
        SettingBinding binding = binding(settings);
        assertTrue(binding.authenticationSwitch.isChecked() && binding.authenticationSwitch.isEnabled());

        // Tapping the item asks for verification with REQUEST_CODE_SETTING, and that request code
        // is how the result routed back later is matched.
        binding.authenticationItem.performClick();
        IntentForResult verify = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(SettingActivity.REQUEST_CODE_SETTING, verify.requestCode);
        UserVerifyActivity verifier = open(UserVerifyActivity.class, verify.intent, 1);
        // The password route starts MatchPasswordActivity for a result from the verifier.
        verifier.findViewById(R.id.btn_password).performClick();
        IntentForResult match = shadowOf(verifier).getNextStartedActivityForResult();
        MatchPasswordActivity matcher = open(MatchPasswordActivity.class, match.intent, 1);
        enter(matcher, 1, 1, 1, 1); // the default password
        // Results are passed back innermost first: the matcher's result goes to the verifier,
        // which then finishes, and the verifier's result goes to settings, which turns
        // authentication off.
        answer(verifier, match, matcher);
        answer(settings, verify, verifier);
        assertFalse(preferences.isLuggageAuthentication());
        assertFalse(binding.authenticationSwitch.isChecked());

        // The engine's airport timer reads the phone's airplane mode and tells the open screen.
        View airplane = ((ViewGroup) binding.getRoot()).getChildAt(2);
        // getChildAt(2) is the root's third child, and checked reads the first CompoundButton
        // inside it; the switch is off before the timer runs.
        assertFalse(checked(airplane));
        // Both the in-airport flag and the system airplane-mode setting are in place before the
        // timer starts, so its reading sees them.
        preferences.setInAirport(true);
        Settings.Global.putInt(harness.app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        harness.component.beaconDeviceManager().startAirportTimer();
        // The switch changes asynchronously, so the test waits with until before it asserts.
        until(() -> checked(airplane));
        assertTrue(checked(airplane));
    }

    @Test
    public void withoutASecureLockScreenAuthenticationStaysOnAndAnUnfinishedVerificationKeepsIt() throws Exception {
        // Authentication is stored as off here, yet a settings screen opened without a secure lock
        // screen reports it on and disables the switch.
        preferences.setLuggageAuthentication(false);
        SettingActivity settings = open(SettingActivity.class, new Intent(harness.app, SettingActivity.class), 1);
        SettingBinding binding = binding(settings);
        assertTrue(preferences.isLuggageAuthentication());
        assertTrue(binding.authenticationSwitch.isChecked());
        assertFalse(binding.authenticationSwitch.isEnabled());
        binding.authenticationItem.performClick();
        // With the switch disabled, tapping the item starts no verification at all.
        assertNull(shadowOf(settings).getNextStartedActivity());

        secureLockScreen();
        // A new settings screen is opened so that it sees the secure lock screen set just before.
        settings = open(SettingActivity.class, new Intent(harness.app, SettingActivity.class), 1);
        binding(settings).authenticationItem.performClick();
        IntentForResult verify = shadowOf(settings).getNextStartedActivityForResult();
        UserVerifyActivity verifier = open(UserVerifyActivity.class, verify.intent, 1);
        verifier.findViewById(R.id.btn_password).performClick();
        IntentForResult match = shadowOf(verifier).getNextStartedActivityForResult();
        // Leaving the password screen closes it with result 1, which verifies nothing.
        answer(verifier, match, Robolectric.buildActivity(MatchPasswordActivity.class, match.intent).setup().pause().get());
        // A result that verifies nothing leaves the verifier open instead of finishing it.
        assertFalse(verifier.isFinishing());
        // Only the back button finishes the verifier here, and the result it hands to settings
        // leaves authentication on.
        verifier.findViewById(R.id.back).performClick();
        answer(settings, verify, verifier);
        assertTrue(preferences.isLuggageAuthentication());
        assertTrue(binding(settings).authenticationSwitch.isChecked());
    }

    @Test
    public void privacyLinkOnlyInChineseLocalesAndChinaItemOnlyInTheChinaRegion() throws Exception {
        SettingActivity settings = open(SettingActivity.class, new Intent(harness.app, SettingActivity.class), 1);
        // Under the default qualifiers, with the China flag unset, both the link and the China
        // region item are hidden.
        assertEquals(View.GONE, binding(settings).privacyPolicyText.getVisibility());
        assertEquals(View.GONE, binding(settings).chinaRegionItem.getVisibility());

        // setQualifiers only affects screens built afterwards, which is why each case opens a
        // fresh settings screen.
        preferences.setInChina(true);
        RuntimeEnvironment.setQualifiers("zh-rTW");
        settings = open(SettingActivity.class, new Intent(harness.app, SettingActivity.class), 1);
        TextView link = binding(settings).privacyPolicyText;
        assertEquals(View.VISIBLE, link.getVisibility());
        // The link shows the text of the zh-rTW string resource.
        assertEquals("隱私政策", link.getText().toString());
        assertEquals(View.VISIBLE, binding(settings).chinaRegionItem.getVisibility());

        // With plain zh the link is hidden again, while the China flag stays set from the step
        // above.
        RuntimeEnvironment.setQualifiers("zh");
        settings = open(SettingActivity.class, new Intent(harness.app, SettingActivity.class), 1);
        assertEquals(View.GONE, binding(settings).privacyPolicyText.getVisibility());
    }

    @Test
    public void aFingerprintTheSystemAcceptsVerifiesTheUserForTheSetting() throws Exception {
        // The fingerprint system feature and a secure lock screen are both set before the
        // fingerprint button is tried.
        shadowOf(harness.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        secureLockScreen();
        SettingActivity settings = open(SettingActivity.class, new Intent(harness.app, SettingActivity.class), 1);
        binding(settings).authenticationItem.performClick();
        IntentForResult verify = shadowOf(settings).getNextStartedActivityForResult();
        UserVerifyActivity verifier = open(UserVerifyActivity.class, verify.intent, 1);
        verifier.findViewById(R.id.btn_fingerprint).performClick();
        // The fingerprint button shows a dialog, and the success callback below closes it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((ShadowFingerprintManager) Shadow.extract(harness.app.getSystemService(FingerprintManager.class))).authenticationSucceeds();
        // authenticationSucceeds on the shadow delivers a success to the app's callback; one idle
        // round lets the dialog close and the verifier finish.
        idle(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        answer(settings, verify, verifier);
        // A fingerprint success counts as verification just as the password does, so
        // authentication goes off.
        assertFalse(preferences.isLuggageAuthentication());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheResetPathOpensResetPassword() throws Exception {
        MatchPasswordActivity matcher = open(MatchPasswordActivity.class, new Intent(harness.app, MatchPasswordActivity.class), 1);
        // The digits 1,1,1,2 differ from the default 1111 in the last digit, so the matcher stays
        // open and shows the wrong-password text somewhere in its window.
        enter(matcher, 1, 1, 1, 2);
        assertFalse(matcher.isFinishing());
        assertTrue(texts(matcher.getWindow().getDecorView()).contains(matcher.getString(R.string.password_wrong)));

        // EXTRA_RESET_PASSWORD puts the verifier on the reset route, whose password screen asks
        // for the old password.
        Intent reset = new Intent(harness.app, UserVerifyActivity.class).putExtra(UserVerifyActivity.EXTRA_RESET_PASSWORD, true);
        UserVerifyActivity verifier = open(UserVerifyActivity.class, reset, 1);
        verifier.findViewById(R.id.btn_password).performClick();
        IntentForResult match = shadowOf(verifier).getNextStartedActivityForResult();
        matcher = open(MatchPasswordActivity.class, match.intent, 1);
        assertEquals(matcher.getString(R.string.password_input_old), ((TextView) matcher.findViewById(R.id.tv_password_hint)).getText().toString());
        enter(matcher, 1, 1, 1, 1);
        answer(verifier, match, matcher);
        // After a correct old password, the verifier starts ResetPasswordActivity as a plain
        // start, not for a result, and finishes itself.
        Intent resetPassword = shadowOf(verifier).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), resetPassword.getComponent().getClassName());
        assertTrue(verifier.isFinishing());
        // Wheels set to 2,0,2,6 are stored as the four-character string "2026".
        enter(open(ResetPasswordActivity.class, resetPassword, 1), 2, 0, 2, 6);
        assertEquals("2026", preferences.getAppPassword());
    }

    @Test
    public void aNewPasswordIsStoredAndThenMatched() throws Exception {
        SetPasswordActivity setter = open(SetPasswordActivity.class, new Intent(harness.app, SetPasswordActivity.class), 1);
        assertEquals(1, ((WheelPicker) setter.findViewById(R.id.wheel_picker_4)).getCurrentItemPosition()); // preset "1111"
        // With the preset 1111 every wheel starts at position 1, so wheel 1 drags back one row,
        // wheel 2 forward three, wheel 3 forward six and wheel 4 not at all.
        enter(setter, 0, 4, 7, 1);
        // The digits are stored as a string, so the leading zero is kept.
        assertEquals("0471", preferences.getAppPassword());
        assertTrue(setter.isFinishing());

        MatchPasswordActivity matcher = open(MatchPasswordActivity.class, new Intent(harness.app, MatchPasswordActivity.class), 1);
        enter(matcher, 0, 4, 7, 1);
        assertTrue(matcher.isFinishing());
        // A match finishes the matcher with RESULT_OK as its result code.
        assertEquals(Activity.RESULT_OK, shadowOf(matcher).getResultCode());
    }

    @Test
    public void sosTurnsOnOnlyWithAnElevenDigitPhone() throws Exception {
        SosActivity sos = open(SosActivity.class, new Intent(harness.app, SosActivity.class), 1);
        TextView switchView = sos.findViewById(R.id.sw_sos);
        switchView.performClick();
        // With no phone stored, tapping the switch leaves SOS off in both the preferences and the
        // switch, and shows a toast.
        assertFalse(preferences.isSosEnabled() || checked(switchView));
        assertEquals("请设置紧急联系人手机号", ShadowToast.getTextOfLatestToast());

        // An eleven-digit number is stored and shown exactly as typed.
        typePhone(sos, "13800138000");
        assertEquals("13800138000", preferences.getSosPhone());
        assertEquals("13800138000", ((TextView) sos.findViewById(R.id.tv_phone)).getText().toString());
        // Only once a valid phone is stored does the switch turn SOS on.
        switchView.performClick();
        assertTrue(preferences.isSosEnabled());

        // Any other length clears the phone and turns SOS off.
        typePhone(sos, "1380013800");
        // Ten digits clear the stored phone to the empty string, the label shows its unset text,
        // the switch goes off and a new toast appears.
        assertEquals("", preferences.getSosPhone());
        assertEquals("未设置", ((TextView) sos.findViewById(R.id.tv_phone)).getText().toString());
        assertFalse(preferences.isSosEnabled() || checked(switchView));
        assertEquals("请输入中国大陆11位手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectDeviceClosesOnItsButton() throws Exception {
        SelectDeviceActivity screen = open(SelectDeviceActivity.class, SelectDeviceActivity.createIntent(harness.app), 1);
        screen.findViewById(R.id.activity_select_select_btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    private void secureLockScreen() {
        // Marks the keyguard secure on the shadow; call it before opening the screen that should
        // see it, as the second test does when it reopens settings.
        shadowOf(harness.app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    }

    /** Spins the four wheels to the digits and taps confirm. */
    private static void enter(Activity screen, int... digits) throws Exception {
        // Wheels are filled left to right from digits, so digits must hold at least four values.
        int[] wheels = {R.id.wheel_picker_1, R.id.wheel_picker_2, R.id.wheel_picker_3, R.id.wheel_picker_4};
        for (int i = 0; i < 4; i++) {
            WheelPicker wheel = screen.findViewById(wheels[i]);
            // A row is taken as twice 18sp in pixels; at a scaled density of 1 that is 36px.
            float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2;
            // Each drag starts from the wheel's vertical centre.
            float from = wheel.getHeight() / 2f;
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, from, 0));
            // Releasing (digit - current) rows above the press moves the wheel forward that many
            // rows; going from position 1 to 4 with 36px rows lifts the finger 108px higher, and a
            // negative difference drags downward.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, from - (digits[i] - wheel.getCurrentItemPosition()) * row, 0));
        }
        idle(6); // past the double-tap guard
        screen.findViewById(R.id.confirm).performClick();
        // One round after confirm lets the screen act on the entry, for example by finishing or by
        // showing the wrong-password text.
        idle(1);
    }

    private static void typePhone(SosActivity sos, String phone) throws Exception {
        // Waits out the double-tap guard before tapping the phone row, as enter does before
        // confirm.
        idle(6);
        sos.findViewById(R.id.rl_item).performClick();
        // Tapping the row opens an AlertDialog, read here as the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) texts(dialog.getWindow().getDecorView(), EditText.class).get(0)).setText(phone);
        // The positive button submits the text, and one round lets the screen store or reject it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
    }

    /** Hands the result the called screen set back to its caller, as the system does. */
    private static void answer(Activity caller, IntentForResult request, Activity called) throws Exception {
        // A result is only passed back once the called screen has finished.
        assertTrue(called.isFinishing());
        // The original request intent is passed so the caller's shadow can match the result to the
        // request code used to start the screen.
        shadowOf(caller).receiveResult(request.intent, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        idle(1);
    }

    private static boolean checked(View view) {
        // Reads the first CompoundButton in a pre-order walk that includes the view itself; a tree
        // without one throws IndexOutOfBoundsException.
        return ((CompoundButton) texts(view, CompoundButton.class).get(0)).isChecked();
    }

    private static SettingBinding binding(SettingActivity settings) {
        // findBinding walks up from a view inside the layout to its binding root, so any bound
        // view of the settings layout would work here.
        return DataBindingUtil.findBinding(settings.findViewById(R.id.authentication_item));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent, int rounds) throws Exception {
        // setup takes the screen through create, start, post-create, resume and becoming visible
        // before the extra idle rounds run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(rounds);
        return activity;
    }

    private static List<String> texts(View view) {
        // Collects the text of every TextView, including subclasses such as EditText and buttons,
        // so callers can check it with contains.
        List<String> texts = new ArrayList<>();
        for (View found : texts(view, TextView.class)) {
            texts.add(((TextView) found).getText().toString());
        }
        return texts;
    }

    /** The views of this type under the view, in drawing order. */
    private static List<View> texts(View view, Class<?> type) {
        // The view is checked before its children, and children in index order; a view that is not
        // a group gives a list of at most one.
        List<View> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
