// Stand-in for the Unity engine's UnityPlayer (com.unity3d.player): a blank FrameLayout. No scene
// runs: messages sent to the scene are dropped, and the lifecycle calls only track whether it is
// paused.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private boolean paused = true;

    public UnityPlayer(Activity activity) {
        super(activity);
    }

    /** Sends a message to a method of an object in the scene; with no scene it goes nowhere. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void quit() {
        paused = true;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The scene takes no input, so no event is consumed. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
