// Stand-in for Amazon in-app purchasing (com.amazon.device.iap), which is not served: a store that
// answers unpaid. Only a test may set `paid`. Answers go to the listener at once.
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class PurchasingService {
	/**
	 * Whether purchases are paid; false unless a test sets it.
	 */
	public static boolean paid = false;
	private static PurchasingListener listener;
	// paid purchases whose delivery the app has not yet confirmed
	private static final Vector<Receipt> unfulfilled = new Vector<Receipt>();
	private static int receipts = 0;

	public static void registerListener(Context context, PurchasingListener purchasingListener) {
		listener = purchasingListener;
	}

	public static void getUserData() {
		listener.onUserDataResponse(new UserDataResponse());
	}

	/**
	 * Every named product is on sale.
	 */
	public static void getProductData(Set<String> skus) {
		Map<String, Product> products = new HashMap<String, Product>();
		for (String sku : skus) {
			if (sku.length() > 0)
				products.put(sku, new Product(sku));
		}
		listener.onProductDataResponse(new ProductDataResponse(products));
	}

	public static RequestId purchase(String sku) {
		RequestId id = new RequestId();
		Receipt receipt = null;
		if (paid) {
			receipt = new Receipt("receipt" + ++receipts, sku);
			unfulfilled.add(receipt);
		}
		listener.onPurchaseResponse(new PurchaseResponse(id, paid ? PurchaseResponse.RequestStatus.SUCCESSFUL
				: PurchaseResponse.RequestStatus.FAILED, receipt));
		return id;
	}

	/**
	 * Answers the paid purchases not yet fulfilled.
	 */
	public static void getPurchaseUpdates(boolean reset) {
		listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(new Vector<Receipt>(unfulfilled)));
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
		for (Receipt receipt : new Vector<Receipt>(unfulfilled)) {
			if (receipt.getReceiptId().equals(receiptId))
				unfulfilled.remove(receipt);
		}
	}
}
