// Stand-in for Amazon in-app purchasing (com.amazon.device.iap.model), which is not served: the
// id of one request to the store.
package com.amazon.device.iap.model;

public final class RequestId {
}
