/*
 * Hosts the game screen. onCreate measures the display, builds a GameView of that size and lays a
 * translucent Fire button over its bottom-right corner; each click calls fireBullet(). The
 * lifecycle callbacks drive the view: onResume starts it, and onPause and a back press stop it.
 * onDestroy releases its audio and shows the game-over message that setGameOver() stored.
 */
package com.valnonix.chigamebasicbuilding;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class GameActivity extends Activity {

	final String TAG = "Time Pass Game";

	GameView gameView;
	
	/**
	 * Set through setGameOver() just before the activity is finished, and read only in onDestroy
	 * to choose the closing toast.
	 */
	private boolean gameOver= false;
	private String gameOverMsg="";

	private int firebtnid = 123456;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get a Display object to access screen details
		Display display = getWindowManager().getDefaultDisplay();
		// Load the resolution into a Point object
		Point size = new Point();
		display.getSize(size);

		FrameLayout gameframeLayout = new FrameLayout(this);
		// The GameView constructor sets up the whole game from these sizes, so the display must be
		// measured first.
		gameView = new GameView(this, size.x, size.y);

		// Add a button
		RelativeLayout gameWidgetsLayout = new RelativeLayout(this);
		Button fireButton = new Button(this);
		fireButton.setText("Fire");
		fireButton.setId(R.id.btnPlayGame);
		// The button's width and height are a fifth of the screen's.
		fireButton.setWidth(size.x / 5);
		fireButton.setHeight(size.y / 5);
		fireButton.setBackgroundColor(Color.rgb(150, 150, 150));
		fireButton.setAlpha(0.4f);
		fireButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gameView.fireBullet();
				
			}
		});

		RelativeLayout.LayoutParams fireButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		gameWidgetsLayout.setLayoutParams(params); 
		
		gameWidgetsLayout.addView(fireButton);
		// These two rules pin the button to the bottom-right corner of the full-screen
		// RelativeLayout.
		fireButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		fireButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		fireButton.setLayoutParams(fireButtonParams);

		// Finally set the cotentView to my FrameLayout
		gameframeLayout.addView(gameView);
		// The widget layer is added after the GameView, so the FrameLayout draws it on top.
		gameframeLayout.addView(gameWidgetsLayout);

		setContentView(gameframeLayout);

	}
	
	// Called from the game thread, so the toast is posted to the UI thread.
	void achievementToast(final String achievement) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GameActivity.this, achievement, Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * Game-over details are stored here and shown later in onDestroy, not at once.
	 */
	public void setGameOver(boolean gameOver, String gameOverMsg) {
		this.gameOver = gameOver;
		this.gameOverMsg = gameOverMsg;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e(TAG, "Gamectivity onStart(): called");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "GameActivity onStop(): calleed");
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.pause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the music player and the sound pool. This runs whether or not the game ended.
		gameView.myAudioManager.unloadMusic();

		if(gameOver){
			if(gameOverMsg!="") 
				 Toast.makeText(this,gameOverMsg , Toast.LENGTH_LONG).show(); 
			else
				 Toast.makeText(this, "Game Over", Toast.LENGTH_LONG).show();			
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Starts a fresh game thread each time the activity comes to the foreground.
		gameView.resume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, stopping the game thread and saving the high
		// score.
		gameView.pause();
	}

}
