/*
 * Holds a list of strings returned under the field named data.
 */
package com.ixrelio.data.remote;

import java.util.List;

public class ProductListResponseData {
    public List<String> data;
}
