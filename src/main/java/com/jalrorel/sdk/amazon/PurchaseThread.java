/*
 * Runs on its own thread and passes a PurchaseResponse to the handler's AmazonIAP while holding
 * handler.lock, so it never overlaps other work synchronized on that same object.
 */
package com.jalrorel.sdk.amazon;

import com.amazon.device.iap.model.PurchaseResponse;

class PurchaseThread extends Thread {

    final AmazonIAP.ResponseHandler handler;
    final PurchaseResponse response;

    PurchaseThread( AmazonIAP.ResponseHandler handler, PurchaseResponse response ) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        synchronized (handler.lock) {
            handler.iap.processPurchase( response );
        }
    }

}
