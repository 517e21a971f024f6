/*
 * Plain stand-in for the location SDK (a device and a server are not rebuilt): answers with the
 * platform LocationManager's newest last known fix, its place names from android.location.Geocoder.
 * No fix, or no permission, gives a non-zero error code.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    public static final int ERROR_NO_FIX = 12;
    private static boolean privacyAgreed;
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Ignored in this stub, where only the agree flag gates a fix. The SDK itself records this
     * state for its privacy check.
     */
    public static void updatePrivacyShow(Context context, boolean shown, boolean contained) {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Delivers a single fix and never repeats, and the option given to setLocationOption is never
     * read. The SDK's client, with default options, keeps reporting at an interval until it is
     * stopped.
     */
    public void startLocation() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            AMapLocation result = locate();
            main.post(() -> listener.onLocationChanged(result));
        }).start();
    }

    private AMapLocation locate() {
        Location newest = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            newest = null;
        }
        if (!privacyAgreed || newest == null) {
            return new AMapLocation(null, ERROR_NO_FIX);
        }
        AMapLocation location = new AMapLocation(newest, 0);
        try {
            List<Address> places = new Geocoder(context, Locale.CHINA).getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
            if (places != null && !places.isEmpty()) {
                location.province = places.get(0).getAdminArea();
                location.city = places.get(0).getLocality();
                location.district = places.get(0).getSubLocality();
            }
        } catch (Exception e) {
            // without place names the adapter falls back to its defaults
        }
        return location;
    }
}
