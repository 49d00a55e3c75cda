/*
 * Plain latitude and longitude body for the flight-arrival upload.
 */
package com.ixrelio.data.remote;

public class UploadAirportLocationRequest {
    public double latitude;
    public double longitude;
}
