/*
 * Holds one location-history point: the time text as received from the server, the
 * reverse-geocoded address, and boxed latitude and longitude that stay null until set. MapActivity
 * fills it and both list adapters read it.
 */
package com.rensatra.android.sara.hr.Map;

public class HistoryModal {
    String time;
    String address;
    Double latitude,longitude;

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitute() {
        return longitude;
    }

    public String getTime() {
        return time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitute(Double longitute) {
        this.longitude = longitute;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
