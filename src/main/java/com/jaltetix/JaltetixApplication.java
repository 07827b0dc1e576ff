/*
 * Sets up process-wide state at startup and hands it out through static getters: the application
 * context, the current page orientation and the Dagger component built with an AppModule for this
 * application. onCreate stores the context first, then derives the orientation, builds the
 * component, registers lifecycle callbacks and initializes the two managers, passing the stored
 * context to the media player one.
 */
package com.jaltetix;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.jaltetix.injection.AppComponent;
import com.jaltetix.injection.AppModule;
import com.jaltetix.injection.DaggerAppComponent;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.qozix.tileview.active.active2.MediaPlayerManager;

/**
 * Holds what the whole app reads statically: the application context, the page orientation
 * (Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE) and the Dagger component.
 */
public class JaltetixApplication extends Application {

    private static Context sContext;
    /**
     * Volatile so an orientation set on one thread is seen by readers on others. It stays portrait
     * until onCreate reads the configuration.
     */
    private static volatile int sPageOrientation = Configuration.ORIENTATION_PORTRAIT;
    private static AppComponent sAppComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // Any value other than landscape, such as ORIENTATION_UNDEFINED, is stored as portrait, so
        // isOrientationPortrait is false only for landscape.
        setPageOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        sAppComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        // Their getInstance() is read everywhere and is null until they are initialized.
        MagazineResourceManager.initialize();
        MediaPlayerManager.initialize(sContext);
    }

    public static Context getContext() {
        return sContext;
    }

    public static AppComponent getAppComponent() {
        return sAppComponent;
    }

    public static int getPageOrientation() {
        return sPageOrientation;
    }

    public static void setPageOrientation(int pageOrientation) {
        sPageOrientation = pageOrientation;
    }

    public static boolean isOrientationPortrait() {
        return sPageOrientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
