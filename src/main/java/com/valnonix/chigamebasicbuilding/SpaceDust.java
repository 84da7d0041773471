/*
 * A background dust point that scrolls left like the enemy ships, at an own speed of 1 to 5, and
 * wraps to the right edge at a new height.
 */
package com.valnonix.chigamebasicbuilding;

import java.util.Random;

public class SpaceDust {

    private int x;
    private int y;
    private int speed;
    private int maxX;
    private int maxY;
    private Random generator = new Random();

    /**
     * A point at a random place with a small speed of its own.
     */
    public SpaceDust(int screenX, int screenY) {
        maxX = screenX;
        maxY = screenY;
        speed = generator.nextInt(5) + 1;
        x = generator.nextInt(maxX);
        y = generator.nextInt(maxY);
    }

    /**
     * Moves left by the player's speed plus its own; past the left edge it wraps to the right
     * edge at a new random height.
     */
    public void update(int playerSpeed) {

        x -= playerSpeed + speed;
        // Unlike EnemyShip it wraps as soon as x is negative, since a point has no width to clear.
        if (x < 0) {
            x = maxX;
            y = generator.nextInt(maxY);
        }
    }

    public int getX() {

        return x;
    }

    public int getY() {

        return y;
    }

}
