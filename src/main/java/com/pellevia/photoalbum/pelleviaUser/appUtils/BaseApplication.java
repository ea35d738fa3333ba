/*
 * Sets up the process-wide application object: it turns on multidex loading and vector drawables
 * from resources, and logs the app signatures from SmsSignatureHelper. It also observes the
 * process lifecycle so that a preference flag in IntentKeys is true while the app is in the
 * foreground and false once it is backgrounded. Activity created, started, resumed and stopped
 * events go to trackActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.pellevia.photoalbum.pelleviaUser.config.IntentKeys;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.SmsSignatureHelper;

public final class BaseApplication extends MultiDexApplication implements LifecycleObserver {


    @Override
   protected void attachBaseContext(Context base) {
       // The superclass call comes first so the base context is attached before MultiDex.install
       // uses this application.
       super.attachBaseContext(base);
        MultiDex.install(this);
    }
        // Hook for activity lifecycle events; does nothing at present.
        public final void trackActivity(Activity activity) {

    }

    /**
     * ProcessLifecycleOwner sends ON_STOP for the whole process, so this runs when the app's last
     * visible activity stops, not on every screen change.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onAppBackgrounded() {
        IntentKeys.instance.setPreferenceFlag(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onAppForegrounded() {
        IntentKeys.instance.setPreferenceFlag(true);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            AppUtils.INSTANCE.logDebug("AppApplication","appSignatures = "+new SmsSignatureHelper(this).getAppSignatures());
        LifecycleOwner processLifecycleOwner = ProcessLifecycleOwner.get();
        // Without this registration, the two annotated handlers above never run and the flag is
        // never updated.
        processLifecycleOwner.getLifecycle().addObserver(this);
        // Destroyed, paused and state-saving events are ignored; only the other four reach
        // trackActivity.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                trackActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                trackActivity(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                trackActivity(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                trackActivity(activity);
            }
        });
    }

}
