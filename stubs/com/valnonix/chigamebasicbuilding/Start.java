/*
 * After destroy, the picture is built from the display shadow's last frame. The button is drawn
 * over it at its own left and top by translating the canvas.
 */
package com.valnonix.chigamebasicbuilding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game under Robolectric, the stand-in for Android here, the way the launcher does;
 * lets the game loop run for a few seconds, then pauses, stops and destroys the activity. Writes
 * what the screen showed (the loop's last frame, the Fire button over it) to target/screen.png and
 * prints the score, enemy count and fuel. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        Thread.sleep(3000);
        controller.pause().stop().destroy();

        ShadowDisplaySurfaceView display = Shadow.extract(activity.gameView);
        Bitmap screen = display.getLastFrame();
        View fire = activity.findViewById(R.id.btnPlayGame);
        Canvas canvas = new Canvas(screen);
        canvas.translate(fire.getLeft(), fire.getTop());
        fire.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GameObject game = activity.gameView.gameObject;
        System.out.println("Score: " + game.score + ", Enemies: " + game.NoEnemies + ", Fuel: "
                + game.player.getFuel() + ", Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
