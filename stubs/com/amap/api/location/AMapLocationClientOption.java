/*
 * Plain stand-in for the location SDK's options; they are kept but change nothing here.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    boolean onceLocation;
    boolean needAddress;
    boolean mockEnable;

    public AMapLocationClientOption setOnceLocation(boolean value) {
        onceLocation = value;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean value) {
        needAddress = value;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean value) {
        mockEnable = value;
        return this;
    }
}
