// Stand-in for Baidu Map SDK's BaiduMap (com.baidu.mapapi.map): the state behind a MapView stand-in:
// its status (centre and zoom), own-location data and overlays. Status moves are reported to the
// OnMapStatusChangeListener (start, change, finish) on the main thread; a snapshot is the view drawn
// into a bitmap and cut to the asked rectangle.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapTouchListener touchListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.touchListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /**
     * Own-location data and configuration are only stored; the blank MapView shows no location
     * mark, unlike the SDK.
     */
    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    /**
     * Overlays are only kept and never drawn, and no Overlay is returned, unlike the SDK's
     * addOverlay.
     */
    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
    }

    /** Moves to the new status; the listener hears start, change and finish. */
    public void animateMapStatus(final MapStatusUpdate update) {
        // The status changes at once with no animation, so the listener hears start, one change
        // and finish.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyStatusChangeStart();
                status = new MapStatus(update.status.target != null ? update.status.target : status.target,
                        Float.isNaN(update.status.zoom) ? status.zoom : update.status.zoom);
                notifyStatusChangeFinish();
            }
        });
    }

    public void snapshotScope(final Rect rect, final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int w = Math.max(1, view.getWidth());
                int h = Math.max(1, view.getHeight());
                Bitmap full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // The snapshot holds only this view's own drawing, with no map tiles.
                view.draw(new Canvas(full));
                Rect cut = new Rect(rect);
                if (!cut.intersect(0, 0, w, h)) {
                    cut.set(0, 0, w, h);
                }
                callback.onSnapshotReady(Bitmap.createBitmap(full, cut.left, cut.top, cut.width(), cut.height()));
            }
        });
    }

    void dispatchTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** Moves the centre so the map follows a drag of dx, dy pixels. */
    void panBy(float dx, float dy) {
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, status.zoom))
                / view.getResources().getDisplayMetrics().density;
        LatLng t = status.target;
        double lat = t.latitude + dy * degreesPerPixel * Math.cos(Math.toRadians(t.latitude));
        double lng = t.longitude - dx * degreesPerPixel;
        lat = Math.max(-85, Math.min(85, lat));
        lng = ((lng + 540) % 360) - 180;
        status = new MapStatus(new LatLng(lat, lng), status.zoom);
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
        }
    }

    void notifyStatusChangeStart() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
    }

    void notifyStatusChangeFinish() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }
}
