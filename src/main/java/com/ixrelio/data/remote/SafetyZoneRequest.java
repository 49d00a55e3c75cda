/*
 * Wraps a list of safety zone entities as payloads for upload.
 */
package com.ixrelio.data.remote;

import android.content.Context;

import com.ixrelio.model.SafetyZone;
import com.ixrelio.model.SafetyZoneEntity;

import java.util.ArrayList;
import java.util.List;

public class SafetyZoneRequest {
    /**
     * Entities are converted in list order, so an empty list yields an empty safetyZones and a
     * null list throws. The field initializer runs before this body, so the list already exists
     * when add is called.
     */
    public SafetyZoneRequest(Context context, List<SafetyZoneEntity> safetyZoneEntities) {
        for (SafetyZone safetyZone: safetyZoneEntities) {
            this.safetyZones.add(new SafetyZonePayload(context, safetyZone));
        }
    }

    public List<SafetyZonePayload> safetyZones = new ArrayList<SafetyZonePayload>();
}
