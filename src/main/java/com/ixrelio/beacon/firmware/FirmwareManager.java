package com.ixrelio.beacon.firmware;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrelio.data.device.AppPreferences;
import com.ixrelio.data.remote.NewFirmwareResponseData;
import com.ixrelio.data.remote.RGuardianService;
import com.ixrelio.data.remote.RGuardianServiceInChina;
import com.ixrelio.data.remote.RGuardianThirdService;
import com.ixrelio.data.remote.RemoteResponse;
import com.ixrelio.di.qualifier.ForApplication;
import com.ixrelio.model.Device;
import com.ixrelio.model.DeviceEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;

/**
 * Firmware updates of the tags: asks the server for the newest firmware of a device's batch
 * (product/firmware/{batch}), downloads it into a file, and tells whether an update may start.
 */
@Singleton
public class FirmwareManager {

    private static final int SUCCESS = 20000;
    private static final int NOT_FOUND = 40400;

    private final Context context;
    private final RGuardianService remoteService;
    private final RGuardianServiceInChina remoteServiceInChina;
    private final RGuardianThirdService thirdService;
    private final AppPreferences appPreferences;
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    @Inject
    public FirmwareManager(@ForApplication Context context, RGuardianService remoteService,
                           RGuardianServiceInChina remoteServiceInChina, RGuardianThirdService thirdService,
                           AppPreferences appPreferences) {
        this.context = context;
        this.remoteService = remoteService;
        this.remoteServiceInChina = remoteServiceInChina;
        this.thirdService = thirdService;
        this.appPreferences = appPreferences;
    }

    /**
     * Emits the download URLs of the server's firmware when it is newer than the device's, or null
     * when the device is up to date or the server has none for its batch.
     */
    public Observable<String[]> checkForUpdate(DeviceEntity device) {
        String token = appPreferences.getAccessToken();
        String batch = String.valueOf(device.getBatch());
        return (appPreferences.isInChina()
                ? remoteServiceInChina.getNewFirmwareInfo(token, batch)
                : remoteService.getNewFirmwareInfo(token, batch))
                .map(response -> newerFirmware(device, response));
    }

    private static String[] newerFirmware(DeviceEntity device, RemoteResponse<NewFirmwareResponseData> response) {
        if (response.customStatusCode == NOT_FOUND) {
            return null;
        }
        if (response.customStatusCode != SUCCESS || response.data == null) {
            throw new IllegalStateException("Firmware check failed with code " + response.customStatusCode);
        }
        int current = device.getFirmware() == null ? 0 : device.getFirmware();
        if (response.data.version <= current) {
            return null;
        }
        return TextUtils.isEmpty(response.data.url2)
                ? new String[]{response.data.url}
                : new String[]{response.data.url, response.data.url2};
    }

    /**
     * Downloads the first of the firmware URLs (the image the update writes) into the cache and
     * emits the file, on the main thread.
     */
    public Observable<File> downloadFirmware(String address, String[] urls) {
        return Observable.defer(() -> {
            downloading.add(address);
            return thirdService.downloadFirmware(urls[0]);
        })
                .map(body -> save(address, urls[0], body))
                .doOnTerminate(() -> downloading.remove(address))
                .doOnUnsubscribe(() -> downloading.remove(address))
                .observeOn(AndroidSchedulers.mainThread());
    }

    private File save(String address, String url, ResponseBody body) {
        File directory = new File(context.getCacheDir(), "firmware/" + address.replace(":", ""));
        File file = new File(directory, Uri.parse(url).getLastPathSegment());
        directory.mkdirs();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
        return file;
    }

    /** An update may start when no download for the device runs and it is connected or in OAD mode. */
    public boolean canUpdate(DeviceEntity device) {
        return !downloading.contains(device.getAddress())
                && (device.getConnectionState() == Device.ConnectionState.CONNECTED || isInOadMode(device));
    }

    /** A tag whose update failed stays in its boot loader (AppPreferences' failed "arcboot" list). */
    public boolean isInOadMode(DeviceEntity device) {
        return appPreferences.isFailedArcbootAddress(device.getAddress());
    }

    /** No firmware download runs for the device, or for any device when it is null. */
    public boolean isReady(DeviceEntity device) {
        return device == null ? downloading.isEmpty() : !downloading.contains(device.getAddress());
    }
}
