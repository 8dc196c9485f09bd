/*
 * Runs on its own thread and passes a PurchaseUpdatesResponse to the handler's
 * AmazonIAP.processPurchaseUpdates while holding handler.lock, so it is serialised with the other
 * response threads that lock it.
 */
package com.jalrorel.sdk.amazon;

import com.amazon.device.iap.model.PurchaseUpdatesResponse;

class PurchaseUpdatesThread extends Thread {

    final AmazonIAP.ResponseHandler handler;
    final PurchaseUpdatesResponse response;

    PurchaseUpdatesThread( AmazonIAP.ResponseHandler handler, PurchaseUpdatesResponse response ) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        synchronized (handler.lock) {
            handler.iap.processPurchaseUpdates( response );
        }
    }
}
