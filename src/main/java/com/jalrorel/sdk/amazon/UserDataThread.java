/*
 * Runs on its own thread and passes a UserDataResponse to the handler's AmazonIAP.processUserData
 * while holding handler.lock, so it is serialised with other work on that lock.
 */
package com.jalrorel.sdk.amazon;

import com.amazon.device.iap.model.UserDataResponse;

class UserDataThread extends Thread {

    final AmazonIAP.ResponseHandler handler;
    final UserDataResponse response;

    UserDataThread( AmazonIAP.ResponseHandler handler, UserDataResponse response ) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        synchronized (handler.lock) {
            handler.iap.processUserData( response );
        }
    }
}
