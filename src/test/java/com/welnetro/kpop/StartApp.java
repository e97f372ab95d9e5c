/*
 * The dialog is answered by list position, so the order of the four codes must match the dialog's
 * items; the result is printed by walking the decor view tree.
 */
package com.welnetro.kpop;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Starts the app in Robolectric, its host here, against the stand-in server: SplashActivity, the
 * first-launch language dialog answered with -Dlang (en, zh, ja or ko; en when none), then prints
 * the screen reached. Not part of the test run: `mvn -q test -Dtest=StartApp -Dlang=ko`.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // indexOf gives -1 for a value outside the four codes, and Math.max turns that into 0, so
        // an unknown -Dlang falls back to en just like a missing one.
        int choice = Arrays.asList("en", "zh", "ja", "ko").indexOf(System.getProperty("lang", "en"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, Math.max(choice, 0), 0);
        MainActivity main = follow(splash, MainActivity.class);
        System.out.println("Screen: " + main.getClass().getName());
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped with its whole subtree; visible texts are printed depth first
        // in child order, and empty ones are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
