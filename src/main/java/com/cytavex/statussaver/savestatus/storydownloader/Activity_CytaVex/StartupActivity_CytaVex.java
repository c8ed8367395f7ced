/*
 * Application subclass that runs only the default startup and adds nothing.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import android.app.Application;

public class StartupActivity_CytaVex extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
