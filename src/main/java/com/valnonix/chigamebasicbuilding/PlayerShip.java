/*
 * The player's ship has a fixed x and a y set directly by move. Its constant speed of 20 is what
 * the scrolling objects subtract from their x each frame. Its fuel count drops by one per update
 * and rises through addFuel.
 */
package com.valnonix.chigamebasicbuilding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public class PlayerShip {

    private Bitmap bitmap;
    private int x;
    private int y;
    private int speed = 0;
    /**
     * Fuel has no bounds here: update can take it below zero and addFuel accepts negative amounts.
     */
    private int fuel;

    /**
     * The ship stays near the left edge and starts half-way down the screen.
     */
    public PlayerShip(Context context, int screenX, int screenY, int fuel) {
        x = 50;
        y = screenY / 2;
        speed = 20;
        this.fuel = fuel;
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.player);
    }

    // Flying burns one unit of fuel a frame.
    public void update() {

        fuel--;
    }

    // Only vertical: y follows the finger.
    public void move(int y) {

        // Not clamped, so the ship can be placed off screen.
        this.y = y;
    }

    public void addFuel(int amount) {

        fuel += amount;
    }

    public int getFuel() {

        return fuel;
    }

    public Bitmap getBitmap() {

        return bitmap;
    }

    public int getSpeed() {

        return speed;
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
