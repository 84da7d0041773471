/*
 * Unlike a real SurfaceHolder, posting a frame here shows nothing: unlockCanvasAndPost only keeps
 * the bitmap and canvas and counts the frame, for tests to read through Shadow.extract.
 */
package com.valnonix.chigamebasicbuilding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's display, which Robolectric lacks: its own SurfaceView shadow hands out
 * a holder whose getSurface() and lockCanvas() return null. This holder has a valid Surface, hands
 * out a Canvas over a new bitmap the size of the display for each frame, and keeps the last frame
 * posted. Applied to every Robolectric run through robolectric.properties.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {

    private final DisplayHolder holder = new DisplayHolder();
    private volatile Bitmap lastFrame;
    private volatile Canvas lastCanvas;
    private volatile int framesPosted;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public Bitmap getLastFrame() {
        return lastFrame;
    }

    public Canvas getLastCanvas() {
        return lastCanvas;
    }

    public int getFramesPosted() {
        return framesPosted;
    }

    private class DisplayHolder extends FakeSurfaceHolder {
        // The display is always there, so its surface is always valid.
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        private Bitmap frame;

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            DisplayMetrics display = realView.getResources().getDisplayMetrics();
            frame = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            lastFrame = frame;
            lastCanvas = canvas;
            framesPosted++;
        }
    }
}
