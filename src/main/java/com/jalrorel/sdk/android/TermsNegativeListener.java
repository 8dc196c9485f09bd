package com.jalrorel.sdk.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

/**
 * Opens the terms of use (the "link" key of terms_cfg.dat) and closes the dialog with termsRetry
 * set, so TermsDialogHandler shows it again until the terms are accepted.
 */
class TermsNegativeListener implements DialogInterface.OnClickListener {

    final TermsDialogThread owner;

    TermsNegativeListener(TermsDialogThread owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Application.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Application.getStringByParam("link"))));
        Application.termsRetry = true;

        Application.termsDialog.cancel();

        while (Application.termsDialog.isShowing())
            SystemClock.sleep(20);

        Application.sendQuitMessage(Application.termsHandler);
    }
}
