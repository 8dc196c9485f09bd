/*
 * When OK is clicked, it cancels the permission dialog, waits until it is hidden, then sends the
 * quit message that ends the dialog thread's Looper.
 */
package com.jalrorel.sdk.android;

import android.content.DialogInterface;
import android.os.SystemClock;

class PermissionOkListener implements DialogInterface.OnClickListener {

    final PermissionDialogThread owner;

    PermissionOkListener( PermissionDialogThread owner ) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Application.messageBoxDialog.cancel();

        while (Application.messageBoxDialog.isShowing())
            SystemClock.sleep(20);

        Application.sendQuitMessage(Application.messageBoxHandler);
    }
}
