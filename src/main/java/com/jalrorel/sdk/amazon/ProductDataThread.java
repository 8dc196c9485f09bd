/*
 * Runs on its own thread and passes the product data of an Amazon IAP ProductDataResponse to
 * AmazonIAP.processProductData. It holds the monitor of the interned literal "AmIap_", which every
 * block locking that same literal shares.
 */
package com.jalrorel.sdk.amazon;

import com.amazon.device.iap.model.ProductDataResponse;

class ProductDataThread extends Thread {
    
    final AmazonIAP iap;
    final ProductDataResponse response;

    ProductDataThread( AmazonIAP iap, ProductDataResponse response ) {
        this.iap = iap;
        this.response = response;
    }

    @Override
    public void run() {
        synchronized ("AmIap_") {
            iap.processProductData( response.getProductData() );
        }
    }
    
}
