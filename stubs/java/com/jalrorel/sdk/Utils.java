// Stand-in for Utils of the maker's platform library (com.jalrorel.sdk), which can't be had.
package com.jalrorel.sdk;

import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.jalrorel.sdk.android.AppCtrl;

public class Utils {

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static void openBrowser(String url) {
		AppCtrl.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void sendSMS(String number, String text) {
		SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
	}
}
