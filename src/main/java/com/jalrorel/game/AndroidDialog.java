/*
 * Shows a modal message dialog for the game from any thread, with plain text, HTML or an image, an
 * optional footer and up to two buttons, and reports button and back-key presses to the menu
 * actions. The dialog's settings live in static fields, which the public constructor and the
 * setters fill. Each setText, setHtml or setImage call stores its content and then blocks in
 * runUiTask. Meanwhile, a short-lived task instance posted to the UI thread builds the view
 * through the nested dialog class. The constructor creates the button arrays, so one instance must
 * exist before any setter or open call. Opening a new dialog dismisses the current one, so at most
 * one exists at a time.
 */
package com.jalrorel.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.buongiorno.newton.R;
import com.jalrorel.game.menu.MenuActions;
import com.jalrorel.sdk.android.AppCtrl;

/**
 * One class serves three roles: the public handle, the UI-thread task when built with a task code,
 * and the click and key listener handed to the dialog.
 */
public class AndroidDialog implements DialogInterface.OnClickListener, Runnable, DialogInterface.OnKeyListener {

	static final int BUTTONS_COUNT = 2;
	/**
	 * Static and shared: each new handle overwrites the title used by the next dialog opened.
	 */
	static String title;
	static final int INDEX_OK = 0;
	static final int INDEX_EXIT = 1;
	/**
	 * Custom label per button, indexed by INDEX_OK or INDEX_EXIT; a null entry falls back to the
	 * default text when the dialog opens.
	 */
	static private String[] buttonCustomText;
	/**
	 * A button is shown only if its entry is true; both start false, so a dialog opened before any
	 * setButtonEnabled call has no buttons.
	 */
	static private boolean[] buttonEnabledState;

	static String getDefaultButtonText(int index) {
		return defaultButtonsTexts[index];
	}

	/**
	 * Public button ids, used by the setters and sent to the menu on click; the setters map them
	 * to array indexes, e.g. BUT_EXIT (-2) to INDEX_EXIT (1).
	 */
	public static final int BUT_OK = -1;
	public static final int BUT_EXIT = -2;
	static final int ICON_ID = R.drawable.abc_ab_share_pack_mtrl_alpha;

	/**
	 * Replaces both button arrays, so labels and enabled flags from an earlier handle are dropped
	 * and must be set again.
	 */
	public AndroidDialog(String title) {
		AndroidDialog.title = title;
		buttonCustomText = new String[BUTTONS_COUNT];
		buttonEnabledState = new boolean[BUTTONS_COUNT];
	}

	private static String[] defaultButtonsTexts = new String[] { "Text1", "Text2" };
	private static Drawable image;
	private static String text;
	private static boolean isHtml;
	/**
	 * Shown as a last section, below the buttons, when neither null nor empty.
	 */
	private static String textFooter = null;

	/**
	 * True from the moment the nested dialog records a current instance until hideDialog clears it
	 * on the UI thread.
	 */
	boolean isShown() {
		return MyDialog.isShown();
	}

	/**
	 * Clears any image so an earlier setImage does not carry over, then blocks until the UI thread
	 * has processed the open task.
	 */
	public void setText(String text, String footer) {
		AndroidDialog.image = null;
		AndroidDialog.text = text;
		AndroidDialog.textFooter = footer;
		isHtml = false;
		runUiTask(TASK_OPEN);
	}

	/**
	 * Same as setText, but the message is shown in a web view as HTML.
	 */
	void setHtml(String text, String footer) {
		AndroidDialog.image = null;
		AndroidDialog.text = text;
		AndroidDialog.textFooter = footer;
		isHtml = true;
		runUiTask(TASK_OPEN);
	}

	/**
	 * Unlike the text setters this keeps the image, placed beside the message on landscape screens
	 * and above it on portrait ones.
	 */
	void setImage(Drawable drawable, String text, String footer) {
		AndroidDialog.text = text;
		AndroidDialog.image = drawable;
		AndroidDialog.textFooter = footer;
		isHtml = false;
		runUiTask(TASK_OPEN);
	}

	/**
	 * Ids other than BUT_OK and BUT_EXIT are ignored; the label takes effect on the next open, not
	 * on a dialog already shown.
	 */
	public void setButtonText(int id, String text) {
		if (BUT_OK == id)
			buttonCustomText[INDEX_OK] = text;
		if (BUT_EXIT == id)
			buttonCustomText[INDEX_EXIT] = text;
	}

