// Stand-in for Baidu Map SDK's GeoCoder (com.baidu.mapapi.search.geocode): answers a reverse geocode
// from its input, on the main thread: the result carries the given location; its address and address
// parts come from the platform Geocoder where that knows the place, else the address is the
// coordinates written out ("39.95858, 116.46895"); its place list holds one place, at that location,
// named by that address. There is no Baidu search service behind it.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Starts the look-up; the listener set when the answer comes gets it. */
    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(lookUp(option));
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private static ReverseGeoCodeResult lookUp(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        String name = null;
        try {
            if (Geocoder.isPresent() && SDKInitializer.getContext() != null) {
                List<Address> found = new Geocoder(SDKInitializer.getContext(), Locale.getDefault())
                        .getFromLocation(option.location.latitude, option.location.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    result.addressDetail.province = a.getAdminArea();
                    result.addressDetail.city = a.getLocality();
                    result.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                    name = a.getFeatureName();
                }
            }
        } catch (Exception e) {
            // No geocoder answer: the coordinates stand for the address below.
        }
        if (result.address == null) {
            result.address = String.format(Locale.US, "%.5f, %.5f", option.location.latitude, option.location.longitude);
        }
        PoiInfo here = new PoiInfo();
        here.name = name != null ? name : result.address;
        here.address = result.address;
        here.location = option.location;
        result.poiList = new ArrayList<>();
        result.poiList.add(here);
        return result;
    }
}
