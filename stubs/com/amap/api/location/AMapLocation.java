/*
 * Plain stand-in for the location SDK's fix: a platform Location with the province (S), city (G)
 * and district (L) of that place, and an error code (0 when the fix is good).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    String province;
    String city;
    String district;

    AMapLocation(Location fix, int errorCode) {
        super(fix == null ? new Location("none") : fix);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
