// Stand-in for Amazon in-app purchasing (com.amazon.device.iap.model), which is not served: the
// answer about the store's user (the stand-in has one local user, with nothing the app reads).
package com.amazon.device.iap.model;

public final class UserDataResponse {
}
