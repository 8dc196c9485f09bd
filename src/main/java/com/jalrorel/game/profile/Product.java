/*
 * Maps the current key state, supplied by a subclass, to a product id through the payments table,
 * then asks Profile whether it is supported or starts its purchase.
 */
package com.jalrorel.game.profile;

import com.jalrorel.sdk.Strings;

public abstract class Product {
	
	/**
	 * Each row holds a key state at index 0 and a product id at index 1. The first matching row
	 * wins, and -1 means no match.
	 */
	int[][] payments;
	
	public Product(int [][] payments) {
		this.payments = payments;
	}
		
	protected abstract int getKeyState();
	
	private int getProductId() {
		int res = -1; 
		for (int i = 0; i < payments.length; i++) {
			if (payments[i][0] == getKeyState()) {
				res = payments[i][1];
				break;
			}
		}
		return res;
	}
	
	// whether the product for the current key state is supported
	public boolean isSupported() {
		boolean res = false;
		int productId = getProductId();
		if (productId != -1)
			res = Profile.isProductSupported(productId);
		return res;
	}
	
	public boolean purchase() {
		final int productId = getProductId();
		if (productId != -1) {
			if (Profile.instance != null) {
				// The purchase runs on a new thread, and purchase returns true without waiting for
				// it.
				new Thread(){
					public void run() {
						Profile.instance.purchaseProduct(productId, Strings.getProperty("PRD_" + productId, ""));
					}
				}.start();
			}
		}
		return true;
	}
}