	public void setButtonEnabled(int id, boolean enabled) {
		if (BUT_OK == id)
			buttonEnabledState[INDEX_OK] = enabled;
		if (BUT_EXIT == id)
			buttonEnabledState[INDEX_EXIT] = enabled;
	}

	public void checkShowing() {
	}

	public void checkButtons() {
	}

	/**
	 * Task codes read by run; any other value makes run only clear the flag.
	 */
	private static final int TASK_OPEN = 1;
	private static final int TASK_CLOSE = 3;

	/**
	 * Set by runUiTask and cleared by run; volatile so the waiting thread sees the write made on
	 * the UI thread.
	 */
	private static volatile boolean taskInProgress = false;
	private int task;

	/**
	 * Builds a task-only instance; it leaves the static settings untouched, so run reads what the
	 * setters stored.
	 */
	private AndroidDialog(int task) {
		this.task = task;
	}

	/**
	 * Blocks the caller, polling every 200 ms, until run() clears the flag. The wait lets go of the
	 * lock, so an open or close from the UI thread meanwhile does not block it. When called on the
	 * UI thread, runOnUiThread runs the task inline, so the flag is already clear before the loop.
	 */
	private static synchronized void runUiTask(int task) {
		taskInProgress = true;
		AppCtrl.context.runOnUiThread(new AndroidDialog(task));
		// wait until the UI thread has handled the task
		while (taskInProgress) {
			try {
				AndroidDialog.class.wait(200);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void run() {
		// run executes on the UI thread, where the runOnUiThread call inside hideDialog and
		// showDialog runs inline, so the dialog is dismissed or built before the flag clears and
		// the caller resumes.
		if (task == TASK_CLOSE) {
			MyDialog.hideDialog(AppCtrl.context);
			taskInProgress = false;
		} else {
			if (task == TASK_OPEN) {
				String ok = null;
				String cancel = null;
				// A disabled button passes null, which showDialog treats as no button; an enabled
				// OK with no custom label shows "Text1".
				if (buttonEnabledState[INDEX_OK]) {
					ok = buttonCustomText[INDEX_OK];
					if (ok == null)
						ok = getDefaultButtonText(INDEX_OK);
				}
				if (buttonEnabledState[INDEX_EXIT]) {
					cancel = buttonCustomText[INDEX_EXIT];
					if (cancel == null)
						cancel = getDefaultButtonText(INDEX_EXIT);
				}
				// This object is passed as both the click and the key listener, so presses come
				// back to onClick and onKey below.
				MyDialog.showDialog(AppCtrl.context, // Activity context,
						title, // String title,
						text, // String message,
						textFooter, // String messageInfo,
						ok, // String textPositive,
						cancel, // String textNegative,
						null, // String textNeutral,
						isHtml, image, this, this);
			}
			taskInProgress = false;
		}
	}

	/**
	 * Hides the dialog first, then forwards the id (BUT_OK, BUT_EXIT or
	 * DialogInterface.BUTTON_NEUTRAL) to the menu handler.
	 */
	@Override
	public void onClick(DialogInterface d, int id) {
		// OnClickListener
		MyDialog.hideDialog(AppCtrl.context);
		MenuActions.handleKeyPressed(id);
	}

	/**
	 * Back acts as the exit button only while the exit button is enabled. Returning true for every
	 * key consumes all keys, so the system never closes the dialog on a key press.
	 */
	@Override
	public boolean onKey(DialogInterface d, int keyCode, KeyEvent e) {
		// OnKeyListener
		if (keyCode == KeyEvent.KEYCODE_BACK)
			if (MyDialog.isShown()) {
				if (buttonEnabledState[INDEX_EXIT]) {
					MyDialog.hideDialog(AppCtrl.context);
					MenuActions.handleKeyPressed(BUT_EXIT);
				}
			}
		return true;
	}

	/**
	 * Blocks like the setters until the UI thread has dismissed the dialog and cleared the current
	 * instance.
	 */
	public void hide() {
		runUiTask(TASK_CLOSE);
	}

	/**
	 * Builds and holds the single dialog; its static current field is the only record of what is
	 * shown.
	 */
	private static final class MyDialog extends Dialog implements View.OnClickListener {
		/**
		 * Maps the pressed view to an id for the outer listener; without a listener the dialog
		 * only dismisses itself.
		 */
		@Override
		public void onClick(View view) {
			if (onClickListener != null) {
				if (view == buttonOK)
					onClickListener.onClick(null, AndroidDialog.BUT_OK);
				else if (view == buttonCancel)
					onClickListener.onClick(null, AndroidDialog.BUT_EXIT);
				else if (view == buttonNeutral)
					onClickListener.onClick(null, DialogInterface.BUTTON_NEUTRAL);
			} else
				dismiss();
		}

		/**
		 * The dialog most recently built; null once hideDialog has run.
		 */
		private static MyDialog current = null;

		private DialogInterface.OnClickListener onClickListener = null;
		private Button buttonOK = null;
		private Button buttonCancel = null;
		private Button buttonNeutral = null;

		private MyDialog(Context context) {
			super(context);
		}

		/**
		 * A null label leaves out its button. With no image and a null or empty message, the
		 * content section is left out. The layout is a vertical stack of sections separated by
		 * dividers: content, then buttons, then footer.
		 */
		public static final void showDialog(final Activity context,
				final String title, final String message, final String messageInfo,
				final String textPositive, final String textNegative, final String textNeutral,
				final boolean isHtml, final Drawable image, final DialogInterface.OnClickListener onClickListener,
				final DialogInterface.OnKeyListener onKeyListener) {
			if (context != null)
				context.runOnUiThread(new Runnable() {
					public void run() {
						try {
							// Dismissing the earlier dialog keeps at most one on screen.
							if (current != null)
								current.dismiss();

							final int[] scrSize = getScreenSize(context);
							final int scrWidth = scrSize[0];
							final int scrHeight = scrSize[1];

							final int minSize = Math.min(scrWidth, scrHeight);
							// Padding scales with the shorter screen side, e.g. 720 by 1280 gives
							// 720 / 64 = 11 pixels.
							final int viewPadding = minSize / 64;

							LinearLayout mainLayout = new LinearLayout(context);
							mainLayout.setOrientation(LinearLayout.VERTICAL);
							mainLayout.setPadding(2, 2, 2, 2);

							// Both minimums come from the width, e.g. 720 wide gives at least 360
							// by 144.
							mainLayout.setMinimumWidth(scrWidth / 2);
							mainLayout.setMinimumHeight(scrWidth / 5);

							current = new MyDialog(context);
							Drawable icon = null;
							// The left icon is requested before the content view is set, as window
							// features must be; any failure only leaves the dialog without an
							// icon.
							try {
								if (current.requestWindowFeature(Window.FEATURE_LEFT_ICON)) {
									PackageManager pm = context
											.getPackageManager();
									PackageInfo pi = pm.getPackageInfo(context
											.getPackageName(), 0);
									com.buongiorno.wrapper.util.Utils.filterPackageInfo(pi);
									icon = pi.applicationInfo.loadIcon(pm);
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}

							if ((image != null)
									|| ((message != null) && (message.length() > 0))) {
								mainLayout
										.addView(getDivider(context),
												new ViewGroup.LayoutParams(
														LinearLayout.LayoutParams.FILL_PARENT,
														LinearLayout.LayoutParams.WRAP_CONTENT));

								// Landscape or square screens place the image beside the message;
								// portrait screens stack them.
								final boolean horizontal = scrWidth >= scrHeight;
								LinearLayout layout = new LinearLayout(context);
								layout.setPadding(viewPadding, viewPadding,
										viewPadding, viewPadding);
								layout.setOrientation(horizontal ? LinearLayout.HORIZONTAL
										: LinearLayout.VERTICAL);

								if (image != null) {
									ImageView imageView = new ImageView(context);
									imageView.setImageDrawable(image);
									imageView.setPadding(viewPadding, viewPadding,
											viewPadding, viewPadding);
									layout.addView(imageView);
								}

								if ((message != null) && (message.length() > 0)) {
									// if html
									if (isHtml) {
										MyWebView webView = new MyWebView(context);
										webView.loadData(text, "text/html", null);
										webView.setPadding(viewPadding, viewPadding,
												viewPadding, viewPadding);
										layout.addView(webView);
									} else {
										TextView textView = new TextView(context);
										textView.setText(message);
										textView.setPadding(viewPadding, viewPadding,
												viewPadding, viewPadding);
										layout.addView(textView);
									}
								}

								mainLayout.addView(layout);
							}

							// Buttons are added cancel, neutral, OK from left to right, each with
							// weight 1, so the buttons present share the row width equally.
							if ((textPositive != null) || (textNegative != null)
									|| (textNeutral != null)) {
								mainLayout
										.addView(getDivider(context),
												new ViewGroup.LayoutParams(
														LinearLayout.LayoutParams.FILL_PARENT,
														LinearLayout.LayoutParams.WRAP_CONTENT));

								LinearLayout layout = new LinearLayout(context);
								layout.setPadding(viewPadding, viewPadding,
										viewPadding, viewPadding);
								layout.setOrientation(LinearLayout.HORIZONTAL);

								if (textNegative != null) {
									current.buttonCancel = new Button(context);
									current.buttonCancel.setText(textNegative);
									current.buttonCancel
											.setOnClickListener(current);
									layout.addView(current.buttonCancel,
											new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.WRAP_CONTENT,
													LinearLayout.LayoutParams.WRAP_CONTENT,
													1.0f));
								}
								if (textNeutral != null) {
									current.buttonNeutral = new Button(context);
									current.buttonNeutral.setText(textNeutral);
									current.buttonNeutral
											.setOnClickListener(current);
									layout.addView(current.buttonNeutral,
											new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.WRAP_CONTENT,
													LinearLayout.LayoutParams.WRAP_CONTENT,
													1.0f));
								}
								if (textPositive != null) {
									current.buttonOK = new Button(context);
									current.buttonOK.setText(textPositive);
									current.buttonOK.setOnClickListener(current);
									layout.addView(
											current.buttonOK,
											new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.WRAP_CONTENT,
													LinearLayout.LayoutParams.WRAP_CONTENT,
													1.0f));
								}

								mainLayout
										.addView(layout,
												new ViewGroup.LayoutParams(
														LinearLayout.LayoutParams.FILL_PARENT,
														LinearLayout.LayoutParams.WRAP_CONTENT));
							}

							if (messageInfo != null
									&& messageInfo.length() > 0) {
								mainLayout
										.addView(
												getDivider(context),
												new ViewGroup.LayoutParams(
														LinearLayout.LayoutParams.FILL_PARENT,
														LinearLayout.LayoutParams.WRAP_CONTENT));
								TextView textInfo = new TextView(context);
								textInfo.setText(messageInfo);
								textInfo.setPadding(viewPadding, viewPadding,
										viewPadding, viewPadding);
								mainLayout.addView(textInfo);
							}

							// Not cancelable, so neither back nor an outside touch dismisses it;
							// back is handled by the key listener instead.
							current.setCancelable(false);

							if (onKeyListener != null)
								current.setOnKeyListener(onKeyListener);
							if (onClickListener != null)
								current.onClickListener = onClickListener;

							current.setTitle(title);

							current.setContentView(mainLayout,
									new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT,
											1.0f));
							current.show();

							// A failure setting the icon is logged and does not stop the dialog.
							if (icon != null) {
								try {
									current.setFeatureDrawable(
											Window.FEATURE_LEFT_ICON, icon);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception exc) {
							// Any build failure is logged and rethrown unchecked on the UI thread.
							System.out.println("[D] sD e:");
							exc.printStackTrace();
							throw new RuntimeException(exc);
						}
					}
				});
		}

		/**
		 * Clears current even when nothing was showing, so isShown turns false as soon as this
		 * runs.
		 */
		public static final void hideDialog(Activity context) {
			if (context != null)
				context.runOnUiThread(new Runnable() {
					public void run() {
						try {
							if (current != null)
								current.dismiss();

							current = null;
						} catch (Exception exc) {
							System.out.println("[D] hD e:");
							exc.printStackTrace();
							throw new RuntimeException(exc);
						}
					}
				});
		}

		public static final boolean isShown() {
			return current != null;
		}

		/**
		 * A 1-pixel-high dark grey line; the layout params given by callers stretch it to the full
		 * width.
		 */
		private static View getDivider(Context context) {
			final ImageView div = new ImageView(context);

			div.setMinimumHeight(1);
			div.setMinimumWidth(100);

			div.setBackgroundColor(Color.rgb(32, 32, 32));
			return div;
		}
	}

	/**
	 * Reports itself as a text editor and requests focus on touch down or up, so the HTML content
	 * can take focus and input inside the dialog.
	 */
	private static class MyWebView extends WebView {
		@Override
		public boolean onCheckIsTextEditor() {
			return true;
		}

		public MyWebView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				if (!hasFocus()) {
					requestFocus();
				}
				break;
			}
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Returns {width, height} of the default display in pixels; on any failure it returns {0, 0},
	 * which makes the padding and minimum sizes zero.
	 */
	private static final int[] getScreenSize(Activity activity) {
		final int[] ret_val = { 0, 0 };

		try {
			final DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			ret_val[0] = dm.widthPixels;
			ret_val[1] = dm.heightPixels;
		} catch (Throwable th) {
			th.printStackTrace();
		}

		return ret_val;
	}

}
