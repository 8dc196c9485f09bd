/*
 * Returns true for every key event, marking it handled, so Back and other keys never reach the
 * permission dialog's default handling.
 */
package com.jalrorel.sdk.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PermissionKeyListener implements DialogInterface.OnKeyListener {

    final PermissionDialogThread owner;

    PermissionKeyListener( PermissionDialogThread owner ) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
