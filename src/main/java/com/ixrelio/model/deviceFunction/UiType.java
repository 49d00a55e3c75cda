package com.ixrelio.model.deviceFunction;

/**
 * The function-screen layout a device uses.
 */
public enum UiType {
    row1, grid1, grid2, slider1, slider2
}
