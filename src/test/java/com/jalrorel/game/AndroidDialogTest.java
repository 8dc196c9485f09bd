/*
 * Each test marks the terms as read, starts the hosting Application activity and the library, then
 * runs one dialog call on a worker thread. It reads the dialog's texts and images and answers it
 * with a click or the Back key. The outcome is checked where the call leaves it:
 * MainActivity.nextAction, a stored preference, or whether AppCtrl.context is finishing.
 */
package com.jalrorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrorel.game.menu.MenuActions;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.sdk.HCLib;
import com.jalrorel.sdk.android.AppCtrl;
import com.jalrorel.sdk.android.Application;
import com.jalrorel.yourcraft.lib.core.JalroRelGUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The native demo dialogs of MenuActions block the calling (GL) thread: each call runs on a
 * thread of its own while this (the UI) thread shows the dialog and presses its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidDialogTest {
	/**
	 * Runs the blocking call; open and press poll isAlive to tell when it has returned.
	 */
	private Thread caller;
	private Dialog dialog;
	/**
	 * These lists are not cleared between opens, so a test that opens several dialogs removes what
	 * it has already checked before the next open.
	 */
	private final List<String> texts = new ArrayList<>();
	private final List<Drawable> images = new ArrayList<>();

	@Before
	public void start() {
		// Stores the flag TermsPositiveListener writes on acceptance, so the terms dialog is not
		// shown and cannot become the latest dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences("s4ePrivacyGDPR", Context.MODE_PRIVATE)
				.edit().putBoolean("terms_of_use_read", true).commit();
		Robolectric.buildActivity(Application.class).setup();
		HCLib.init(800, 480, "/translate.dat", false, 29, 0, 79, Profile.class, new JalroRelGUI());
	}

	/** Starts the call and waits until its dialog shows and the call polls for the answer. */
	private void open(Runnable call, BooleanSupplier polling) {
		caller = new Thread(call);
		caller.start();
		// Waiting for the poll as well as for the dialog makes sure the call has got past opening
		// it before the buttons are read or pressed.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& polling.getAsBoolean());
		dialog = ShadowDialog.getLatestDialog();
		collect(dialog.getWindow().getDecorView());
	}

	private void collect(View v) {
		// Only visible texts count, so views that a reused dialog hides stay out of texts.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ImageView)
			images.add(((ImageView) v).getDrawable());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			collect(((ViewGroup) v).getChildAt(i));
	}

	private TextView find(String text) {
		ArrayList<View> found = new ArrayList<>();
		// Takes the first view whose text matches; a button missing from the dialog throws on
		// get(0).
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return (TextView) found.get(0);
	}

	/** Presses a button and waits until the blocked call has returned. */
	private void press(String button) {
		find(button).performClick();
		idleUntil(() -> !caller.isAlive());
		assertFalse(dialog.isShowing());
	}

	/**
	 * Runs pending main-looper tasks, the UI work the caller thread posts, every 20 ms, and fails
	 * with "timed out" after 20 seconds.
	 */
	private static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private void openDemoEnd() {
		// Set here so the poll in open waits until the call has made it false again.
		MenuActions.disposed = true;
		open(MenuActions::HCLib_demoEnd, () -> !MenuActions.disposed);
		assertTrue(texts.containsAll(List.of("Demo", "The demo is over. Get the full game to play on.", "OK", "Exit")));
	}

	@Test
	public void demoEndOkGoesToDemoEnd() {
		openDemoEnd();
		press("OK");
		assertEquals(MenuActions.ACT_TO_DEMOEND, MainActivity.nextAction);
	}

	@Test
	public void demoEndBackIsExit() {
		openDemoEnd();
		// Back goes to the dialog itself rather than to a button, and the call still returns.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleUntil(() -> !caller.isAlive());
		assertEquals(MenuActions.ACT_GOTO_EXIT_QUERY, MainActivity.nextAction);
	}

	/** Each open shows its own content only: an image with text, then HTML, then plain text. */
	@Test
	public void eachOpenShowsItsOwnContentOnly() {
		AndroidDialog d = new AndroidDialog("Demo");
		Drawable picture = new ColorDrawable(Color.RED);
		// These calls return while the dialog shows, so the poll waits for the caller to end.
		open(() -> d.setImage(picture, "Picture", null), () -> !caller.isAlive());
		assertTrue(images.remove(picture));
		open(() -> d.setHtml("<b>Page</b>", null), () -> !caller.isAlive());
		// picture was removed above, so finding it again would mean the HTML open showed the
		// earlier image.
		assertFalse(images.contains(picture));
		open(() -> d.setText("Plain", null), () -> !caller.isAlive());
		assertTrue(texts.contains("Plain"));
	}

	private void openEcap() {
		MenuActions.disposedCB = true;
		open(MenuActions::ecapDemoCB, () -> !MenuActions.disposedCB);
		assertTrue(texts.containsAll(List.of("Demo", "Don't show again", "Continue", "Exit",
				"Thank you for playing!\nThis is the demo.\nGet the full game for all levels.\nHave fun!")));
	}

	@Test
	public void ecapCheckedContinueIsRemembered() {
		openEcap();
		((CheckBox) find("Don't show again")).setChecked(true);
		press("Continue");
		// Continue with the box checked stores 1 under GALKA_ECAP in the preferences
		// "hclib_global", and the app keeps running.
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("hclib_global", 0)
				.getInt("GALKA_ECAP", 0));
		assertFalse(AppCtrl.context.isFinishing());
	}

	@Test
	public void ecapExitEndsApp() {
		openEcap();
		press("Exit");
		assertTrue(AppCtrl.context.isFinishing());
	}
}
