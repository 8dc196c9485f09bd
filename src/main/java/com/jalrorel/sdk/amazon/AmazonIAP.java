package com.jalrorel.sdk.amazon;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.sdk.Strings;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Amazon in-app purchasing of the products "PRD_<id>" of translate.dat (and the full version,
 * "PRD_FULL", id -1). Results go to the active profile's onPurchaseStateChanged (state 0 paid,
 * 1 not paid); isSupported answers from the store's product data.
 */
public class AmazonIAP {

    private static AmazonIAP instance;
    final ResponseHandler handler = new ResponseHandler( this );
    private final Hashtable<String, Integer> ids = new Hashtable<String, Integer>();
    private final Hashtable<RequestId, Integer> requests = new Hashtable<RequestId, Integer>();
    private final Vector<Integer> supported = new Vector<Integer>();

    /**
     * Gets the store's answers, each handed to its own thread.
     */
    static class ResponseHandler implements PurchasingListener {
        final Object lock = new Object();
        final AmazonIAP iap;

        ResponseHandler( AmazonIAP iap ) {
            this.iap = iap;
        }

        @Override
        public void onUserDataResponse( UserDataResponse response ) {
            new UserDataThread( this, response ).start();
        }

        @Override
        public void onProductDataResponse( ProductDataResponse response ) {
            new ProductDataThread( iap, response ).start();
        }

        @Override
        public void onPurchaseResponse( PurchaseResponse response ) {
            new PurchaseThread( this, response ).start();
        }

        @Override
        public void onPurchaseUpdatesResponse( PurchaseUpdatesResponse response ) {
            new PurchaseUpdatesThread( this, response ).start();
        }
    }

    /**
     * Registers with the store and asks for the user and the products.
     */
    public static void init( Context context ) {
        instance = new AmazonIAP();
        PurchasingService.registerListener( context, instance.handler );
        for (int i = 0; Strings.getProperty( "PRD_" + i ) != null; i++) {
            instance.ids.put( Strings.getProperty( "PRD_" + i ), i );
        }
        instance.ids.put( Strings.getProperty( "PRD_FULL", "" ), -1 );
        PurchasingService.getUserData();
        PurchasingService.getProductData( new HashSet<String>( instance.ids.keySet() ) );
    }

    public static boolean isSupported( int product ) {
        return instance.supported.contains( product );
    }

    public static void purchase( int product, String sku ) {
        // The answer's thread waits for this lock, so the request is known when it comes.
        synchronized (instance.handler.lock) {
            instance.requests.put( PurchasingService.purchase( sku ), product );
        }
    }

    void processProductData( Map<String, Product> products ) {
        for (Product product : products.values()) {
            supported.add( ids.get( product.getSku() ) );
        }
    }

    void processPurchase( PurchaseResponse response ) {
        int product = requests.remove( response.getRequestId() );
        if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            deliver( product, response.getReceipt() );
        } else {
            Profile.instance.onPurchaseStateChanged( product, 1, 0 );
        }
    }

    /**
     * Paid purchases whose delivery was not confirmed (the app ended first) are delivered now.
     */
    void processPurchaseUpdates( PurchaseUpdatesResponse response ) {
        for (Receipt receipt : response.getReceipts()) {
            deliver( ids.get( receipt.getSku() ), receipt );
        }
    }

    void processUserData( UserDataResponse response ) {
        PurchasingService.getPurchaseUpdates( false );
    }

    private void deliver( int product, Receipt receipt ) {
        Profile.instance.onPurchaseStateChanged( product, 0, 0 );
        PurchasingService.notifyFulfillment( receipt.getReceiptId(), FulfillmentResult.FULFILLED );
    }
}
