package com.valnonix.chigamebasicbuilding;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Runs the update/draw loop on its own thread, which resume() starts and pause() stops.
 */
public class GameView extends SurfaceView implements Runnable {
	// This is our thread
	private Thread gameThread = null;
	// Our SurfaceHolder to lock the surface before we draw our graphics
	private SurfaceHolder ourHolder;
	// A boolean which we will set and unset when the game is running-
	// or not
	private volatile boolean playing;

	// A Canvas and a Paint object
	private Canvas canvas;
	private Paint paint;

	// Start time of the current frame
	private long lasttime;

	/**
	 * Shows as -1 in the HUD until a high score has been stored.
	 */
	private long HighScore = -1;
	private boolean IsVolumeAllowed = false;

	/**
	 * -1 means no sound was loaded; play() is skipped for it.
	 */
	int bulletsound = -1;
	int enemyblastsound = -1;
	SharedPreferences gamepref;

	private int fps;
	private int screenWidth;
	private int screenHeight;

	MyAudioManager myAudioManager;

	public GameObject gameObject = new GameObject();

	private GameActivity context;

	long frameruntime;

	// These two constructors must be included to correctly extend SurfaceView
	public GameView(Context context) {
		super(context);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor used by GameActivity; x and y are the screen size in pixels.
	 */
	public GameView(GameActivity context, int x, int y) {
		super(context);
		this.context = context;

		// Initialize these two members/fields
		// With the values passed in as parameters
		screenWidth = x;
		screenHeight = y;

		// Initialize the objects
		ourHolder = getHolder();
		paint = new Paint();
		myAudioManager = new MyAudioManager(context, 10);
		startGame();
	}

	// adds an enemy to the list
	private void AddNewEnemyInList(EnemyShip e) {

		gameObject.enemies.add(e);

		return;
	}

	private void startGame() {
		// Start the gameplay

		gameObject.bullets = new ArrayList<Bullet>();

		gameObject.enemies = new ArrayList<EnemyShip>();
		for (int i = 0; i < gameObject.NoEnemies; i++) {
			AddNewEnemyInList(new EnemyShip(context, screenWidth, screenHeight));
		}
		// Loops elsewhere index enemies by NoEnemies, so it must always equal the list size.
		gameObject.NoEnemies = gameObject.enemies.size();

		gameObject.player = new PlayerShip(context, screenWidth, screenHeight,
				100);
		gameObject.fuelship = new FuelShip(context, screenWidth, screenHeight);

		int numSpecs = 40;
		for (int i = 0; i < numSpecs; i++) {
			// Where will the dust spawn?
			gameObject.dustList.add(new SpaceDust(screenWidth, screenHeight));
		}

		// Preparing volume if any
		gamepref = context.getSharedPreferences("BASICGAME", Context.MODE_PRIVATE);

		// Sound stays off unless the stored VolumePref is true.
		if (gamepref.contains("VolumePref")) {
			IsVolumeAllowed = gamepref.getBoolean("VolumePref", false);
		}

		if (IsVolumeAllowed) {

			myAudioManager.LoadMusicfile("game.mp3", 3);

			bulletsound = myAudioManager.LoadSoundfile("cointake.mp3");

			enemyblastsound = myAudioManager.LoadSoundfile("cointake.mp3");
		}

		// high score info
		if (gamepref.contains("HiScorePref")) {

			HighScore = gamepref.getLong("HiScorePref", 0);

		}
	}

	/**
	 * Each pass updates, draws, then sleeps in control(); it exits once pause() clears playing.
	 */
	@Override
	public void run() {

		// while game is active.

		while (playing) {

			// Capture the current time in milliseconds in lasttime

			lasttime = System.currentTimeMillis();

			// Update the frame
			update();

			// Draw the frame
			draw();

			// calculate the fps this frame
			control();

			// check for achivements
			checkforachiements();
		}

	}

	// Each score milestone at which fireBullet() adds a bullet is announced once per game.
	private boolean secondBulletAchieved = false;
	private boolean thirdBulletAchieved = false;

	private void checkforachiements() {
		if (gameObject.score > 100 && !secondBulletAchieved) {
			secondBulletAchieved = true;
			context.achievementToast("Achievement: second bullet unlocked");
		}
		if (gameObject.score > 200 && !thirdBulletAchieved) {
			thirdBulletAchieved = true;
			context.achievementToast("Achievement: third bullet unlocked");
		}
	}

	/**
	 * Advances every object one frame, then checks fuel, collisions, hits and enemy growth. It holds
	 * the view's lock, as fireBullet() adds to the bullet list from the UI thread.
	 */
	private synchronized void update() {

		gameObject.player.update();
		gameObject.fuelship.update(gameObject.player.getSpeed());

		// Update all the enemies
		for (int i = 0; i < gameObject.NoEnemies; i++) {
			gameObject.enemies.get(i).update(gameObject.player.getSpeed());

		}

		// Update all the spec's if visible
		for (SpaceDust sd : gameObject.dustList) {
			sd.update(gameObject.player.getSpeed());
		}

		for (int i = 0; i < gameObject.bullets.size(); i++) {

			Bullet b = gameObject.bullets.get(i);

			b.update();

			// a bullet that has left the screen can hit nothing more
			if (!b.getRectangle().intersect(0, 0, screenWidth, screenHeight)) {
				gameObject.bullets.remove(i);
				i--;
			}
		}

		// check for fuel
		if (gameObject.player.getFuel() <= 0) {
			// set game activity as over.
			synchronized (this) {
				// The flag is set before finish() so onDestroy can show the message; the loop
				// keeps running until onPause stops it.
				context.setGameOver(true, "Game Over. Fuel Tank Empty!");
				context.finish();
			}
		}

		// Check for player collision with enemy
		for (int i = 0; i < gameObject.NoEnemies; i++) {
			EnemyShip e = gameObject.enemies.get(i);
			// intersect() changes the player's Rect, but that Rect is rebuilt on every
			// getRectangle() call.
			if (gameObject.player.getRectangle().intersect(
					e.getRectangle())) {
				synchronized (this) {
					context.setGameOver(true, "Game Over. Player destroyed");
					context.finish();
				}
			}
		}

		if (gameObject.player.getRectangle().intersect(
				gameObject.fuelship.getRectangle())) {
			// The fuel ship is replaced after refuelling, so the same ship cannot refuel twice.
			gameObject.player.addFuel(gameObject.FuelAmtInaFuelTank);
			synchronized (this) {
				gameObject.fuelship = new FuelShip(context, screenWidth,
						screenHeight);
			}
		}

		// check with bullet.
		for (int i = 0; i < gameObject.bullets.size(); i++) {
			Bullet b = gameObject.bullets.get(i);
			for (int j = 0; j < gameObject.NoEnemies; j++) {

				EnemyShip ee = gameObject.enemies.get(j);
				if (b.getRectangle().intersect(ee.getRectangle())) {
					synchronized (this) {
						
						EnemyShip newEnemy = new EnemyShip(context, screenWidth,screenHeight);
						// Remove-then-append keeps the enemy count unchanged, so NoEnemies stays
						// in step with the list.
						gameObject.enemies.remove(j);
						gameObject.bullets.remove(i);
						// the next bullet now stands at i
						i--;
						AddNewEnemyInList(newEnemy);
						
						gameObject.score += 1;
						if (enemyblastsound > -1 && IsVolumeAllowed)
							myAudioManager.play(enemyblastsound);
						
					}
					// this bullet is used up
					break;

				}
			}
		}

		// Score 40 gives 40/10 = 4, which is more than 3 enemies, so one enemy is added and
		// NoEnemies becomes 4.
		if (gameObject.score / 10 > gameObject.NoEnemies) {
			if (gameObject.NoEnemies <= GameObject.MaxEnemiesAllow) {
				// The cast applies to score only, so this is int division.
				int newenemies = (int) gameObject.score / 10;
				Log.e("hi", " " + newenemies);
				synchronized (this) {
					for (int i = 0; i < newenemies - gameObject.NoEnemies; i++) {
						AddNewEnemyInList(new EnemyShip(context, screenWidth,
								screenHeight));
					Log.e("hi", " adding " + i);
					}
				}
				gameObject.NoEnemies = gameObject.enemies.size();
			}
		}
	}

	/**
	 * The frame is skipped while the surface is invalid. Draw order sets layering: background
	 * first, HUD last.
	 */
	private synchronized void draw() {
		// Make sure our drawing surface is valid or we crash
		if (ourHolder.getSurface().isValid()) {
			// Lock the canvas ready to draw
			canvas = ourHolder.lockCanvas();

			// Draw the background color
			canvas.drawColor(Color.argb(255, 0, 0, 0));

			// Draw the player spaceship
			canvas.drawBitmap(gameObject.player.getBitmap(),
					gameObject.player.getX(), gameObject.player.getY(), paint);

			canvas.drawBitmap(gameObject.fuelship.getBitmap(),
					gameObject.fuelship.getX(), gameObject.fuelship.getY(),
					paint);

			// Draw the enemies
			for (int i = 0; i < gameObject.NoEnemies; i++) {
				EnemyShip ee = gameObject.enemies.get(i);
				canvas.drawBitmap(ee.getBitmap(), ee.getX(), ee.getY(), paint);
			}
			// Draw the spec's
			// Choose the brush color for drawing
			paint.setColor(Color.argb(255, 255, 255, 255));
			for (SpaceDust sd : gameObject.dustList) {
				canvas.drawPoint(sd.getX(), sd.getY(), paint);
			}

			// Draw the bullet
			for (int i = 0; i < gameObject.bullets.size(); i++) {

				Bullet b = gameObject.bullets.get(i);

				canvas.drawBitmap(b.getBitmap(), b.getX(), b.getY(), paint);

			}

			// Draw the HUD
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(Color.argb(255, 255, 255, 255));
			paint.setTextSize(25);
			canvas.drawText(" Score:" + gameObject.score + ", Enemies: "
					+ gameObject.NoEnemies + ", HighScore:" + HighScore
					+ ", Fuel: " + gameObject.player.getFuel(), 10, 20, paint);

			// Draw everything to the screen
			ourHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Bullets spawn at the player's right edge, half-way down. Score over 100 adds a down-drifting
	 * bullet and over 200 an up-drifting one, so score 250 fires three.
	 */
	public synchronized void fireBullet() {

		// fire a straight bullet, plus diagonal ones at higher scores
		gameObject.bullet = new Bullet(context, screenWidth, screenHeight,
				gameObject.player.getY()+(gameObject.player.getBitmap().getHeight()/2),gameObject.player.getX()+gameObject.player.getBitmap().getWidth());
		gameObject.bullets.add(gameObject.bullet);
		if (bulletsound > -1 && IsVolumeAllowed)
			myAudioManager.play(bulletsound);
		
		
		if(gameObject.score > 100)
				{gameObject.bullet = new Bullet(context, screenWidth, screenHeight,
						gameObject.player.getY()+(gameObject.player.getBitmap().getHeight()/2),gameObject.player.getX()+gameObject.player.getBitmap().getWidth());
						gameObject.bullet.setBullet_level(2);
						gameObject.bullets.add(gameObject.bullet);
						if (bulletsound > -1 && IsVolumeAllowed)
							myAudioManager.play(bulletsound);
						}
		
		if(gameObject.score>200 )
		{    gameObject.bullet = new Bullet(context, screenWidth, screenHeight,
				gameObject.player.getY()+(gameObject.player.getBitmap().getHeight()/2),gameObject.player.getX()+gameObject.player.getBitmap().getWidth());
				gameObject.bullet.setBullet_level(3);
				gameObject.bullets.add(gameObject.bullet);
				if (bulletsound > -1 && IsVolumeAllowed)
					myAudioManager.play(bulletsound);
				}

	}

	/**
	 * fps covers update and draw only, e.g. 25 ms gives 40 and 0 ms gives 1000. The fixed 100 ms
	 * sleep then holds the loop to at most 10 frames per second.
	 */
	private void control() {
		long thistime = System.currentTimeMillis();
		frameruntime = thistime - lasttime;
		if (frameruntime > 0)
			fps = (int) (1000 / frameruntime);
		else
			fps = 1000;
		try {
			Thread.sleep(100);

		} catch (InterruptedException e) {
		}
	}

	// Called when the player quits the game.
	public void pause() {

		// Set playing to false
		// Stopping the thread isn't always instant

		if (IsVolumeAllowed) {
			if (myAudioManager != null) {
				myAudioManager.pauseBgMusic();
			}
		}

		// Cleared before the join below so the loop can exit.
		playing = false;

		// update highscore for next time player plays.
		if (gamepref.contains("HiScorePref")) {
			// A stored score is replaced only when beaten; the first pause stores the score
			// unconditionally.
			long prevscore = gamepref.getLong("HiScorePref", 0);

			if (prevscore < gameObject.score) {
				SharedPreferences.Editor editor = gamepref.edit();
				editor.putLong("HiScorePref", gameObject.score);

				// Commit the edits!
				editor.commit();

			}
		} else {
			// creating first hi score
			SharedPreferences.Editor editor = gamepref.edit();
			editor.putLong("HiScorePref", gameObject.score);

			// Commit the edits!
			editor.commit();

		}

		boolean retry = true;
		// The join is retried if interrupted; SaveObject runs on every attempt.
		while (retry) {
			try {
				gameThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// Try again shutting down the thread
			}
			try {
				gameObject.SaveObject(getContext());
			} catch (IOException ee) {
				Toast.makeText(getContext(), ee.toString()+ee.getMessage(), Toast.LENGTH_LONG).show();
			}
		}

	}

	// Called when the activity resumes; starts the game thread.
	public void resume() {
		// A Thread cannot be restarted, so every resume creates a new one.
		playing = true;
		gameThread = new Thread(this);
		gameThread.start();

		if (IsVolumeAllowed) {
			if (myAudioManager != null) {
				myAudioManager.resumeBgMusic();
			}
		}
	}

	// The SurfaceView class implements onTouchListener
	// So we can override this method and detect screen touches.
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {

		switch (motionEvent.getAction()) {

		// Player drags on the screen
		case MotionEvent.ACTION_MOVE:

			// Only drags move the player, and only vertically to the finger's y.
			gameObject.player.move((int) motionEvent.getY());

			break;

		}
		// Returning true keeps the move events coming after ACTION_DOWN.
		return true;
	}

}
