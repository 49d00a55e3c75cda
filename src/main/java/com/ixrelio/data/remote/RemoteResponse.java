/*
 * Generic reply envelope holding a status code plus a payload typed per endpoint.
 */
package com.ixrelio.data.remote;

public class RemoteResponse<DataType> {
    public int customStatusCode;
    public DataType data;
}
