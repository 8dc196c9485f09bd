/*
 * Shows a modal dialog with a message, a check box and two buttons from any thread, and reports
 * the choice to the menu's check-box handler. The texts live in static fields. setText or setTexts
 * stores them and then blocks in runUiTask, while a task instance posted to the UI thread builds
 * the view through the nested dialog class. The first button reports 1 if the box is checked and 0
 * if not, and the second reports 2. The dialog is hidden before the id is forwarded.
 */
package com.jalrorel.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrorel.game.menu.MenuActions;
import com.jalrorel.sdk.android.AppCtrl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One class serves three roles: the public handle, the UI-thread task when built with a task code,
 * and the click and key listener handed to the dialog.
 */
public class AndroidDialogCB implements DialogInterface.OnClickListener, Runnable, DialogInterface.OnKeyListener {

	private static volatile boolean taskInProgress = false;
	/**
	 * Static, so every instance shares these texts; the constructor sets only the title.
	 */
	private static String title;
	private static String text;
	private static String checkTxt;
	private static String but1Txt;
	private static String but2Txt;
	private int task;

	public AndroidDialogCB(String title) {
		AndroidDialogCB.title = title;
	}

	boolean isShown() {
		return MyDialogCB.isShown();
	}

	/**
	 * Changes only the message, keeping the button and check box texts from the last setTexts
	 * call.
	 */
	public void setText(String text) {
		AndroidDialogCB.text = text;
		runUiTask(TASK_OPEN);
	}

