/*
 * Differs from EnemyShip only in the drawable passed up, so it shares the same random speed,
 * height and wrap-around.
 */
package com.valnonix.chigamebasicbuilding;

import android.content.Context;

/**
 * Moves like an enemy ship, with its own drawable; meeting it refuels the player.
 */
public class FuelShip extends EnemyShip {

    public FuelShip(Context context, int screenX, int screenY) {
        super(context, screenX, screenY, R.drawable.fuelship);
    }

}
