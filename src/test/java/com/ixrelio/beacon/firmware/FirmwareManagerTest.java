/*
 * Builds the Dagger application component against a StandInServer on a local port and swaps the
 * BLE client for one that reaches a single StandInTag. It then signs in over plain HTTP and stores
 * the session before the FirmwareManager is taken from the component. The single test walks the
 * firmware flow in order. Discovery must reach the tag, the server is seeded with one build, and
 * the update check is asked about older, equal, newer and foreign builds. The offered image URLs
 * are then downloaded before the update gates are checked. The order matters because the download
 * and the failed-arcboot list change what isReady, isInOadMode and canUpdate later return.
 */
package com.ixrelio.beacon.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.ixrelio.AppHarness.until;

import android.app.Application;

import com.google.gson.JsonParser;
import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.remote.ApiModule;
import com.ixrelio.injection.component.ApplicationComponent;
import com.ixrelio.injection.component.DaggerApplicationComponent;
import com.ixrelio.injection.module.ApplicationModule;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;
import com.ixrelio.peers.tag.StandInBleClient;
import com.ixrelio.peers.tag.StandInTag;
import com.ixrelio.server.StandInServer;
import com.polidea.rxandroidble.RxBleClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * U22: the firmware check and download against the server stand-in, with the managers taken from
 * a component built as a run builds it (the tag stand-in handed in through ApplicationModule).
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareManagerTest {

    /**
     * The one address shared by the tag, every DeviceEntity built here, the download and the
     * failed-arcboot list, so all of them refer to the same device.
     */
    private static final String MAC = "C0:FF:EE:00:00:09";

    private StandInServer server;
    private String base;
    private StandInTag tag;
    private ApplicationComponent component;
    private AppPreferences appPreferences;
    private FirmwareManager firmwareManager;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        // start(0) returns the port in use, so no fixed port is needed; base serves both the
        // ApiModule and signIn.
        base = "http://127.0.0.1:" + server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        tag = new StandInTag("iTAG 09", MAC, -45);
        StandInBleClient client = new StandInBleClient(tag);
        // The anonymous ApplicationModule overrides only the BLE client provider, so every manager
        // the component builds talks to the StandInBleClient while everything else is wired as in
        // a normal run.
        component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(app) {
                    @Override
                    public RxBleClient provideRxBleClient() {
                        return client;
                    }
                })
                .apiModule(new ApiModule(base))
                .build();
        appPreferences = component.appPreferences();
        // The session is stored in the preferences the component shares before any firmware call,
        // so those calls run as a signed-in user.
        appPreferences.setAccessToken(signIn());
        firmwareManager = component.firmwareManager();
    }

    @After
    public void tearDown() {
        // Stops the server each setUp starts, so the next test gets a fresh one.
        server.stop();
    }

    @Test
    public void offersAnUpdateOnlyWhenTheServersFirmwareIsNewer() throws Exception {
        // Discovery with an empty UUID filter must surface the very tag handed in, which shows the
        // component really uses the overridden client.
        assertSame(tag, component.beaconDeviceManager().discoverServices(new UUID[0]).toBlocking().first().getBleDevice());
        // The server now holds build 29 for batch 1054; the download below is expected to yield a
        // file of more than 900 bytes.
        server.seedFirmware(1054, 29, 1000);

        // Build 28 on batch 1054 is older than 29, so two image URLs come back, the first pointing
        // at image_a of build 29.
        String[] urls = firmwareManager.checkForUpdate(device(1054, 28)).toBlocking().single();
        assertEquals(2, urls.length);
        assertTrue(urls[0].endsWith("/firmware/1054/29/image_a.bin"));
        // An equal build (29), a newer one (30) and another batch (2002) all give null, so null
        // means no update rather than an error.
        assertNull(firmwareManager.checkForUpdate(device(1054, 29)).toBlocking().single());
        assertNull(firmwareManager.checkForUpdate(device(1054, 30)).toBlocking().single());
        assertNull(firmwareManager.checkForUpdate(device(2002, 1)).toBlocking().single());

        DeviceEntity device = device(1054, 28);
        assertTrue(firmwareManager.canUpdate(device));
        File[] downloaded = new File[1];
        // The download is asynchronous; the subscriber writes into a one-element array because a
        // lambda can only capture effectively final locals, and until polls for it.
        firmwareManager.downloadFirmware(MAC, urls).subscribe(file -> downloaded[0] = file);
        until(() -> downloaded[0] != null);
        assertTrue(downloaded[0].length() > 900);
        // After a finished download, isReady reports true even with a null argument.
        assertTrue(firmwareManager.isReady(null));

        // setConnectionState changes device itself and returns it, so the checks that follow also
        // see it as disconnected.
        assertFalse(firmwareManager.canUpdate(device.setConnectionState(Device.ConnectionState.DISCONNECTED)));
        // Listing the address as a failed arcboot puts the device in OAD mode, and that lets
        // canUpdate pass again while it stays disconnected.
        appPreferences.addFailedArcbootAddress(MAC);
        assertTrue(firmwareManager.isInOadMode(device));
        assertTrue(firmwareManager.canUpdate(device));
    }

    /**
     * A connected DeviceEntity for MAC with the given batch and firmware build, the shape the
     * update check compares.
     */
    private static DeviceEntity device(int batch, int firmware) {
        return new DeviceEntity().setAddress(MAC).setBatch(batch).setFirmware(firmware)
                .setConnectionState(Device.ConnectionState.CONNECTED);
    }

    /** A session from the server, as a Kakao sign-in gets it. */
    private String signIn() throws Exception {
        // Posts a fixed token as JSON and reads data.session from the reply; getInputStream throws
        // on an error status, so a failed sign-in fails setUp.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/user/kakao").openConnection();
        connection.setRequestMethod("POST");
        // Without doOutput, getOutputStream refuses to open, so the request could carry no body.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{\"accessToken\":\"kakao-token\"}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").get("session").getAsString();
        }
    }
}
