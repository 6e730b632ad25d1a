/*
 * Stand-in for the Facebook SDK's CallbackManager: a plain stand-in, not the real library.
 * A login button or share dialog that starts its flow waits here for the result of its request
 * code; onActivityResult hands each started flow's result to it once.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    /** Turns the result Intent into the callback's call; built by the flow that started it. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> waiting = new HashMap<>();

    public void waitForResult(int requestCode, ResultHandler handler) {
        waiting.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = waiting.remove(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    /** "error" extra → onError, RESULT_OK with data → onSuccess, anything else → onCancel. */
    public static <T> void dispatch(FacebookCallback<T> callback, int resultCode, Intent data, Result<T> success) {
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            callback.onSuccess(success.from(data));
        } else {
            callback.onCancel();
        }
    }

    public interface Result<T> {
        T from(Intent data);
    }
}
