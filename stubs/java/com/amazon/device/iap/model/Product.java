// Stand-in for Amazon in-app purchasing (com.amazon.device.iap.model), which is not served: a
// product on sale.
package com.amazon.device.iap.model;

public final class Product {
	private final String sku;

	public Product(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
