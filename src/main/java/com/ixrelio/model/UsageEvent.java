package com.ixrelio.model;

/**
 * Usage events recorded for a device and sent to the server by name.
 */
public enum UsageEvent {
    deviceAdded,
    deviceRemoved,
    OADStart,
    findIt,
    alertOff,
    alertStatic,
    alertDynamic,
    antilossOff,
    antilossPassive,
    antilossShort,
    antilossMiddle,
    antilossLong,
    weighScale
}
