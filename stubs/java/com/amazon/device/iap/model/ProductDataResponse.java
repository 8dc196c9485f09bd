// Stand-in for Amazon in-app purchasing (com.amazon.device.iap.model), which is not served: the
// products on sale, by SKU.
package com.amazon.device.iap.model;

import java.util.Map;

public final class ProductDataResponse {
	private final Map<String, Product> productData;

	public ProductDataResponse(Map<String, Product> productData) {
		this.productData = productData;
	}

	public Map<String, Product> getProductData() {
		return productData;
	}
}
