/*
 * Handler bound to the permission dialog thread's Looper, since it is created on that thread.
 * Message code 1 quits that Looper so the thread can run its cleanup.
 */
package com.jalrorel.sdk.android;

import android.os.Handler;
import android.os.Message;

class PermissionDialogHandler extends Handler {

    final PermissionDialogThread owner;

    PermissionDialogHandler( PermissionDialogThread owner ) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            getLooper().quit();
        }
    }

}
