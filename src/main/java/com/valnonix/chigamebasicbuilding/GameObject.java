/*
 * Bundles the game's shared state in public fields that the game view reads and changes directly:
 * player, enemies, fuel ship, bullets, dust, score and enemy count. SaveObject writes the score,
 * enemy count and player fuel as key=value lines to a private app file.
 */
package com.valnonix.chigamebasicbuilding;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GameObject{
		
	public static final int MaxEnemiesAllow = 20;
	private static String fname = "timepassgameobject.txt";

	
	public Bullet bullet;
	public ArrayList<Bullet> bullets;
	public PlayerShip player;
	public ArrayList<EnemyShip> enemies;
	public FuelShip fuelship;
	public long score =0;
	public int NoEnemies=3;
	public int FuelAmtInaFuelTank = 100;
	public ArrayList<SpaceDust> dustList = new ArrayList<SpaceDust>();
	
	
	public void SaveObject(Context c) throws IOException{
		// MODE_PRIVATE overwrites the file on each save, and try-with-resources closes the stream
		// even if the write fails. The player must already be set.
		try (FileOutputStream out = c.openFileOutput(fname, Context.MODE_PRIVATE)) {
			out.write(("score=" + score + "\nenemies=" + NoEnemies + "\nfuel="
					+ player.getFuel() + "\n").getBytes());
		}
	}

}
