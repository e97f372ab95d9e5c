/*
 * Builds, but does not show, a two-button confirmation dialog tied to the given activity. Only the
 * positive button acts, by finishing that activity.
 */
package com.welnetro.kpop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The dialog that asks before the app closes: OK finishes the activity, cancel keeps it.
 */
public class AppCloseAlertDialog {

    /**
     * The caller must call show() on the returned dialog. The negative button has no listener, so
     * it only dismisses.
     */
    public static AlertDialog openAppCloseDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage(R.string.app_close_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
