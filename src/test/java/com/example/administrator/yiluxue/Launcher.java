/*
 * Runs the app for a look rather than checking anything. It starts the stub API server on the port
 * given by the port system property, or 0, and opens the launcher activity. It then idles the main
 * looper for about two seconds so start-up requests answer, prints the visible text of the
 * activity and of any dialog showing, and saves the screen as a PNG under target.
 */
package com.example.administrator.yiluxue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.LogInActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/**
 * The start command (README): the API server stand-in on 127.0.0.1, then the app from its launcher
 * activity under Robolectric; prints what the screen shows. Surefire skips it unless -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads a system property, so -Dport=... chooses the port.
        ApiServer server = ApiServer.start(Integer.getInteger("port", 0));
        System.setProperty(ApiClient.SERVER_PROPERTY, server.url());
        System.out.println("API server stand-in on " + server.url());
        // visible() attaches the window so the decor view is laid out with a size, which the
        // bitmap below needs.
        Activity activity = Robolectric.buildActivity(LogInActivity.class).setup().visible().get();
        for (int i = 0; i < 100; i++) { // let the start-up requests answer
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        // The class's native graphics mode is what lets this draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, as it does after a Maven build.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in parentheses; a null hint becomes the string "(null)",
            // which the check below skips.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (!shown.equals("(null)")) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
