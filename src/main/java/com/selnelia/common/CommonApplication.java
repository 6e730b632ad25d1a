package com.selnelia.common;

import android.app.Application;

/**
 * Application class for a game without the SDK: the game runs on the common activity base alone.
 */
public class CommonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
