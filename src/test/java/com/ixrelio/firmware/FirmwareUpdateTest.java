package com.ixrelio.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixrelio.AppHarness;
import com.ixrelio.R;
import com.ixrelio.data.DataManager;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.model.FunctionEntity;
import com.ixrelio.model.deviceFunction.FunctionType;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.view.activity.DeviceFunctionActivity;
import com.ixrelio.view.activity.DeviceFunctionSlider2Activity;
import com.ixrelio.view.activity.DeviceListActivity;
import com.ixrelio.view.activity.OADActivity;
import com.ixrelio.view.activity.DFUActivity;
import com.ixrelio.beacon.dfu.DfuService;
import com.ixrelio.peers.tag.StandInDfuTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private static final String MAC = "C0:FF:EE:00:00:12";

    private final StandInTag tag = new StandInTag("iTAG 12", MAC, -40).info(2001, 1, 2, 3).firmware(28);
    private AppHarness harness;
    private DataManager dataManager;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        harness = new AppHarness(tag);
        harness.signIn("ada@example.org");
        dataManager = harness.component.dataManager();
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        harness.close();
    }

    @Test
    public void oadWritesTheNewFirmwareToALegacyTag() throws Exception {
        harness.server.seedFirmware(2001, 30, 1000);
        DeviceFunctionSlider2Activity screen = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_or_no_confirm).performClick();
        settle(20);
        Intent oad = shadowOf(screen).getNextStartedActivity();
        assertEquals(OADActivity.class.getName(), oad.getComponent().getClassName());
        OADActivity update = Robolectric.buildActivity(OADActivity.class, oad).setup().get();
        for (int i = 0; i < 100 && !update.isFinishing(); i++) {
            settle(1);
        }
        assertEquals(update.getString(R.string.oad_success), ShadowToast.getTextOfLatestToast());
        assertEquals(DeviceListActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < 100 && dataManager.getDevice(MAC).toBlocking().first().getFirmware() != 30; i++) {
            settle(1);
        }
        assertEquals(30, (int) dataManager.getDevice(MAC).toBlocking().first().getFirmware());
    }

    private DeviceFunctionSlider2Activity open() throws Exception {
        DeviceEntity device = harness.addDevice(tag, 2001, 3);
        device.getFuntions().clear();
        device.getFuntions().add(new FunctionEntity().setFunctionType(FunctionType.itemInfo));
        device.getFuntions().add(new FunctionEntity().setFunctionType(FunctionType.led));
        device = dataManager.saveDevice(device).toBlocking().single();
        harness.component.beaconDeviceManager().connectDevice(device);
        for (int i = 0; i < 50 && device.getConnectionState() != Device.ConnectionState.CONNECTED; i++) {
            settle(1);
            device = dataManager.getDevice(MAC).toBlocking().first();
        }
        DeviceFunctionSlider2Activity screen = Robolectric.buildActivity(DeviceFunctionSlider2Activity.class, DeviceFunctionActivity.createIntent(harness.app, device)).setup().get();
        settle(10);
        return screen;
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
