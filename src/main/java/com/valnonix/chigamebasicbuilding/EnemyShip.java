/*
 * An enemy that scrolls from right to left at the player's speed plus a random speed of its own,
 * and jumps back to the right edge at a random height once wholly off screen. Its bitmap sets both
 * its hit box and the range of heights it may take.
 */
package com.valnonix.chigamebasicbuilding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.Random;

public class EnemyShip {

    private Bitmap bitmap;
    private int x;
    private int y;
    private int speed = 0;
    private int maxX;
    private int maxY;
    private Random generator = new Random();

    public EnemyShip(Context context, int screenX, int screenY) {
        this(context, screenX, screenY, R.drawable.enemy);
    }

    /**
     * Enters at the right edge at a random height, with a speed of its own.
     */
    EnemyShip(Context context, int screenX, int screenY, int drawable) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
        maxX = screenX;
        // maxY is the lowest top edge that keeps the whole bitmap on screen; Random.nextInt throws
        // unless it is positive, so the screen must be taller than the bitmap.
        maxY = screenY - bitmap.getHeight();
        // Own speed is 1 to 10, fixed for the ship's whole life.
        speed = generator.nextInt(10) + 1;
        x = maxX;
        y = generator.nextInt(maxY);
    }

    /**
     * Moves left by the player's speed plus its own; once wholly past the left edge it comes back
     * at the right edge at a new random height.
     */
    public void update(int playerSpeed) {

        x -= playerSpeed + speed;
        if (x < -bitmap.getWidth()) {
            x = maxX;
            y = generator.nextInt(maxY);
        }
    }

    public Bitmap getBitmap() {

        return bitmap;
    }

    public int getX() {

        return x;
    }

    public int getY() {

        return y;
    }

    public Rect getRectangle() {

        return new Rect(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());

    }

}
