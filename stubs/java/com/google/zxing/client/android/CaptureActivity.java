// Stand-in for the zxing scanner module's CaptureActivity (com.google.zxing.client.android, a fork
// not served). There is no camera here: frames are handed to decodeFrame() and decoded by zxing core.
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public abstract class CaptureActivity extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private View previewView;
    private View viewfinderView;
    private boolean scanning;

    protected abstract int getContentViewId();

    /** The view the camera preview would be drawn on. */
    protected abstract int getPreviewViewId();

    /** The frame drawn over the preview while scanning. */
    protected abstract int getViewfinderViewId();

    /** Receives the text of a decoded code; scanning pauses until restartPreviewAfterDelay. */
    protected abstract void onDecode(String resultString);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        previewView = findViewById(getPreviewViewId());
        viewfinderView = findViewById(getViewfinderViewId());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setScanning(true);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacksAndMessages(null);
        setScanning(false);
        super.onPause();
    }

    private void setScanning(boolean on) {
        scanning = on;
        int visibility = on ? View.VISIBLE : View.INVISIBLE;
        if (previewView != null) {
            previewView.setVisibility(visibility);
        }
        if (viewfinderView != null) {
            viewfinderView.setVisibility(visibility);
        }
    }

    /**
     * Decodes one frame while scanning. A frame with a code pauses scanning and hands the text to
     * onDecode; a frame without one is dropped, as a camera frame would be. Returns whether a code was found.
     */
    public boolean decodeFrame(Bitmap frame) {
        if (!scanning || frame == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return false;
        } finally {
            reader.reset();
        }
        setScanning(false);
        onDecode(result.getText());
        return true;
    }

    /** Resumes scanning after delayMs. */
    public void restartPreviewAfterDelay(long delayMs) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> setScanning(true), delayMs);
    }
}
