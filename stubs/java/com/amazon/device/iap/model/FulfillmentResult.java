// Stand-in for Amazon in-app purchasing (com.amazon.device.iap.model), which is not served.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
	FULFILLED
}
