/*
 * Gets one position from the best enabled provider of the platform LocationManager and
 * reverse-geocodes it with the platform Geocoder. Control runs from start, through the
 * single-update callback on the main looper, to located. located reports the same place three ways
 * in a fixed order: coordinates with the address line, then a JSON string, then province, city and
 * district. Every failure (no provider, no permission, no geocoder result) ends in onError, and
 * onStart is always called first. startBaiduNavi is independent of this flow.
 */
package com.priverix.cityshop.baidu;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the user is: one fix from the platform's location service, turned into province, city
 * and district by its geocoder. Also hands a destination to a navigation app.
 */
public class BaiduUtil {

    public interface onLocationCompleteListener {
        void onStart();

        void onLocationSuccess(double latitude, double longitude, String address);

        /** The place as JSON: latitude, longitude, address, province, city, district. */
        void onLocationSuccess(String json);

        void onError(String error);

        void onCitySuccess(String province, String city, String district);
    }

    private final Context mContext;

    public BaiduUtil(Context context) {
        mContext = context;
    }

    public void start(final onLocationCompleteListener listener) {
        listener.onStart();
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the choice to enabled providers, and an empty Criteria accepts any
        // of them. A null result means none is switched on.
        String provider = manager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            listener.onError("定位失败");
            return;
        }
        try {
            // The update is delivered once, and the main looper makes located run on the main
            // thread.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    located(location, listener);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Reached when location permission is missing at runtime.
            listener.onError("定位失败");
        }
    }

    private void located(Location location, onLocationCompleteListener listener) {
        List<Address> found = null;
        try {
            // Asks for at most one address. An IOException leaves found null, which ends in
            // onError below.
            found = new Geocoder(mContext, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (found == null || found.isEmpty()) {
            listener.onError("定位失败");
            return;
        }
        Address a = found.get(0);
        // Missing parts become empty strings, so listeners never receive null for them.
        String province = text(a.getAdminArea()), city = text(a.getLocality()), district = text(a.getSubLocality());
        String address = text(a.getAddressLine(0));
        listener.onLocationSuccess(location.getLatitude(), location.getLongitude(), address);
        try {
            listener.onLocationSuccess(new JSONObject().put("latitude", location.getLatitude())
                    .put("longitude", location.getLongitude()).put("address", address).put("province", province)
                    .put("city", city).put("district", district).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onCitySuccess(province, city, district);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** Opens a map or navigation app at the destination. */
    public static void startBaiduNavi(Context context, LatLng to) {
        // The point goes both in the geo: path and as the q= query, for example
        // geo:30.5,114.3?q=30.5,114.3.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + to.latitude + "," + to.longitude
                + "?q=" + to.latitude + "," + to.longitude));
        // Needed when the context is not an Activity, such as an Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
