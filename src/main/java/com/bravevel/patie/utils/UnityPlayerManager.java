/*
 * Owns a single UnityPlayer per process and tracks its lifecycle. createPlayer has to run first,
 * since attachPlayer, resumeIn, pausePlayer, quitPlayer and the configuration, focus and input
 * forwarders use the player without a null check. attachPlayer moves the view between containers,
 * and the resume and pause methods keep the resumed flag in step. supported starts true and
 * nothing here changes it. It also carries values other screens share: a travel model, a camera
 * permission flag, a destroy flag and a timestamp.
 */
package com.bravevel.patie.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.bravevel.patie.model.UnityTravelModel;

public class UnityPlayerManager {
    private static UnityPlayerManager instance = null;
    private UnityPlayer unityPlayer;
    // hard code
    private boolean supported = true;
    /**
     * True after a resume and false after a pause or quit, so resumePlayer and
     * pausePlayerIfRunning skip repeated calls.
     */
    private boolean resumed;
    private boolean hasCameraPermission;
    private boolean hadDestroyUnityObject;
    private UnityTravelModel travelModel;
    private long timeStamp = 0L;
    private ViewGroup container;

    private UnityPlayerManager() {

    }

    public static UnityPlayerManager getInstance() {
        if (null == instance) {
            instance = new UnityPlayerManager();
        }
        return instance;
    }

    public void createPlayer(Activity activity) {
        if (supported) {
            unityPlayer = new UnityPlayer(activity);
        }
    }

    public void attachPlayer(ViewGroup frameLayout) {
        if (supported) {
            if (frameLayout != null) {
                // A view can have only one parent, so it is removed from the container stored on
                // the previous attach before being added here; this assumes container is still
                // that parent.
                if (unityPlayer.getParent() != null) {
                    container.removeView(unityPlayer);
                }
                container = frameLayout;
                // The player fills the new container's width and wraps its height.
                frameLayout.addView(unityPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void resumeIn(ViewGroup frameLayout) {
        if (supported) {
            if (hadDestroyUnityObject) {
                // getInstance() returns this same object; the player is reattached only when the
                // destroy flag is set, and resume then runs even if already resumed.
                getInstance().attachPlayer(frameLayout);
            }
            unityPlayer.resume();
            resumed = true;
        }
    }

    public void pausePlayer() {
        if (supported) {
            unityPlayer.pause();
            resumed = false;
        }
    }

    public void quitPlayer() {
        if (supported) {
            unityPlayer.quit();
            resumed = false;
        }
    }

    public void resumePlayer() {
        // Unlike resumeIn, this tolerates a missing player and does nothing when already resumed.
        if (supported && unityPlayer != null && !resumed) {
            unityPlayer.resume();
            resumed = true;
        }
    }

    public void pausePlayerIfRunning() {
        if (supported && unityPlayer != null && resumed) {
            unityPlayer.pause();
            resumed = false;
        }
    }

    public UnityPlayer getPlayer() {
        return unityPlayer;
    }

    public void handleConfigurationChanged(Configuration newConfig) {
        if (supported) {
            unityPlayer.configurationChanged(newConfig);
        }
    }

    public void handleWindowFocusChanged(boolean hasFocus) {
        if (supported) {
            unityPlayer.windowFocusChanged(hasFocus);
        }
    }

    public boolean injectInputEvent(InputEvent event) {
        if (supported) {
            return unityPlayer.injectEvent(event);
        }
        return false;
    }

    public boolean getHadDestroyUnityObject() {
        return hadDestroyUnityObject;
    }

    public void setHadDestroyUnityObject(boolean value) {
        hadDestroyUnityObject = value;
    }

    public boolean isEnabled() {
        return supported;
    }

    public UnityTravelModel getTravelModel() {
        return travelModel;
    }

    public void setTravelModel(UnityTravelModel travelModel) {
        this.travelModel = travelModel;
    }

    public boolean getHasCameraPermission() {
        return hasCameraPermission;
    }

    public void setHasCameraPermission(boolean value) {
        hasCameraPermission = value;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long value) {
        timeStamp = value;
    }
}
