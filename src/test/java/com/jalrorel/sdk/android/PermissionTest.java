/*
 * Tests the permission step of the SDK's Application activity under Robolectric. The first test
 * marks the terms as read so the terms dialog is skipped, and launches in German. It reads the
 * permission request that Robolectric records and answers it with a denial. A helper thread waits
 * for the message box, copies its text and clicks its positive button. The test then checks the
 * text, that the activity finishes, and that the library still may not start. The second test
 * removes every requested permission from the package info, so the start goes on with no request.
 */
package com.jalrorel.sdk.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

	/**
	 * Only the dangerous permission of the manifest is asked for; its denial shows the message in
	 * the forced language and, once it is answered, ends the activity.
	 */
	@Test
	public void denialShowsMessageInForcedLanguageAndEnds() {
		// The terms flag is stored before launch so the start goes straight to the permission
		// request.
		RuntimeEnvironment.getApplication().getSharedPreferences("s4ePrivacyGDPR", Context.MODE_PRIVATE)
				.edit().putBoolean("terms_of_use_read", true).commit();
		Application a = Robolectric.buildActivity(Application.class,
				new Intent().putExtra("language", "de")).setup().get();
		// Robolectric records a permission request as a started-for-result activity, with the
		// names in EXTRA_REQUEST_PERMISSIONS_NAMES.
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		String[] asked = req.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		assertArrayEquals(new String[] { "android.permission.SEND_SMS" }, asked);
		assertFalse(AppCtrl.isLibCanStart());

		// A one-element array lets the lambda hand the message back to the test thread.
		final String[] message = new String[1];
		Thread user = new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			// The thread polls every 20 ms for up to 20 s. On timeout it returns and leaves
			// message[0] null, so the assertion fails instead of hanging.
			while (Application.messageBoxDialog == null || !Application.messageBoxDialog.isShowing()) {
				if (System.currentTimeMillis() > end)
					return;
				TermsTest.sleep(20);
			}
			AlertDialog d = Application.messageBoxDialog;
			message[0] = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
			// The click is posted to the dialog's own handler rather than made from this thread.
			Application.messageBoxHandler.post(() -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		});
		user.start();
		// The result has the shape the platform sends, with one PERMISSION_DENIED per asked name.
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
						new int[] { PackageManager.PERMISSION_DENIED }));

		assertEquals("Bitte lass alle angeforderten Berechtigungen zu. Andernfalls funktioniert das Spiel nicht richtig.",
				message[0]);
		assertTrue(a.isFinishing());
		assertFalse(AppCtrl.isLibCanStart());
	}

	/** A manifest that asks for no permission: the start goes on without a request. */
	@Test
	public void noPermissionsInManifestStartsWithoutRequest() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("s4ePrivacyGDPR", Context.MODE_PRIVATE).edit().putBoolean("terms_of_use_read", true).commit();
		// Clearing requestedPermissions makes the manifest ask for nothing.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions = null;
		Application a = Robolectric.buildActivity(Application.class).setup().get();
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertTrue(AppCtrl.isLibCanStart());
	}
}
