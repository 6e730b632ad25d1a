/* Plain stand-in for the Unity engine's UnityPlayer (not the real engine): resume, pause and focus
 * changes are logged, and UnitySendMessage logs what the game would receive (all with tag "Unity")
 * and keeps each message in sentMessages, in order, so a test or example can read it. */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    private static final String TAG = "Unity";

    public static Activity currentActivity;

    /** The message strings the game received through UnitySendMessage, oldest first. */
    public static final List<String> sentMessages = new CopyOnWriteArrayList<String>();

    public UnityPlayer(Activity activity) {
        Log.i(TAG, "player created for " + activity.getClass().getName());
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + " receives: " + message);
        sentMessages.add(message);
    }
}
