package com.jalrorel.sdk.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the game's main class. It is no Activity: AppCtrl creates it, binds it to the hosting
 * activity and forwards that activity's lifecycle to it.
 */
public abstract class HCAppBase {

    Activity activity;

    protected abstract void onCreate(Bundle savedInstanceState);

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract void onDestroy();

    protected abstract void onPause();

    protected abstract void onResume();

    /**
     * Returns true when Back was handled here; the base handles nothing.
     */
    public boolean onBackPressed() {
        return false;
    }

    public Activity getContext() {
        return activity;
    }
}
