package com.buongiorno.wrapper.util;

import android.content.pm.PackageInfo;

import com.buongiorno.wrapper.SuperStartActivity;

/**
 * Stand-in for the distributor's wrapper utilities. exit stands in for its process exit: it ends
 * the app by finishing the running start activity and leaves the VM alive, so Robolectric tests
 * survive it. filterPackageInfo stands in for its hook on the app's package info; it changes
 * nothing here.
 */
public class Utils {

    public static void exit(int code) {
        SuperStartActivity.current.finish();
    }

    public static PackageInfo filterPackageInfo(PackageInfo info) {
        return info;
    }
}
