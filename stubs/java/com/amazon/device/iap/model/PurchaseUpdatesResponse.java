// Stand-in for Amazon in-app purchasing (com.amazon.device.iap.model), which is not served: the
// receipts of paid purchases not yet delivered.
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {
	private final List<Receipt> receipts;

	public PurchaseUpdatesResponse(List<Receipt> receipts) {
		this.receipts = receipts;
	}

	public List<Receipt> getReceipts() {
		return receipts;
	}
}
