/*
 * Covers two base screens under native graphics. ScanActivity, with no camera available, decodes a
 * QR image picked from the album and finishes with its text under "result". BigPhotoActivity loads
 * an image from a URL on the harness's server and closes when the image is tapped.
 */
package com.jaldevo.lib.base.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jaldevo.lib.base.R;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

/** J74: the QR scanner returns the text of a QR code picked from the album; the big photo screen shows an image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanAndBigPhotoJobsTest {
    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
        h.loginAs("13800000001", "G100");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void j74_scanDecodesAPickedQrImage() throws Exception {
        File png = new File(h.app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 300-pixel QR PNG encoding "U3" is written to disk, so the scanner's decoding
            // runs on actual pixels.
            QRCodeEncoder.syncEncodeQRCode("U3", 300, Color.BLACK).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity scan = h.open(new Intent(h.app, ScanActivity.class));
        // Robolectric offers no camera, so the screen shows the hint that points to the album
        // instead.
        assertTrue(AppHarness.visibleTexts(scan).contains("没有可用的摄像头，请从相册选取二维码图片"));

        scan.findViewById(R.id.scan_album).performClick();
        Intent pick = h.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Handing the picked file's Uri back makes the screen decode it and finish; the assertions
        // below hold with no settle in between.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("U3", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void j74_bigPhotoShowsTheImageAndATapCloses() {
        Activity photo = h.open(new Intent(h.app, BigPhotoActivity.class).putExtra("url", h.server.baseUrl() + "/img/U1.png"));
        ImageView image = photo.findViewById(R.id.big_photo_iv);
        // The image loads asynchronously, so the test settles up to 20 times until a drawable is
        // set.
        for (int i = 0; i < 20 && image.getDrawable() == null; i++) {
            h.settle();
        }
        assertNotNull(image.getDrawable());

        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form one tap.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling 500 ms of main-looper time lets the tap handling, which may be posted with a
        // delay, run and finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(photo.isFinishing());
    }
}
