/*
 * Shows the terms dialog on its own Looper thread, with title, body and button text taken from the
 * strings that messageBox_terms loaded. It publishes the dialog and its handler through
 * Application statics and runs the loop until TermsDialogHandler quits it. It keeps the
 * preferences passed by messageBox_terms and hands itself to each listener.
 */
package com.jalrorel.sdk.android;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;

import com.buongiorno.wrapper.util.Utils;

final class TermsDialogThread extends Thread {

    final SharedPreferences preferences;

    TermsDialogThread(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void run() {

        // Gives this thread a queue, so the handler below binds to it and the dialog's events run
        // here.
        Looper.prepare();

        if (Looper.myLooper() != null) {

            // Set before show, so closeMessageBox_terms can always send the quit message.
            Application.termsHandler = new TermsDialogHandler(this);

            AlertDialog.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder = new AlertDialog.Builder(Application.instance, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(Application.instance, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            }

            builder.setOnKeyListener(new TermsKeyListener(this));

            // This "header" title is replaced by the app label at the setTitle further down
            // whenever that label loads, so "header" is shown only when the package lookup fails.
            builder.setTitle(Application.getStringByParam("header"));
            builder.setMessage(Application.getStringByParam("body"));

            Drawable icon = null;
            CharSequence title = null;

            try {
                final PackageManager pm = Application.instance.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(
                        Application.instance.getApplicationContext().getPackageName(), 0);

                Utils.filterPackageInfo(pi);

                icon = pi.applicationInfo.loadIcon(pm);
                title = pi.applicationInfo.loadLabel(pm);

            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (icon != null)
                builder.setIcon(icon);

            if (title != null)
                builder.setTitle(title);

            // Button labels come from the "terms" and "ok" keys, using the same language fallback
            // as the title and body.
            builder.setNegativeButton(Application.getStringByParam("terms"), new TermsNegativeListener(this
            ));
            builder.setPositiveButton(Application.getStringByParam("ok"), new TermsPositiveListener(this));

            Application.termsDialog = builder.create();
            // The dialog cannot be cancelled, and TermsKeyListener consumes every key, so only the
            // two buttons can end it.
            Application.termsDialog.setCancelable(false);
            Application.termsDialog.show();

            // Blocks until TermsDialogHandler receives message 1 and quits this Looper.
            Looper.loop();

            // Cleared after the loop ends, so closeMessageBox_terms and messageBox_terms stop
            // waiting.
            Application.termsDialog = null;
            Application.termsHandler = null;
            Application.termsDialogOpen = false;
        }
    }
}
