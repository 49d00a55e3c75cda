/*
 * Holds a registration reply: brand, series and name strings, resource url, theme color as an int,
 * UI type, locate mode, a nested NewFirmwareResponseData, product parameters, user name and a list
 * of function strings.
 */
package com.ixrelio.data.remote;

import com.ixrelio.model.Device;
import com.ixrelio.model.ProductParameter;
import com.ixrelio.model.deviceFunction.UiType;

import java.util.List;

public class ProductRegisterResponseData {

    public String brand;
    public String series;
    public String modelName;
    public String listName;
    public String resourceUrl;
    public int themeColor;
    public UiType ui;
    public Device.LocateMode locateMode;
    public String url;
    public NewFirmwareResponseData firmware;
    public ProductParameter productParameter;
    public String userName;
    public List<String> function;
}
