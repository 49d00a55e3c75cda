/*
 * Robolectric tests of a tag's SIM data plan on its function screens and on the payment screen.
 * Each test seeds one IMSI's plan on the harness server and registers the tag with tagWithSim,
 * which waits for a connection. Screens are built from intents by build() and read through their
 * TextViews. stored() rereads the device from the DataManager, so the tests can check what the
 * screens saved. pay() picks a plan, taps the Alipay button and reads the order number from the
 * hint; only the test's markPaid call turns that order paid.
 */
package com.ixrelio.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.idle;
import static com.ixrelio.AppHarness.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.DeviceFunctionSlider2Activity;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Issue 13, U23: the SIM data plan of a tag on the function screens (status, expiry date, the
 * renewal reminders) and its payment with Alipay on the server stand-in, which stays unpaid until
 * the test itself marks it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class DataPlanJobsTest {

    private static final String MAC = "C0:FF:EE:00:00:13";
    private static final String IMSI = "460001234500013";
    /**
     * Milliseconds in a day.
     */
    private static final long DAY = 86400000L;

    private final StandInTag tag = new StandInTag("iTAG 13", MAC, -40).info(2001, 1, 2, 3).firmware(28);
    private AppHarness harness;
    private DataManager dataManager;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness(tag);
        harness.signIn("ada@example.org");
        dataManager = harness.component.dataManager();
    }

    @After
    public void tearDown() {
        harness.close();
    }

    @Test
    public void aPaymentTheTestMarksPaidRenewsThePlanOnTheSlider2Screen() throws Exception {
        // A plan 100 days from expiry, so no reminder should interrupt.
        long expiry = System.currentTimeMillis() + 100 * DAY;
        harness.server.seedDataPlan(IMSI, expiry, 12);
        tagWithSim(UiType.slider2);
        Activity home = Robolectric.buildActivity(DeviceListActivity.class, DeviceListActivity.createIntent(harness.app)).setup().get();
        // The home screen opens the function screen of the only tag; with slider2 it must be the
        // Slider2 activity.
        Activity screen = build(until(() -> shadowOf(home).getNextStartedActivity()));
        assertTrue(screen instanceof DeviceFunctionSlider2Activity);
        until(() -> {
            assertEquals("Active", text(screen, R.id.tv_item_info_current_air_port));
            assertEquals(date(expiry), text(screen, R.id.tv_item_info_date_current_air_port));
            return true;
        });

        screen.findViewById(R.id.btn_payment).performClick();
        // The payment screen is started for a result, which is handed back by hand below.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity payment = build(intent);
        String order = pay(payment, 0);
        // markPaid must find the order pay() just created.
        assertTrue(harness.server.markPaid(order));
        payment.findViewById(R.id.btn_check_payment).performClick();
        // Checking the payment of a paid order closes the payment screen.
        until(payment::isFinishing);
        assertTrue(payment.isFinishing());
        // Robolectric does not deliver the result itself; the function screen gets it here.
        shadowOf(screen).receiveResult(intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        idle(3);

        Calendar renewed = Calendar.getInstance();
        renewed.setTimeInMillis(expiry);
        // Calendar adds 12 months, the count seeded with the plan, so month lengths are handled:
        // an expiry on 10 March becomes 10 March a year later.
        renewed.add(Calendar.MONTH, 12);
        assertEquals(date(renewed.getTimeInMillis()), text(screen, R.id.tv_item_info_date_current_air_port));
        // The renewed expiry must also be saved on the stored device, not just shown.
        assertEquals(renewed.getTimeInMillis(), stored().getSimCardExpiryDate());
    }

    @Test
    public void aPaymentStaysUnpaidAndThePlanAsItWas() throws Exception {
        // Expired yesterday, so the payment screen shows Expired.
        long expiry = System.currentTimeMillis() - DAY;
        harness.server.seedDataPlan(IMSI, expiry, 12);
        Activity payment = build(PaymentActivity.createIntent(harness.app, tagWithSim(UiType.row1), null));
        until(() -> text(payment, R.id.tv_payment_status).equals("Expired"));
        assertEquals("Expired", text(payment, R.id.tv_payment_status));
        // Tapping pay before a plan is picked only raises a toast.
        payment.findViewById(R.id.btn_alipay).performClick();
        idle(2);
        assertEquals(payment.getString(R.string.payment_choose_plan), ShadowToast.getTextOfLatestToast());

        String order = pay(payment, 1);
        // The server reports the order as waiting for the buyer, since nothing marked it paid.
        assertEquals("WAIT_BUYER_PAY", dataManager.queryAlipayPayment(order).toBlocking().single());
        payment.findViewById(R.id.btn_check_payment).performClick();
        // Checking an unpaid order shows the not-paid hint and leaves the screen open.
        until(() -> text(payment, R.id.tv_payment_hint).equals(payment.getString(R.string.payment_not_paid)));
        assertEquals(payment.getString(R.string.payment_not_paid), text(payment, R.id.tv_payment_hint));
        assertFalse(payment.isFinishing());
        // The server's plan keeps its old expiry.
        assertEquals(expiry, dataManager.getDataInfo(IMSI, MAC).toBlocking().single().expiryDate);
    }

    @Test
    public void theRowScreenTellsNotSubscribedActiveOrExpiredAndATagWithoutSimHasNoPlan() throws Exception {
        long now = System.currentTimeMillis();
        // Each row gives the seeded expiry, month count, status text and expiry text; an expiry of
        // 0 means no plan and shows dashes for the date.
        Object[][] plans = {{0L, 0, "Not subscribed", "--/--/----"}, {now + 40 * DAY, 12, "Active", date(now + 40 * DAY)},
                {now - DAY, 12, "Expired", date(now - DAY)}};
        DeviceEntity device = tagWithSim(UiType.row1);
        for (Object[] plan : plans) {
            // The plan is reseeded and a fresh screen built for each row.
            harness.server.seedDataPlan(IMSI, (Long) plan[0], (Integer) plan[1]);
            Activity screen = build(DeviceFunctionActivity.createIntent(harness.app, device));
            until(() -> {
                assertEquals(plan[2], text(screen, R.id.tv_status));
                assertEquals(plan[3], text(screen, R.id.tv_expiry_date));
                // The screen saves the server's expiry on the device, including 0 for no plan.
                assertEquals(plan[0], stored().getSimCardExpiryDate());
                return true;
            });
        }
        // Saving a null IMSI and building from the saved copy gives a tag without a SIM.
        Activity screen = build(DeviceFunctionActivity.createIntent(harness.app, dataManager.saveDevice(device.setImsi(null)).toBlocking().single()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.item_no_info_card).getVisibility());
        screen.findViewById(R.id.btn_payment).performClick();
        // With no SIM, the payment button starts nothing and only shows a toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.device_no_sim_card), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachReminderDayIsOfferedOncePerTag() throws Exception {
        DeviceEntity device = tagWithSim(UiType.row1);
        harness.server.seedDataPlan(IMSI, System.currentTimeMillis() + 30 * DAY, 12);
        Activity screen = build(DeviceFunctionActivity.createIntent(harness.app, device));
        // A plan 30 days out must bring up a yes-or-no reminder dialog.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_content) != null);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.dialog_expiry_reminder, 30), dialogText(reminder));
        reminder.findViewById(R.id.dialog_yes_or_no_confirm).performClick();
        idle(2);
        assertEquals(PaymentActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Confirming records 30 as the last reminder day for this tag.
        assertEquals(30, harness.component.devicePreferences().getRemindPayDay(MAC));

        int[] days = {30, 29, 15, 15};
        // Day 30 was already offered, 29 is no reminder day, 15 is offered once, and its repeat is
        // not; cancelling still counts as offered.
        boolean[] offered = {false, false, true, false};
        for (int i = 0; i < days.length; i++) {
            long expiry = System.currentTimeMillis() + days[i] * DAY;
            harness.server.seedDataPlan(IMSI, expiry, 12);
            // A new dialog is recognised by identity against the last one.
            Dialog before = ShadowDialog.getLatestDialog();
            build(DeviceFunctionActivity.createIntent(harness.app, device));
            until(() -> stored().getSimCardExpiryDate() == expiry); // the plan came, and with it any reminder
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals("day " + days[i], offered[i], shown != before);
            if (shown != before) {
                shown.findViewById(R.id.dialog_yes_or_no_cancel).performClick();
                idle(2);
            }
        }
        // The last offered day, 15, is what remains recorded.
        assertEquals(15, harness.component.devicePreferences().getRemindPayDay(MAC));
    }

    /** The tag, registered with a SIM and this UI type, connected. */
    private DeviceEntity tagWithSim(UiType ui) throws Exception {
        // Registers the tag, then saves the IMSI and UI type on the returned entity.
        DeviceEntity device = harness.addDevice(tag, 2001, 3);
        device = dataManager.saveDevice(device.setImsi(IMSI).setUiType(ui)).toBlocking().single();
        harness.component.beaconDeviceManager().connectDevice(device);
        // Waits until the stored device reads as connected.
        until(() -> stored().getConnectionState() == Device.ConnectionState.CONNECTED);
        // Returns a fresh stored copy, which callers pass to screens.
        return stored();
    }

    /** Picks the plan and taps "pay"; returns the trade number of the order the server made. */
    private static String pay(Activity payment, int plan) throws Exception {
        RadioGroup plans = payment.findViewById(R.id.rg_data_plans);
        // The plan index is the radio button's position in the group.
        plans.check(plans.getChildAt(plan).getId());
        payment.findViewById(R.id.btn_alipay).performClick();
        until(() -> text(payment, R.id.tv_payment_hint).startsWith("Order "));
        String hint = text(payment, R.id.tv_payment_hint);
        // Takes the text between "Order " and the next space: "Order 123 created" gives "123". A
        // hint without a later space makes indexOf return -1 and substring throw.
        return hint.substring("Order ".length(), hint.indexOf(' ', "Order ".length()));
    }

    private DeviceEntity stored() {
        // first() blocks for the first device the query emits.
        return dataManager.getDevice(MAC).toBlocking().first();
    }

    private static Activity build(Intent intent) throws Exception {
        // The class comes from the intent's component, so one helper builds the home, function,
        // Slider2 and payment screens alike.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Ten idle rounds let the screen load its plan before it is read.
        idle(10);
        return activity;
    }

    private static String date(long time) {
        // Day/month/year in the default time zone, the format the screens use for expiry dates.
        return new SimpleDateFormat("dd/MM/yyyy").format(time);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_yes_or_no_content)).getText().toString();
    }
}
