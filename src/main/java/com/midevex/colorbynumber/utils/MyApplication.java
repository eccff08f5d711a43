/*
 * At process start, sets up crash reporting through Fabric and initialises mobile ads with the app
 * id string. It then initialises the image loader and clears its caches right away, so every
 * launch begins with empty image caches.
 */
package com.midevex.colorbynumber.utils;

import android.app.Application;

import com.midevex.colorbynumber.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));

        ImageLoaderHelper.getInstance().initImageLoader(getApplicationContext());

        ImageLoaderHelper.getInstance().clearCache();
    }
}
