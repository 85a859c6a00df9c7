/*
 * Application subclass the app must extend, so the library can reach the Application through a
 * static getter and learn when activities start and stop. Subclasses implement the two abstract
 * hooks; the other lifecycle events are received and ignored.
 */
package com.taltalia.qvlib.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Application base. It keeps the running instance for the library and reports every activity
 * start and stop to the app through onActivityStarted / onActivityStopped.
 */
public abstract class QvBaseApp extends Application {
    private static QvBaseApp sInstance;

    public static QvBaseApp getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here, before onCreate, so getInstance already returns the app to code that runs
        // between attachBaseContext and onCreate, such as content provider start-up; before this
        // point it is null.
        sInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Registered once per process in onCreate, so a subclass that overrides onCreate must call
        // super or the two hooks never fire.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                QvBaseApp.this.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                QvBaseApp.this.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    protected abstract void onActivityStarted(Activity activity);

    protected abstract void onActivityStopped(Activity activity);
}