	/**
	 * Sets all texts and opens; a null label gives an empty button or box rather than leaving it
	 * out.
	 */
	public void setTexts(String text, String btn1, String btn2, String cb) {
		AndroidDialogCB.text = text;
		but1Txt = btn1;
		but2Txt = btn2;
		checkTxt = cb;
		runUiTask(TASK_OPEN);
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
	 * Blocks the caller, polling every 200 ms, until run() clears the flag. The wait lets go of the
	 * lock, so a call from the UI thread meanwhile does not block. On the UI thread, runOnUiThread
	 * runs the task inline, so this returns at once.
	 */
	private static synchronized void runUiTask(int task) {
		taskInProgress = true;
		AppCtrl.context.runOnUiThread(new AndroidDialogCB(task));
		// wait until the UI thread has handled the task
		while (taskInProgress) {
			try {
				AndroidDialogCB.class.wait(200);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Builds a task-only instance; the static texts stay as the setters left them.
	 */
	private AndroidDialogCB(int task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Runs on the UI thread, where the inner runOnUiThread call executes inline, so the dialog
		// is shown or hidden before the flag clears.
		if (task == TASK_CLOSE) {
			MyDialogCB.hideDialog(AppCtrl.context);
			taskInProgress = false;
		} else {
			if (task == TASK_OPEN) {
				// This object is both the click and the key listener, so presses return to onClick
				// and onKey below.
				MyDialogCB.showDialog(AppCtrl.context, // Activity context,
						title, // String title,
						text, // String message,
						but1Txt, // String but1Txt,
						but2Txt, checkTxt, // String cbText,
						this, // cback
						this); // OnKeyListener onKeyListener
			}
			taskInProgress = false;
		}
	}

	/**
	 * The id is 0 or 1 from the first button (box unchecked or checked) or 2 from the second.
	 */
	@Override
	public void onClick(DialogInterface d, int id) {
		MyDialogCB.hideDialog(AppCtrl.context);
		MenuActions.handleKeyPressedCB(id);
	}

	/**
	 * Consumes every key, back included; together with setCancelable(false) this means only a
	 * button press closes the dialog.
	 */
	@Override
	public boolean onKey(DialogInterface d, int keyCode, KeyEvent e) {
		// OnKeyListener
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
	 * Builds the single dialog; the static current field holds it until hideDialog runs, and the
	 * views kept on each instance are what onClick compares and reads.
	 */
	private static final class MyDialogCB extends Dialog implements View.OnClickListener {
		private static MyDialogCB current = null;

		private DialogInterface.OnClickListener onClickListener = null;
		private Button buttonOK = null;
		private Button buttonExit = null;
		private CheckBox ecapCB;

		private MyDialogCB(Context context) {
			super(context);
		}

		public static final void showDialog(final Activity context,
				final String title,
				final String message,
				final String but1Txt, final String but2Txt, final String cbText,
				final DialogInterface.OnClickListener onClickListener,
				final DialogInterface.OnKeyListener onKeyListener) {

			if (context != null) {
				context.runOnUiThread(new Runnable() {
					public void run() {
						try {
							if (current != null)
								current.dismiss();

							// Screen size sets the minimums, e.g. 1080 by 1920 gives at least 918
							// by 384.
							final int[] scrSize = getScreenSize(context);
							final int scrWidth = scrSize[0];
							final int scrHeight = scrSize[1];

							LinearLayout mainLayout = new LinearLayout(context);
							mainLayout.setOrientation(LinearLayout.VERTICAL);
							mainLayout.setPadding(1, 1, 1, 1);

							int newW = (int) (scrWidth * .85f);
							int newH = (int) (scrHeight * .20f);
							mainLayout.setMinimumWidth(newW);
							mainLayout.setMinimumHeight(newH);

							current = new MyDialogCB(context);
							Drawable icon = null;
							try {
								if (current.requestWindowFeature(Window.FEATURE_LEFT_ICON)) {
									PackageManager pm = context.getPackageManager();
									PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
									com.buongiorno.wrapper.util.Utils.filterPackageInfo(pi);
									icon = pi.applicationInfo.loadIcon(pm);
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}

							// message
							if (message != null && message.length() > 0) {
								mainLayout.addView(getDivider(context), new ViewGroup.LayoutParams(
										android.view.ViewGroup.LayoutParams.MATCH_PARENT,
										android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

								final boolean horizontal = scrWidth >= scrHeight;

								LinearLayout layout = new LinearLayout(context);
								layout.setPadding(2, 2, 2, 2);
								layout.setOrientation(horizontal ? LinearLayout.HORIZONTAL
										: LinearLayout.VERTICAL);

								// An anonymous subclass lets the scroll setup run in its
								// initializer; the text scrolls within a height capped at a third
								// of the screen, e.g. 640 on a 1920 screen.
								TextView textView = new TextView(context) {
									{
										setScrollbarFadingEnabled(false);
										setVerticalScrollBarEnabled(true);
										setVerticalFadingEdgeEnabled(false);
										setMovementMethod(ScrollingMovementMethod.getInstance());
										setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

										setGravity(Gravity.CENTER);
										setText(message);
										setPadding(2, 2, 2, 2);
										setMaxHeight(scrHeight / 3);

										setTextColor(Color.rgb(187, 187, 187));
										setHighlightColor(Color.rgb(187, 187, 187));
										setSelected(true);

										// An empty attribute array gives the TypedArray passed to
										// the scrollbar initializer; it is recycled after the call
										// or after a logged failure.
										TypedArray a = context.getTheme().obtainStyledAttributes(
												new int[] {});
										// initializeScrollbars is hidden API, so it is called by reflection
										try {
											Method declaredMethod = View.class.getDeclaredMethod(
													"initializeScrollbars",
													TypedArray.class);
											declaredMethod.invoke(this, a);
										} catch (NoSuchMethodException e) {
											e.printStackTrace();

										} catch (InvocationTargetException e) {
											e.printStackTrace();

										} catch (IllegalAccessException e) {
											e.printStackTrace();
										}
										a.recycle();
									}
								};

								layout.addView(textView,
										new ViewGroup.LayoutParams(
												android.view.ViewGroup.LayoutParams.MATCH_PARENT,
												android.view.ViewGroup.LayoutParams.MATCH_PARENT));

								mainLayout.addView(layout);
							}

							// check box
							{
								// The check box section is always added, starting unchecked, even
								// with no label.
								mainLayout.addView(getDivider(context), new ViewGroup.LayoutParams(
										android.view.ViewGroup.LayoutParams.MATCH_PARENT,
										android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

								final LinearLayout layout = new LinearLayout(context);
								layout.setPadding(2, 2, 2, 2);
								layout.setOrientation(LinearLayout.HORIZONTAL);

								current.ecapCB = new CheckBox(context);
								current.ecapCB.setChecked(false);
								current.ecapCB.setText(cbText);

								layout.addView(
										current.ecapCB,
										new LinearLayout.LayoutParams(
												android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
												android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
												1.0f));

								mainLayout.addView(layout, new ViewGroup.LayoutParams(
										android.view.ViewGroup.LayoutParams.MATCH_PARENT,
										android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
							}

							// add buttons
							{
								mainLayout.addView(getDivider(context), new ViewGroup.LayoutParams(
										android.view.ViewGroup.LayoutParams.MATCH_PARENT,
										android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

								LinearLayout layout = new LinearLayout(context);
								layout.setPadding(2, 2, 2, 2);
								layout.setOrientation(LinearLayout.HORIZONTAL);

								// Both buttons are always created and share the row equally by
								// weight 1.
								current.buttonOK = new Button(context);
								current.buttonOK.setText(but1Txt);
								current.buttonOK.setOnClickListener(current);
								layout.addView(current.buttonOK,
										new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT,
												1.0f));

								current.buttonExit = new Button(context);
								current.buttonExit.setText(but2Txt);
								current.buttonExit.setOnClickListener(current);
								layout.addView(current.buttonExit,
										new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.WRAP_CONTENT,
												1.0f));

								mainLayout.addView(layout,
										new ViewGroup.LayoutParams(
												android.view.ViewGroup.LayoutParams.MATCH_PARENT,
												android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
							}

							// Not cancelable, so neither back nor an outside touch dismisses it.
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

							if (icon != null) {
								try {
									current.setFeatureDrawable(
											Window.FEATURE_LEFT_ICON, icon);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception exc) {
							exc.printStackTrace();
							throw new RuntimeException(exc);
						}
					}
				});
			}
		}

		/**
		 * Clears current even when nothing was showing, so isShown turns false as soon as this
		 * runs.
		 */
		private static final void hideDialog(Activity context) {
			if (context != null) {
				context.runOnUiThread(new Runnable() {
					public void run() {
						try {
							if (current != null)
								current.dismiss();
							current = null;
						} catch (Exception exc) {
							exc.printStackTrace();
							throw new RuntimeException(exc);
						}
					}
				});
			}
		}

		private static final boolean isShown() {
			return current != null;
		}

		/**
		 * A 2-pixel-high grey line, stretched to full width by the layout params callers pass.
		 */
		private static View getDivider(Context context) {
			final ImageView div = new ImageView(context);
			div.setMinimumHeight(2);
			div.setMinimumWidth(100);
			div.setBackgroundColor(Color.rgb(64, 64, 64));
			return div;
		}

		/**
		 * The first button encodes the check box state, giving 1 when checked and 0 when not, and
		 * the second always sends 2; without a listener the dialog only dismisses itself.
		 */
		@Override
		public void onClick(View view) {
			if (onClickListener != null) {
				if (view == buttonOK)
					onClickListener.onClick(null, ecapCB.isChecked() ? 1 : 0);
				else if (view == buttonExit)
					onClickListener.onClick(null, 2);
			} else
				dismiss();
		}
	}

	/**
	 * Returns {width, height} of the default display in pixels, or {0, 0} on failure, which makes
	 * the minimum sizes and the text height cap zero.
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
