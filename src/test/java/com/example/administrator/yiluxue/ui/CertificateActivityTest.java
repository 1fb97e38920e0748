/*
 * Checks the certificate screen. Saving before the image has loaded gives a not-loaded toast, and
 * the loaded bitmap is 600 pixels wide. A two-finger spread doubles the image matrix's x scale. A
 * later save writes one non-empty file ending in cerf.jpg to the app's external files directory.
 * touch() builds a multi-pointer MotionEvent with the given x positions and dispatches it to the
 * view.
 */
package com.example.administrator.yiluxue.ui;

import static org.junit.Assert.*;

import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.example.administrator.yiluxue.R;

import java.io.File;

import org.junit.Test;

public class CertificateActivityTest extends StudyTest {

    /** Fingers at these x on one line. */
    private static void touch(ImageView view, int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, so a finger keeps the same id across the down,
            // pointer-down and move events.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
        }
        // Every y stays 0, so the distance between fingers is just the difference of their x
        // values.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void certificateShowsZoomsAndSaves() throws Exception {
        tap(row(trainings(), 0).findViewById(R.id.btn_watchCertificate));
        CertificateActivity certificate;
        synchronized (server) { // saving before the certificate arrives
            certificate = follow(CertificateActivity.class);
            tap(certificate, R.id.txt_right);
        }
        assertEquals("证书还未加载完成", toast());
        ImageView image = (ImageView) certificate.findViewById(R.id.img_cerfiticate);
        waitFor("the certificate", () -> image.getDrawable() != null);
        assertEquals(600, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        touch(image, MotionEvent.ACTION_DOWN, 100);
        // The pointer index shifted into the action marks the second finger, index 1, going down.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
        // The fingers move from 100 apart (100 and 200) to 200 apart (50 and 250), so their spread
        // doubles, which gives the scale of 2 checked next.
        touch(image, MotionEvent.ACTION_MOVE, 50, 250);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);

        tap(certificate, R.id.txt_right);
        assertEquals("保存成功！", toast());
        File[] saved = certificate.getExternalFilesDir(null).listFiles((dir, name) -> name.endsWith("cerf.jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
