package com.melbetor.word.androidproject;

import android.app.Application;

/**
 * The application class. It keeps itself so that code running without an activity can reach a
 * context through getApplication().
 */
public class MyApplication extends Application {

    private static MyApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static MyApplication getApplication() {
        return application;
    }
}
