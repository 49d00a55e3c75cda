package com.ixrelio.view.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.idle;
import static com.ixrelio.AppHarness.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.deviceFunction.UiType;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.DeviceFunctionActivity.SwitchOnType;
import com.ixrelio.view.activity.DeviceFunctionSliderActivity;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.adapter.GridFunctionAdapter;
import com.ixrelio.view.adapter.GridSecondaryFunctionAdapter;
import com.ixrelio.view.adapter.RowFunctionAdapter;
import com.ixrelio.view.custom.RatioBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 8: the function screen of the row, grid and slider1 layouts (U11-U15, U20, U21, U37), for
 * a signed-in user whose registered tag is connected. The tiles, in the order the server lists the
 * functions: 0 find it, 1 anti-loss, 2 alert, 3 battery, 4 item info (then last info; locate and
 * remote are the bottom buttons). Images are decoded for real (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunctionScreenTest {

    private static final String MAC = "C0:FF:EE:00:00:08";

    /**
     * The info and firmware values and the battery of 66 are what the info panel test reads back.
     */
    private final StandInTag tag = new StandInTag("iTAG 08", MAC, -40).info(2001, 1, 2, 3).firmware(28).battery(66);
    private AppHarness harness;
    private DataManager dataManager;
    private DeviceEntity device;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        harness = new AppHarness(tag);
        dataManager = harness.component.dataManager();
        harness.signIn("ada@example.org");
        // The batch 2001 matches the first value given to info on the tag.
        device = harness.addDevice(tag, 2001, 3);
        harness.component.beaconDeviceManager().connectDevice(device);
        // Waits until the stored entity is CONNECTED before reading it back.
        until(() -> stored().getConnectionState() == Device.ConnectionState.CONNECTED);
        // setUiType only changes the entity in memory. Tests that launch from the device list call
        // save first, because that screen reads the stored entity.
        device = stored().setUiType(UiType.row1);
    }

    @After
    public void tearDown() {
        harness.close();
    }

    @Test
    public void opensTheLayoutItsUiTypeNamesWithBannerAndTileIcons() throws Exception {
        // Each row holds a UI type, the activity it should open, and the adapter its list should
        // use.
        Object[][] layouts = {
                {UiType.row1, DeviceFunctionActivity.class, RowFunctionAdapter.class},
                {UiType.grid1, DeviceFunctionActivity.class, GridFunctionAdapter.class},
                {UiType.grid2, DeviceFunctionActivity.class, GridSecondaryFunctionAdapter.class},
                {UiType.slider1, DeviceFunctionSliderActivity.class, GridFunctionAdapter.class}};
        for (Object[] layout : layouts) {
            save(device.setUiType((UiType) layout[0]));
            // The launcher opens the screen of the only device.
            openFromHome(DeviceListActivity.createIntent(harness.app));
            assertSame(layout[1], screen.getClass());
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            assertSame(layout[2], list.getAdapter().getClass());
            // Two of the eight functions went to the bottom buttons.
            assertEquals(6, list.getAdapter().getItemCount());
            // Only slider1 scrolls sideways.
            assertEquals(layout[0] == UiType.slider1, ((LinearLayoutManager) list.getLayoutManager()).canScrollHorizontally());
            assertEquals(getString(R.string.slider_locate_mode), ((TextView) screen.findViewById(R.id.btn_primary_function)).getText());
            // Icons and banner images load asynchronously, so these checks run inside until.
            until(() -> {
                // The find-it icon, resourceUrl/findIt.svg from the server, is shown, not the loading icon.
                View findIt = tile(0);
                ImageView icon = findIt.findViewById(R.id.iv_function_icon);
                // Layouts without iv_function_icon keep the icon as the second child of the tile's
                // first child group.
                assertNotNull(layout[0].toString(), loaded(icon != null ? icon : (ImageView) ((ViewGroup) ((ViewGroup) findIt).getChildAt(0)).getChildAt(1)));
                // advertisement/{model}: two banner images.
                RatioBanner banner = screen.findViewById(R.id.device_detail_banner);
                assertEquals(2, banner.getAdapter().getCount());
                assertNotNull(loaded((ImageView) banner.getChildAt(0)));
                return true;
            });
            // Finished so the next iteration's launch isn't mixed with this screen.
            screen.finish();
        }
    }

    @Test
    public void antiLossGoesOnAtTheChosenDistanceAndOff() throws Exception {
        open(DeviceFunctionActivity.createIntent(harness.app, device));
        choose(1, 2); // Middle
        // The tag stores the distance as the enum ordinal. A link-loss level above 0 means
        // anti-loss is on.
        assertEquals(Device.Distance.MIDDLE.ordinal(), tag.getDistance());
        assertTrue(tag.getLinkLossLevel() > 0);
        assertTrue(stored().isAntilostEnabled());
        assertEquals(getString(R.string.distance_middle), status(1));

        // Off clears the link-loss level and the enabled flag, but the stored distance stays
        // MIDDLE for the next time it is turned on.
        choose(1, 0); // Off
        assertEquals(0, tag.getLinkLossLevel());
        assertFalse(stored().isAntilostEnabled());
        assertEquals(Device.Distance.MIDDLE, stored().getDistance());
        assertEquals(getString(R.string.alarm_close), status(1));
    }

    @Test
    public void alertModeIsSetOnTheTag() throws Exception {
        open(DeviceFunctionActivity.createIntent(harness.app, device));
        choose(2, 2); // Transit
        assertEquals(Device.AlertMode.TRANSIT.ordinal(), tag.getAlertMode());
        assertEquals(Device.AlertMode.TRANSIT, stored().getAlertMode());
        assertEquals(getString(R.string.alert_mode_transit), status(2));
    }

    @Test
    public void alertModeIsRefusedUnderFifteenPercentAndInAirportOrAirplaneMode() throws Exception {
        // At 14% the choice is refused with a toast and the tag stays DISABLED; at 15% it is
        // applied, so 15 is the lowest level allowed.
        open(DeviceFunctionActivity.createIntent(harness.app, save(device.setBatteryLevel(14))));
        choose(2, 1); // Static
        assertEquals(getString(R.string.low_battery_can_not_change_alert_mode), ShadowToast.getTextOfLatestToast());
        assertEquals(Device.AlertMode.DISABLED.ordinal(), tag.getAlertMode());
        screen.finish();

        open(DeviceFunctionActivity.createIntent(harness.app, save(device.setBatteryLevel(15))));
        choose(2, 1);
        assertEquals(Device.AlertMode.STATIC.ordinal(), tag.getAlertMode());
        screen.finish();

        harness.component.appPreferences().setInAirport(true);
        open(DeviceFunctionActivity.createIntent(harness.app, device));
        assertEquals(getString(R.string.anti_theft_disabled_in_airport), message(click(2)));
        harness.component.appPreferences().setInAirport(false);
        // Airport is switched off first, so this message comes from airplane mode alone.
        harness.component.appPreferences().setAirplaneMode(true);
        assertEquals(getString(R.string.anti_theft_disabled_in_airport), message(click(2)));
    }

    @Test
    public void findItRingsTheTagUntilItsDialogCloses() throws Exception {
        open(DeviceFunctionActivity.createIntent(harness.app, device));
        // Opening the find-it dialog rings the tag and stores WARNING. Its positive button
        // silences both.
        Dialog dialog = click(0);
        assertTrue(tag.isRinging());
        assertEquals(Device.Alarm.WARNING, stored().getAlarm());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(5);
        assertFalse(tag.isRinging());
        assertEquals(Device.Alarm.SILENCE, stored().getAlarm());
    }

    @Test
    public void batteryIsReadFromTheTag() throws Exception {
        // The tag now reports 55 instead of 66; for this device the tile reads its battery from
        // the tag.
        tag.battery(55);
        open(DeviceFunctionActivity.createIntent(harness.app, save(device.setName("iTAG 08"))));
        assertEquals("55%", status(3));
        assertEquals(55, stored().getBatteryLevel());
    }

    @Test
    public void batteryOfATrackerComesFromTheServersLocateRecords() throws Exception {
        long now = System.currentTimeMillis();
        // 86400000L ms is one day, so this is 40 days ahead. The long literal matters, since
        // 86400000 × 40 = 3456000000 overflows an int.
        harness.server.seedDataPlan("460001234567890", now + 86400000L * 40, 12);
        harness.server.addTrackerReport(MAC, now - 60000, 25.03, 121.56, 20, 70);
        harness.server.addTrackerReport(MAC, now - 30000, 25.04, 121.57, 20, 40);
        // With this name and IMSI, the tile shows 40%, the value of the newer of the two reports
        // (30 s old) rather than 70 from the one 60 s old. Both reports are kept as lost records.
        open(DeviceFunctionActivity.createIntent(harness.app, save(device.setName("RGTrace 08").setImsi("460001234567890"))));
        until(() -> {
            assertEquals("40%", status(3));
            assertEquals(40, stored().getBatteryLevel());
            assertEquals(2, dataManager.getLostRecords(MAC).toList().toBlocking().single().size());
            return true;
        });
    }

    @Test
    public void infoPanelShowsTheDevice() throws Exception {
        open(DeviceFunctionActivity.createIntent(harness.app, device));
        View panel = screen.findViewById(R.id.layout_item_info);
        // The panel stays hidden until tile 4 is tapped, and its back button hides it again.
        assertEquals(View.GONE, panel.getVisibility());
        click(4);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Tag 0-3", text(R.id.tv_device_name));
        assertEquals("Series 0", text(R.id.tv_device_series));
        assertEquals(getString(R.string.firmware_version) + "28", text(R.id.tv_device_version));
        assertEquals(getString(R.string.item_info_battery) + "66%", text(R.id.tv_device_battery));
        assertEquals("MAC: " + MAC, text(R.id.tv_device_macaddress));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_device_imei).getVisibility());
        screen.findViewById(R.id.item_info_back).performClick();
        idle(5);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void deleteDeregistersRemovesAndReturns() throws Exception {
        open(DeviceFunctionActivity.createIntent(harness.app, device));
        // The screen may already show a dialog, so the earlier one is kept to detect when the
        // delete dialog appears.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.delete).performClick();
        until(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals(getString(R.string.delete_device_title), message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm).performClick();
        until(screen::isFinishing);
        // Confirming removes the MAC from the server's list and the local entity. The screen then
        // finishes with RESULT_OK and the delete extra set.
        assertFalse(dataManager.fetchRegisteredDevices().toBlocking().single().data.contains(MAC));
        assertNull(stored());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra(DeviceFunctionActivity.EXTRA_DELETE_DEVICE_RESULT, false));
    }

    @Test
    public void deleteRefusedByTheServerKeepsTheTag() throws Exception {
        open(DeviceFunctionActivity.createIntent(harness.app, device));
        // The MAC now belongs to another user, so the server refuses to deregister it. Its closing
        // the unbinding dialog is the signal that the refusal was handled.
        harness.server.registerProductAsOtherUser("Bob", MAC);
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.delete).performClick();
        until(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm).performClick();
        Dialog unbinding = ShadowDialog.getLatestDialog();
        until(() -> !unbinding.isShowing()); // the server's refusal closes it
        assertNotNull(stored());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void switchOnExtraOpensTheMatchingControl() throws Exception {
        // Saved so the device list can find the device by MAC. Each switch-on intent opens the
        // choice dialog for its control, whose first item is the off choice.
        save(device);
        openFromHome(DeviceListActivity.createFunctionSwitchIntent(harness.app, MAC, SwitchOnType.alarm));
        assertEquals(getString(R.string.alarm_close), ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
        screen.finish();
        openFromHome(DeviceListActivity.createFunctionSwitchIntent(harness.app, MAC, SwitchOnType.alert));
        assertEquals(getString(R.string.alert_mode_disabled), ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
    }

    @Test
    public void aTagTheServerNoLongerListsIsOfferedToAddAgain() throws Exception {
        // The server's registration is dropped before the screen opens. The screen then offers to
        // add the device again, and confirming removes the local entity and finishes.
        dataManager.deregisterProduct(dataManager.getToken(), MAC).toBlocking().single();
        open(DeviceFunctionActivity.createIntent(harness.app, device));
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_confirm) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(getString(R.string.add_device_again), message(dialog));
        dialog.findViewById(R.id.dialog_yes_confirm).performClick();
        until(screen::isFinishing);
        assertNull(stored());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLostConnectionShowsItsDialogUntilTheTagIsBack() throws Exception {
        open(DeviceFunctionActivity.createIntent(harness.app, device));
        // Out of range brings up the lost dialog, and coming back in range closes it.
        tag.setInRange(false);
        idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(getString(R.string.reminding_lost_body), message(dialog));
        assertTrue(dialog.isShowing());
        tag.setInRange(true);
        until(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }

    private void open(Intent intent) throws Exception {
        // The intent may target either function activity, so the class comes from its component
        // and asSubclass checks that it is an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(15);
    }

    /** Opens the home screen with this intent, then the function screen it starts. */
    private void openFromHome(Intent intent) throws Exception {
        Activity home = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        // Waits until the device list has started the function screen, then opens that intent.
        open(until(() -> shadowOf(home).getNextStartedActivity()));
    }

    private View tile(int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list is scrolled first, because findViewHolderForAdapterPosition returns null for
        // positions that aren't laid out.
        list.scrollToPosition(position);
        idle(2);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the tile (waiting out the double-tap guard) and returns the dialog it opened. */
    private Dialog click(int position) throws InterruptedException {
        idle(6);
        tile(position).performClick();
        idle(5);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the tile and picks the given item of its choice dialog. */
    private void choose(int position, int item) throws InterruptedException {
        ListView items = ((AlertDialog) click(position)).getListView();
        // The child index is used as the position, which holds while every item of the dialog's
        // list is on screen.
        items.performItemClick(items.getChildAt(item), item, item);
        idle(10);
    }

    private String status(int position) throws InterruptedException {
        return ((TextView) tile(position).findViewById(R.id.tv_function_status)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        TextView content = dialog.findViewById(R.id.dialog_yes_content);
        // One-button dialogs hold their text in dialog_yes_content, two-button ones in
        // dialog_yes_or_no_content.
        return (content != null ? content : (TextView) dialog.findViewById(R.id.dialog_yes_or_no_content)).getText().toString();
    }

    private String getString(int id) {
        return harness.app.getString(id);
    }

    /** The bitmap Glide decoded into the view, or null while it shows its loading icon. */
    private static Bitmap loaded(ImageView view) {
        Drawable drawable = view.getDrawable();
        // After the cross-fade, layer 1 of the transition holds the decoded image. getCurrent
        // unwraps the result, and anything other than a Glide bitmap, such as the loading icon,
        // gives null.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable != null && drawable.getCurrent() instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable.getCurrent()).getBitmap() : null;
    }

    private DeviceEntity save(DeviceEntity device) {
        return dataManager.saveDevice(device).toBlocking().single();
    }

    private DeviceEntity stored() {
        // Gives null when the device isn't stored, which the delete tests rely on.
        return dataManager.getDevice(MAC).toBlocking().firstOrDefault(null);
    }
}
