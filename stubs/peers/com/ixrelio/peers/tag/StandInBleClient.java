/*
 * Stand-in for the phone's Bluetooth LE client, RxAndroidBle's RxBleClient (test class path only):
 * instead of a radio it has StandInTags around it. Scanning emits a scan result for every tag in
 * range and not connected, then one each time a tag starts advertising again, until unsubscribed;
 * getBleDevice hands out the tag with that MAC address (an unknown address gets a tag that is out
 * of range). A run hands it in through an ApplicationModule whose provideRxBleClient() returns it.
 * Members the app doesn't call throw UnsupportedOperationException.
 */
package com.ixrelio.peers.tag;

import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleScanResult;
import com.polidea.rxandroidble.scan.ScanFilter;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class StandInBleClient extends RxBleClient {

    private final Map<String, StandInTag> tags = new LinkedHashMap<>();
    private final Subject<StandInTag, StandInTag> advertisements = PublishSubject.<StandInTag>create().toSerialized();

    public StandInBleClient(StandInTag... tags) {
        for (StandInTag tag : tags) {
            add(tag);
        }
    }

    /** A tag comes near the phone (it advertises at once if in range). */
    public StandInTag add(StandInTag tag) {
        synchronized (tags) {
            tags.put(tag.getMacAddress(), tag);
        }
        tag.attach(this);
        advertising(tag);
        return tag;
    }

    void advertising(StandInTag tag) {
        if (tag.isAdvertising()) {
            advertisements.onNext(tag);
        }
    }

    @Override
    public RxBleDevice getBleDevice(String macAddress) {
        synchronized (tags) {
            StandInTag tag = tags.get(macAddress);
            if (tag != null) {
                return tag;
            }
        }
        StandInTag absent = new StandInTag(null, macAddress, -127);
        absent.setInRange(false);
        return add(absent);
    }

    @Override
    public Observable<RxBleScanResult> scanBleDevices(UUID... filterServiceUUIDs) {
        UUID[] filter = filterServiceUUIDs == null ? new UUID[0] : filterServiceUUIDs;
        return Observable.defer(() -> {
            List<StandInTag> advertising = new ArrayList<>();
            synchronized (tags) {
                for (StandInTag tag : tags.values()) {
                    if (tag.isAdvertising()) {
                        advertising.add(tag);
                    }
                }
            }
            return Observable.from(advertising).concatWith(advertisements);
        })
                .filter(tag -> tag.advertises(filter))
                .map(tag -> new RxBleScanResult(tag, tag.getRssi(), tag.scanRecord()));
    }

    @Override
    public Set<RxBleDevice> getBondedDevices() {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public Observable<ScanResult> scanBleDevices(ScanSettings scanSettings, ScanFilter... scanFilters) {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public Observable<State> observeStateChanges() {
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public State getState() {
        throw new UnsupportedOperationException("not used by the app");
    }
}
