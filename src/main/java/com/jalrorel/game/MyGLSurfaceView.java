package com.jalrorel.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalrorel.game.common.Data;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.menu.MenuActions;
import com.jalrorel.game.menu.MenuProcessor;
import com.jalrorel.game.menu.MenuSceneMain;
import com.jalrorel.game.scenes.SceneProcessor;
import com.jalrorel.sdk.HCLib;

public class MyGLSurfaceView extends GLSurfaceView {

	public MyGLSurfaceView(Context context) {
		super(context);
		// Set the Renderer for drawing on the GLSurfaceView
		setRenderer(new GlRenderer(context));

		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public void onWindowFocusChanged( boolean hasWindowFocus ) {
		// The inPause checks make each pause or resume run once per focus change.
		if (hasWindowFocus && MainActivity.inPause) {
			MainActivity.putFromPause();
		} else if (!hasWindowFocus && !MainActivity.inPause) {
			MainActivity.putOnPause();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events not consumed by the SDK go to the game
		if ((!HCLib.pointerEvent(toHCSDKEvent(event.getAction()), (int) event.getX(), (int) event.getY()))) {
			// A copy is queued because Android may recycle the original event after this call
			// returns.
			Data.setEvent(MotionEvent.obtain(event));
		}
		return true;
	}

	/**
	 * Touch actions are mapped to SDK codes: down 0, up 1, move 2. Any other action becomes -1.
	 */
	private int toHCSDKEvent(int action) {
		int res = -1;
		switch (action) {
			case (MotionEvent.ACTION_DOWN) :
				res = 0;
				break;
			case (MotionEvent.ACTION_UP) :
				res = 1;
				break;
			case (MotionEvent.ACTION_MOVE) :
				res = 2;
				break;
		}
		return res;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res = true;
		// Same key code that onKeyDown sends for back.
		int keyAction = 1048560;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HCLib.keyEvent(1, keyAction);
		}
		else
			res = super.onKeyUp(keyCode, event);
		return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		int keyAction = 1048560;
		// The SDK sees back first, and if it consumes the press the game ignores it.
		if(keyCode == KeyEvent.KEYCODE_BACK && HCLib.keyEvent(0, keyAction)) {
			res = true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// During loading, back is consumed without any action.
			if(!SceneProcessor.loadingNow)
			{
				// Only an idle menu reacts. The main menu goes to the exit query, and other menus act as
				// their bottom-right button's tap id.
				if(MenuProcessor.curScene != null && MenuProcessor.curScene.inAnimation == 0)
				{
					if(MenuProcessor.curScene instanceof MenuSceneMain)
					{
						MainActivity.nextAction = MenuActions.ACT_GOTO_EXIT_QUERY;
					}
					else
					{
						if(MenuProcessor.curScene.buttonBottomRight != null && MenuProcessor.curScene.tapIds.containsKey((GenaRectangle)MenuProcessor.curScene.buttonBottomRight.find(2000)))
						{
							MainActivity.nextAction = MenuProcessor.curScene.tapIds.get((GenaRectangle)MenuProcessor.curScene.buttonBottomRight.find(2000));
						}
					}
				}
				else if(MenuProcessor.curScene == null && SceneProcessor.curScene != null && SceneProcessor.curScene.game != null)
				{
					// In a running game with no menu shown, back sets action 0.
					MainActivity.nextAction = 0;
				}
			}
			res = true;
		}
		else {
			// Otherwise, let the operating system handle
			// the event.
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
}
