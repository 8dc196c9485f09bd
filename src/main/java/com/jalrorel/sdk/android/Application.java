/*
 * Main activity that forwards lifecycle callbacks, input events and act commands to an AppCtrl
 * built in onCreate, and gives AppCtrl the first chance at each input event. onCreate then blocks
 * on a terms dialog, shown unless a shared-preferences flag says the terms were read. Afterwards
 * it requests whichever runtime permissions the manifest declares from a fixed list. Both dialogs
 * run on their own Looper threads, which share the static dialog, handler and open-flag fields
 * with their callers. Callers busy-wait in 20 ms steps until the thread clears those fields. A
 * denied permission shows a message box and then ends the task.
 */
package com.jalrorel.sdk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.buongiorno.newton.R;
import com.buongiorno.wrapper.SuperStartActivity;
import com.buongiorno.wrapper.util.Utils;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Application extends SuperStartActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Null until onCreate. Every forwarding method checks for null, so events that arrive earlier
     * go only to the superclass.
     */
    private AppCtrl appCtrl = null;
    /**
     * Set in onCreate and read by the dialog threads and messageBox_terms as their context, so
     * those must not run before onCreate.
     */
    public static Application instance;

    /**
     * When termsRetry is set and termsDone is not, TermsDialogHandler reopens the terms dialog
     * after quitting it. termsRetry also stops messageBox_terms from closing the current dialog
     * first.
     */
    static boolean termsRetry = false;
    static boolean termsDone = false;

    /**
     * Text loaded from terms_cfg.dat, keyed by parameter name with an optional language suffix
     * such as "body_de". It is read through getStringByParam.
     */
    private static Map<String, String> strings = new HashMap<>();

    /**
     * Cleared by the first denied result in onRequestPermissionsResult, which then shows the
     * message box and ends the task.
     */
    private static boolean allGranted = true;
    /**
     * Parallel to permissions: permissionGranted[j] records whether permissions[j] was granted. It
     * is allocated only when a request is actually made.
     */
    private static boolean[] permissionGranted = null;
    private static String[] permissions = null;
    /**
     * 1 means permissions are still pending and 0 means no wait. It is volatile so that a write on
     * the UI thread is visible to threads polling getNeedWhile.
     */
    private static volatile int permissionState = 1;

    /**
     * Starts true. PermissionDialogThread sets it false after its Looper ends, which releases the
     * wait in messageBox.
     */
    static volatile boolean messageBoxOpen = true;
    /**
     * Published by PermissionDialogThread before it shows the dialog, and set back to null after
     * its loop returns. closeMessageBox waits for that null.
     */
    static volatile AlertDialog messageBoxDialog = null;
    static volatile Handler messageBoxHandler = null;

    /**
     * Same protocol as the message box fields, owned by TermsDialogThread and waited on by
     * messageBox_terms and closeMessageBox_terms.
     */
    static volatile boolean termsDialogOpen = true;
    static volatile AlertDialog termsDialog = null;
    static volatile Handler termsHandler = null;

    /**
     * Held only around starting a dialog thread. The threads never take it, so it serialises only
     * the start calls.
     */
    private static volatile Object dialogLock = new Object();

    /**
     * Blocks the caller in three stages: cancel, wait until the dialog is hidden, ask the dialog
     * thread's Looper to quit, then wait until that thread nulls messageBoxDialog. A dialog and
     * handler must already exist.
     */
    public static void closeMessageBox() {
        messageBoxDialog.cancel();
        while (messageBoxDialog.isShowing())
            SystemClock.sleep(20);
        sendQuitMessage(messageBoxHandler);
        while (messageBoxDialog != null)
            SystemClock.sleep(20);
    }

    /**
     * Same three-stage close as closeMessageBox, applied to the terms dialog and its handler.
     */
    public static void closeMessageBox_terms() {
        termsDialog.cancel();
        while (termsDialog.isShowing())
            SystemClock.sleep(20);
        sendQuitMessage(termsHandler);
        while (termsDialog != null)
            SystemClock.sleep(20);
    }

    /**
     * what = 1 is the only code both dialog handlers treat as "quit the Looper". Messenger.send
     * declares RemoteException, which is ignored here.
     */
    static void sendQuitMessage(Handler handler) {
        Message msg = new Message();
        msg.what = 1;
        Messenger m = new Messenger(handler);

        try {
            m.send(msg);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult. Below API 23, or when the manifest
     * declares nothing from the list, the state goes straight to 0 and permissionGranted stays
     * null.
     */
    private void checkPermissions() {

        permissions = getPermissionsList();
        permissionCount = permissions.length;

        if (permissionCount > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionGranted = new boolean[permissionCount];
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        } else {
            permissionState = 0;
        }

    }

    private int permissionCount = 0;
    /**
     * Echoed back in onRequestPermissionsResult so that only results for this request are handled.
     */
    private static final int PERMISSION_REQUEST_CODE = 99;

    /**
     * Looks up the text for a key through a fallback chain and never returns null. For example,
     * with param "body" and language "de" it tries "body_de", then "body_en", then plain "body",
     * and finally returns "".
     */
    public static String getStringByParam(String param) {

        String systemLang = Locale.getDefault().getLanguage();

        // preDefLang is either null or exactly two characters, because onCreate checks it.
        String lang = AppCtrl.preDefLang != null ? AppCtrl.preDefLang : systemLang; // first check forced language if any

        String message = strings.get(param + "_" + lang);

        if (message == null) message = strings.get(param + "_en");
        if (message == null) message = strings.get(param);
        if (message == null) message = "";

        return message;
    }

    public Application() {
        super();
        appCtrl = null;
    }

    /**
     * Replaces any open permission dialog with a new one and blocks the caller until that dialog's
     * thread ends its loop. The dialog is driven by its own thread's Looper, not the caller's.
     */
    public static void messageBox(){

        if (Application.messageBoxDialog != null) //  close it and reopen
            Application.closeMessageBox();

        synchronized (Application.dialogLock) {

            new PermissionDialogThread().start();

        }

        while (Application.messageBoxOpen) {
            SystemClock.sleep(20);
        }

    }

    /**
     * Shows the terms only while "terms_of_use_read" in the "s4ePrivacyGDPR" preferences is false,
     * then blocks until the dialog thread finishes. If the flag is set, it clears termsDialogOpen
     * so the wait loop ends at once.
     */
    public static void messageBox_terms() {

        SharedPreferences pref = instance.getSharedPreferences("s4ePrivacyGDPR", MODE_PRIVATE);

        if (!pref.getBoolean("terms_of_use_read", false)) {

            DataInputStream cfg = null;

            try {
                cfg = new DataInputStream(instance.getAssets().open("terms_cfg.dat"));

                // Each record is a writeUTF string of the form "key: value", and the value starts
                // two characters after the colon. For example, "ok_en: OK" gives key "ok_en" and
                // value "OK". A record without a colon throws, and the catch keeps whatever
                // records were read before it.
                while (cfg.available() > 0) {

                    String record = cfg.readUTF();
                    int pos = record.indexOf(':');

                    String key = record.substring(0, pos);
                    String value = record.substring(pos + 2);

                    strings.put(key, value);
                }

            } catch (Exception ignored) {
            } finally {

                try {
                    if (cfg != null)
                        cfg.close();

                    // If nothing was loaded, this returns before any dialog starts and before the
                    // wait loop.
                    if (strings.isEmpty())
                        return;
                } catch (Exception ignored) {
                }
            }

            // On a retry this runs on the old dialog's own thread, inside its handler, before that
            // Looper's loop has returned. Waiting there for termsDialog to become null would never
            // end, so the close is skipped.
            if (Application.termsDialog != null && !Application.termsRetry) //  close it and reopen
                Application.closeMessageBox_terms();

            synchronized (Application.dialogLock) {

                new TermsDialogThread(pref).start();

            }

        } else {
            Application.termsDialogOpen = false;
        }

        // In onCreate this blocks the UI thread, so checkPermissions runs only after the terms
        // dialog has ended.
        while (Application.termsDialogOpen)
            SystemClock.sleep(20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AppCtrl.onCreate runs before instance and preDefLang are assigned below.
        appCtrl = new AppCtrl(this);
        appCtrl.onCreate(savedInstanceState);

        instance = this;
        // The language extra is kept only if it is exactly two characters: "de" is kept, while
        // "deu" or a missing extra gives null.
        AppCtrl.preDefLang = getIntent().getStringExtra("language");

        if (AppCtrl.preDefLang == null || AppCtrl.preDefLang.length() != 2) {
            AppCtrl.preDefLang = null;
        }

        messageBox_terms();
        checkPermissions();
    }

    /**
     * AppCtrl sees each event first. The superclass handles it only when AppCtrl returns false or
     * does not exist yet. The touch and trackball overrides below follow the same rule.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return
                ((appCtrl != null)
                        ? (appCtrl.dispatchKeyEvent(event) || super.dispatchKeyEvent(event))
                        : super.dispatchKeyEvent(event));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return
                ((appCtrl != null)
                        ? (appCtrl.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev))
                        : super.dispatchTouchEvent(ev));
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return
                ((appCtrl != null)
                        ? (appCtrl.dispatchTrackballEvent(ev) || super.dispatchTrackballEvent(ev))
                        : super.dispatchTrackballEvent(ev));
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when AppCtrl does not consume the press.
        if (appCtrl == null || !appCtrl.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appCtrl != null)
            appCtrl.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appCtrl != null)
            appCtrl.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (appCtrl != null)
            appCtrl.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (appCtrl != null)
            appCtrl.onRestart();
    }

    /**
     * Static fields outlive the activity within the process, so the permission arrays are reset
     * here. The task is then removed on API 21+ before Utils.exit and finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appCtrl != null) {
            appCtrl.onDestroy();
        }

        permissions = null;
        permissionGranted = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
            Utils.exit(0);
            finish();
        } else {
            Utils.exit(0);
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (appCtrl != null)
            appCtrl.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (appCtrl != null) {
            appCtrl.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (appCtrl != null) {
            appCtrl.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (appCtrl != null) {
            appCtrl.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (appCtrl != null) {
            appCtrl.onWindowFocusChanged(hasFocus);
        }
    }

    public void start() {
        if (null != appCtrl) {
            appCtrl.start();
        }
    }

    public void stop() {
        if (null != appCtrl) {
            appCtrl.stop();
        }
    }

    /**
     * Maps the clicked view's id, compared against R.style constants, to a requested screen
     * orientation. Any id not listed falls back to landscape.
     */
    private static class OrientationClickListener implements View.OnClickListener {
        private Activity activity;

        public OrientationClickListener(Activity activity) {
            this.activity = activity;
        }

        int activityOrientation;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.style.Base_Widget_AppCompat_CompoundButton_CheckBox:
                    activityOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
                    break;
                case R.style.Base_Widget_AppCompat_CompoundButton_RadioButton:
                    activityOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case R.style.Base_Widget_AppCompat_DropDownItem_Spinner:
                    activityOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    break;
                case R.style.Base_Widget_AppCompat_EditText:
                    activityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case R.style.Base_Widget_AppCompat_ImageButton:
                    activityOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case R.style.Base_Widget_AppCompat_Light_ActionBar_TabText:
                    activityOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    break;
                case R.style.Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse:
                    activityOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                    break;
                default:
                    activityOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            activity.setRequestedOrientation(activityOrientation);
        }
    }

    /**
     * Returns null while AppCtrl does not exist.
     */
    public Object act(int command, Hashtable params) {
        return appCtrl != null ? appCtrl.act(command, params) : null;
    }

    /**
     * Reports 0 once no wait is needed. Otherwise it recomputes from the flags, for example {true,
     * false, true} stays 1 and all true switches to 0. While the state is 1, checkPermissions must
     * already have run, because permissions is null before it.
     */
    public int getNeedWhile() {
        if (permissionState == 0) {
            return permissionState;
        }

        if (permissions.length > 0) {
            boolean allPermissionsGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                allPermissionsGranted = allPermissionsGranted & permissionGranted[i];
            }
            if (allPermissionsGranted) {
                permissionState = 0;
            }
        }

        return permissionState;
    }

    /**
     * Matches each granted result back to its index by case-insensitive name. Any still-missing
     * grant leads to a new request for the whole list. For example, results {GRANTED, GRANTED} for
     * CAMERA and RECORD_AUDIO set both flags and the state becomes 0. An empty result array sets
     * nothing and leads to a new request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_CODE) {

            for (int i = 0; i < grantResults.length; i++) {

                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // The parameter permissions shadows the static field, so the field is named
                    // through the class.
                    for (int j = 0; j < Application.permissions.length; j++) {
                        if (Application.permissions[j].equalsIgnoreCase(permissions[i])) {
                            Application.permissionGranted[j] = true;
                            break;
                        }
                    }
                } else { // permission denied
                    // Stops at the first denial. Grants that come after it in the array are not
                    // recorded.
                    allGranted = false;
                    break;
                }

            }

            if (!allGranted) {
                try {
                    // Blocks until the user presses OK, then ends the task whether or not the box
                    // failed.
                    messageBox();
                } catch (Exception ignored) {
                } finally {
                    SystemClock.sleep(10);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask();
                        Utils.exit(0);
                        finish();
                    } else {
                        Utils.exit(0);
                        finish();
                    }
                }
            }

            boolean allPermissionsGranted = true;
            for (int i = 0; i < Application.permissions.length; i++) {
                allPermissionsGranted = allPermissionsGranted & permissionGranted[i];
            }

            if (allPermissionsGranted) {
                permissionState = 0;
            } else {
                ActivityCompat.requestPermissions(this, Application.permissions, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Returns the permissions that the manifest requests and that also appear in the fixed list,
     * in manifest order and spelled as in the list. For example, a manifest with INTERNET and
     * CAMERA yields only CAMERA.
     */
    public final String[] getPermissionsList() {

        String[] PERMISSIONS_LIST = new String[]{
                "android.permission.READ_CALENDAR",
                "android.permission.WRITE_CALENDAR",
                "android.permission.CAMERA",
                "android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS",
                "android.permission.GET_ACCOUNTS",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE",
                "android.permission.READ_CALL_LOG",
                "android.permission.WRITE_CALL_LOG",
                "com.android.voicemail.permission.ADD_VOICEMAIL",
                "android.permission.USE_SIP",
                "android.permission.PROCESS_OUTGOING_CALLS",
                "android.permission.BODY_SENSORS",
                "android.permission.SEND_SMS",
                "android.permission.RECEIVE_SMS",
                "android.permission.READ_SMS",
                "android.permission.RECEIVE_WAP_PUSH",
                "android.permission.RECEIVE_MMS",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };

        List<String> permissionList = new ArrayList<>();

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().
                    getPackageInfo(getApplicationContext().getPackageName(),
                            PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A package requesting no permissions reports null here, which is treated as an empty
        // array.
        String[] permissions = packageInfo.requestedPermissions != null ? packageInfo.requestedPermissions : new String[0];

        for (String permis : permissions) {
            for (int i = 0; i < PERMISSIONS_LIST.length; i++) {
                if (permis.equalsIgnoreCase(PERMISSIONS_LIST[i])) {
                    permissionList.add(PERMISSIONS_LIST[i]);
                    break;
                }
            }
        }

        return permissionList.toArray(new String[permissionList.size()]);
    }
}
