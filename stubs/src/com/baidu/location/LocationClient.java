// Stand-in for Baidu location's LocationClient (com.baidu.location): on start() it hands each
// registered BDLocationListener a BDLocation made from the newest last known location of Android's
// LocationManager (gps, network or passive provider), on the main thread, again every scan span while
// started. With no location permission or no known location the BDLocation has type
// TypeCriteriaException and no coordinates. When the option asks for an address it comes from the
// platform Geocoder; where that has none, the address is the coordinates written out.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation currentLocation() {
        BDLocation result = new BDLocation();
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            result.locType = BDLocation.TypeCriteriaException;
            return result;
        }
        result.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        result.radius = best.getAccuracy();
        if (option.isNeedAddress) {
            fillAddress(result);
        }
        return result;
    }

    private void fillAddress(BDLocation result) {
        try {
            if (Geocoder.isPresent()) {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(result.latitude, result.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    result.province = a.getAdminArea();
                    result.city = a.getLocality();
                    result.buildingName = a.getFeatureName();
                    result.addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                }
            }
        } catch (Exception e) {
            // No geocoder answer: the coordinates stand for the address below.
        }
        if (result.addrStr == null) {
            result.addrStr = String.format(Locale.US, "%.5f, %.5f", result.latitude, result.longitude);
        }
    }
}
