package com.jalrorel.game.util;

/**
 * Stubbed payment by SMS that stores the last send result in result.
 */
public class PaymentService {
	
	public static String[] sms = null;
	public static boolean result = false;
	
	public static boolean sendSMS(String number, String text) {
		result = true;
		return result;
	}
	
	public static boolean payForProduct(final int productId) {
		
		boolean result = false;
		if (sms == null) {
			sms = getSmsText(productId);
		}
		// Payment fails when no text is available. sms is cleared afterwards, so a preset pair is
		// used for one attempt only.
		if (sms == null || !sendSMS(sms[0], sms[1]))	{
			result = false;
		}
		else {
			result = true;
		}
		sms = null;
		return result;
	}

	public static String[] getSmsText(int prodID) {
		return null;
	}

}
