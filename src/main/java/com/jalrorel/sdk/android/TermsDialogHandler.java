/*
 * Handler on the terms dialog thread's Looper. On message 1 it quits that Looper, and if
 * termsRetry is set while termsDone is not, it reopens the terms dialog from this thread.
 */
package com.jalrorel.sdk.android;

import android.os.Handler;
import android.os.Message;

class TermsDialogHandler extends Handler {

    final TermsDialogThread owner;

    TermsDialogHandler(TermsDialogThread owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            getLooper().quit();
            if (Application.termsRetry && !Application.termsDone)
                Application.messageBox_terms();
        }
    }

}
