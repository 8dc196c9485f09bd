// Stand-in for Amazon in-app purchasing (com.amazon.device.iap.model), which is not served: the
// receipt of a paid purchase.
package com.amazon.device.iap.model;

public final class Receipt {
	private final String receiptId, sku;

	public Receipt(String receiptId, String sku) {
		this.receiptId = receiptId;
		this.sku = sku;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public String getSku() {
		return sku;
	}
}
