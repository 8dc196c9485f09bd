package com.jalrorel.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalrorel.game.MainActivity;

import java.util.Hashtable;

/**
 * Drives the game's HCAppBase (com.jalrorel.game.MainActivity) from the hosting activity. Input
 * events are not consumed here, so they reach the game's view.
 */
public class AppCtrl {

    /**
     * The hosting activity; the game's dialogs run on its UI thread.
     */
    public static Activity context;
    /**
     * Two-letter language forced by the intent extra "language", else null.
     */
    public static String preDefLang;

    private static volatile boolean started = false;
    private HCAppBase game;

    AppCtrl(Application activity) {
        context = activity;
    }

    /**
     * True once the activity has started, i.e. Application.onCreate has returned after the terms
     * dialog and the permission request, and every requested permission is granted.
     */
    public static boolean isLibCanStart() {
        return started && Application.instance.getNeedWhile() == 0;
    }

    void onCreate(Bundle savedInstanceState) {
        game = new MainActivity();
        game.activity = context;
        game.onCreate(savedInstanceState);
    }

    void onStart() {
        started = true;
        game.onStart();
    }

    void onResume() {
        game.onResume();
    }

    void onPause() {
        game.onPause();
    }

    void onStop() {
        game.onStop();
    }

    void onDestroy() {
        game.onDestroy();
    }

    boolean onBackPressed() {
        return game.onBackPressed();
    }

    boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    boolean dispatchTrackballEvent(MotionEvent ev) {
        return false;
    }

    void onRestart() {
    }

    void onSaveInstanceState(Bundle outState) {
    }

    void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void onWindowFocusChanged(boolean hasFocus) {
    }

    void start() {
    }

    void stop() {
    }

    Object act(int command, Hashtable params) {
        return null;
    }
}
