package com.ixrelio.model.deviceFunction;

import com.ixrelio.model.Function;
import com.ixrelio.model.FunctionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The functions a device can offer; the names are the ones the server sends.
 * DeviceFunctionSlider2Activity.checkNetwork switches on the ordinals: 5 to 7 are the alert
 * functions, and 1, 2, 8 to 11, 16, 18 and 19 need a connected device. Keep the order.
 */
public enum FunctionType {
    locate,
    findIt,
    led,
    lastInfo,
    itemInfo,
    alertStatic,
    alertTransit,
    alertStaticTransit,
    antilossLong,
    antilossLongMiddle,
    antilossLongMiddleShort,
    antilossLongPassive,
    battery,
    remote,
    debug,
    sos,
    weigh,
    /**
     * A name this app does not know; convertRemoteFunction leaves such functions out.
     */
    unknown,
    luggageLock,
    list;

    /**
     * The types of the functions, in list order.
     */
    public static List<FunctionType> convertFunctionToType(List<Function> functions) {
        List<FunctionType> types = new ArrayList<>();
        for (Function function : functions) {
            if (function.getFunctionType() != null) {
                types.add(function.getFunctionType());
            }
        }
        return types;
    }

    /**
     * The types that get a slider card: battery and SOS have none.
     */
    public static List<FunctionType> convertFunctionToTypeForSliderUI(List<Function> functions) {
        List<FunctionType> types = convertFunctionToType(functions);
        types.remove(battery);
        types.remove(sos);
        return types;
    }

    /**
     * New functions for the names the server registered; names this app does not know are left
     * out.
     */
    public static List<Function> convertRemoteFunction(UiType uiType, List<String> names) {
        List<Function> functions = new ArrayList<>();
        for (String name : names) {
            FunctionType type = of(name);
            if (type != unknown) {
                functions.add(new FunctionEntity().setFunctionType(type));
            }
        }
        return functions;
    }

    private static FunctionType of(String name) {
        for (FunctionType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return unknown;
    }
}
