/*
 * Shows the permission warning on a dedicated thread with its own Looper. It publishes the dialog
 * and its handler through Application statics, runs the loop until a quit message arrives, then
 * clears those statics and sets messageBoxOpen false. That final step releases
 * Application.messageBox and closeMessageBox, which poll these fields.
 */
package com.jalrorel.sdk.android;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.Html;

import com.buongiorno.wrapper.util.Utils;

import java.util.Locale;

final class PermissionDialogThread extends Thread {

            @Override
            public void run() {

                // Gives this new thread a message queue. The handler created below binds to it,
                // and the dialog's events are dispatched here.
                Looper.prepare();

                if (Looper.myLooper() != null) {

                    // Published before the dialog is shown, so the OK listener and closeMessageBox
                    // can always reach this Looper with the quit message.
                    Application.messageBoxHandler = new PermissionDialogHandler(PermissionDialogThread.this);

                    AlertDialog.Builder builder;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder = new AlertDialog.Builder(Application.instance, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(Application.instance, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    }

                    // The key listener consumes every key. Combined with setCancelable(false),
                    // pressing OK is the only way to close the dialog.
                    builder.setOnKeyListener(new PermissionKeyListener(PermissionDialogThread.this));

                    // A forced language from the launch intent overrides the system one. Five
                    // language codes have their own text and any other falls back to English.
                    String lang = Locale.getDefault().getLanguage();
                    if (AppCtrl.preDefLang != null) lang = AppCtrl.preDefLang;

                    if (lang.equalsIgnoreCase("de")) {
                        builder.setMessage(Html.fromHtml("Bitte lass alle angeforderten Berechtigungen zu. Andernfalls funktioniert das Spiel nicht richtig."));
                    } else if (lang.equalsIgnoreCase("fr")) {
                        builder.setMessage(Html.fromHtml("Veuillez autoriser toutes les permissions requises pour que le jeu fonctionne normalement."));
                    } else if (lang.equalsIgnoreCase("es")) {
                        builder.setMessage(Html.fromHtml("Acepta todos los permisos solicitados, de lo contrario el juego no funcionará correctamente."));
                    } else if (lang.equalsIgnoreCase("it")) {
                        builder.setMessage(Html.fromHtml("Consenti tutti i permessi richiesti, altrimenti il gioco non funzionerà correttamente."));
                    } else if (lang.equalsIgnoreCase("ru")) {
                        builder.setMessage(Html.fromHtml("\u041f\u043e\u0436\u0430\u043b\u0443\u0439\u0441\u0442\u0430, \u0434\u0430\u0439\u0442\u0435 \u0432\u0441\u0435 \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u044b\u0435 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043d\u0438\u044f, \u0432 \u043f\u0440\u043e\u0442\u0438\u0432\u043d\u043e\u043c \u0441\u043b\u0443\u0447\u0430\u0435 \u0438\u0433\u0440\u0430 \u043d\u0435 \u0431\u0443\u0434\u0435\u0442 \u0440\u0430\u0431\u043e\u0442\u0430\u0442\u044c \u0434\u043e\u043b\u0436\u043d\u044b\u043c \u043e\u0431\u0440\u0430\u0437\u043e\u043c."));
                    } else {
                        builder.setMessage(Html.fromHtml("Please allow all requested permissions otherwise the game will not work properly."));
                    }

                    Drawable icon = null;
                    CharSequence title = null;

                    // Any failure while loading the app's own icon or label leaves them null, and
                    // the dialog is then shown without them.
                    try {
                        final PackageManager pm = Application.instance.getPackageManager();
                        PackageInfo pi = pm.getPackageInfo(
                                Application.instance.getApplicationContext().getPackageName(), 0);

                        Utils.filterPackageInfo(pi);

                        icon = pi.applicationInfo.loadIcon(pm);
                        title = pi.applicationInfo.loadLabel(pm);

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    if (icon != null)
                        builder.setIcon(icon);

                    if (title != null)
                        builder.setTitle(title);

                    // The OK listener cancels the dialog and sends the quit message that ends the
                    // loop below.
                    builder.setPositiveButton("OK", new PermissionOkListener(PermissionDialogThread.this));

                    Application.messageBoxDialog = builder.create();
                    Application.messageBoxDialog.setCancelable(false);
                    Application.messageBoxDialog.show();

                    // Blocks here until PermissionDialogHandler quits the Looper.
                    Looper.loop();

                    // The fields are cleared before messageBoxOpen turns false, so when messageBox
                    // returns they are already null.
                    Application.messageBoxDialog = null;
                    Application.messageBoxHandler = null;
                    Application.messageBoxOpen = false;
                }
            }
    }
