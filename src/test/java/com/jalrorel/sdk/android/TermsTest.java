/*
 * Tests the terms-of-use dialog that Application shows on a first launch, before the permission
 * request. A helper thread plays the user. waitDialog polls Application.termsDialog for a showing
 * dialog. The thread clicks the terms button, waits for a new dialog instance, and accepts it. The
 * asserts made after the activity is built expect that thread to be done, with four entries in
 * seen. The test then grants SEND_SMS, delivers the permission result, and checks that a second
 * launch shows no dialog. sleep is also used by PermissionTest.
 */
package com.jalrorel.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrorel.game.MyGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {
	/**
	 * This is the one dangerous permission that PermissionTest finds in the manifest.
	 */
	private static final String SMS = "android.permission.SEND_SMS";

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The checked exception is wrapped so that sleep can be called from lambdas.
			throw new RuntimeException(e);
		}
	}

	/** Waits for a showing terms dialog other than the one given. */
	static AlertDialog waitDialog(AlertDialog old) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			AlertDialog d = Application.termsDialog;
			// Comparing with old skips the first dialog, which termsDialog may still hold after it
			// is dismissed.
			if (d != null && d != old && d.isShowing())
				return d;
			sleep(20);
		}
		// Thrown in the helper thread, this ends only that thread; the main test then fails on the
		// size of seen.
		throw new AssertionError("no terms dialog");
	}

	/**
	 * First launch (language "de"): the German terms dialog; its terms button opens the link and
	 * shows the dialog again; accepting stores the flag, the start goes on to the permission
	 * request, the grant lets the library start, and a second launch shows no dialog.
	 */
	@Test
	public void termsThenPermissionsOnFirstLaunch() {
		// seen fills in order: the message text, the first dialog, the reopened dialog, and the
		// accept label.
		final List<Object> seen = new ArrayList<>();
		Thread user = new Thread(() -> {
			AlertDialog first = waitDialog(null);
			seen.add(((TextView) first.findViewById(android.R.id.message)).getText().toString());
			seen.add(first);
			// The negative button is the terms button; it opens the link and the dialog comes
			// back.
			Application.termsHandler.post(() -> first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
			AlertDialog again = waitDialog(first);
			seen.add(again);
			seen.add(again.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			Application.termsHandler.post(() -> again.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		});
		user.start();
		Application a = Robolectric.buildActivity(Application.class,
				new Intent().putExtra("language", "de")).setup().get();

		assertEquals(4, seen.size());
		assertEquals("Bitte lies und akzeptiere die Nutzungsbedingungen, bevor du spielst.", seen.get(0));
		assertNotSame(seen.get(1), seen.get(2));
		assertEquals("Akzeptieren", seen.get(3));
		Intent link = shadowOf(a).getNextStartedActivity(); // the permission request came after it
		// The second intent read is the terms link.
		link = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.example.com/terms", link.getDataString());
		assertTrue(a.getSharedPreferences("s4ePrivacyGDPR", Context.MODE_PRIVATE)
				.getBoolean("terms_of_use_read", false));
		// The GL view as content shows that the start went past the terms.
		assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof MyGLSurfaceView);

		assertFalse(AppCtrl.isLibCanStart());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SMS);
		// The grant is set in Robolectric's package state, then the callback is delivered directly
		// with 0, which is PERMISSION_GRANTED.
		a.onRequestPermissionsResult(99, new String[] { SMS }, new int[] { 0 });
		assertTrue(AppCtrl.isLibCanStart());

		Robolectric.buildActivity(Application.class).setup();
		// The 300 ms give a dialog time to appear if the stored flag were ignored.
		sleep(300);
		assertNull(Application.termsDialog);
	}
}
