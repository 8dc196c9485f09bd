package com.jalrorel.sdk.android;

import android.content.DialogInterface;
import android.os.SystemClock;

/**
 * Accepts the terms: stores them as read, so the dialog is not shown again, then closes the dialog
 * like PermissionOkListener.
 */
class TermsPositiveListener implements DialogInterface.OnClickListener {

    final TermsDialogThread owner;

    TermsPositiveListener(TermsDialogThread owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        owner.preferences.edit().putBoolean("terms_of_use_read", true).commit();
        Application.termsDone = true;

        Application.termsDialog.cancel();

        while (Application.termsDialog.isShowing())
            SystemClock.sleep(20);

        Application.sendQuitMessage(Application.termsHandler);
    }
}
