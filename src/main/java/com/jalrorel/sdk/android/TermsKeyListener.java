/*
 * Returns true for every key event, marking it handled, so Back and other keys cannot dismiss the
 * terms dialog.
 */
package com.jalrorel.sdk.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TermsKeyListener implements DialogInterface.OnKeyListener {

    final TermsDialogThread owner;

    TermsKeyListener(TermsDialogThread owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
