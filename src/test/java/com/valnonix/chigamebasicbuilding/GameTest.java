/*
 * Drives the whole game through GameActivity and its game view, checking each behaviour by reading
 * the game object's public fields and the frames and text the display shadow records. The step
 * helper turns a resume, wait and pause into a counted number of frames, so expected positions and
 * fuel can be written as multiples of frames. Every test must call launch first, since it sets
 * controller, activity, game and display for the other helpers. close ends any game still open, so
 * each test starts fresh.
 */
package com.valnonix.chigamebasicbuilding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test launches GameActivity as Android does; the game loop runs on its own thread. A test
 * pauses the activity to hold the loop still, places the objects, and lets it run whole frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.CountedSoundPool.class)
public class GameTest {

    /** Counts the sound effects played. */
    @Implements(SoundPool.class)
    public static class CountedSoundPool extends ShadowSoundPool {
        /**
         * Volatile so counts made on another thread are seen by the test thread; static, so it
         * carries over between tests unless watchMusic sets it back to 0.
         */
        static volatile int plays;

        @Implementation
        protected int play(int soundId, float left, float right, int priority, int loop, float rate) {
            // Counts instead of playing; the result is never 0, which SoundPool uses for a failed
            // play.
            return ++plays;
        }
    }

    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private GameObject game;
    private ShadowDisplaySurfaceView display;
    /**
     * Tracks whether the activity is resumed, so end pauses only a game that is not already
     * paused, keeping the lifecycle calls in order.
     */
    private boolean running;

    private void launch() {
        // setup runs create, start, post-create, resume and visible, so the activity is already
        // resumed when launch returns, which is why running starts true.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        game = activity.gameView.gameObject;
        display = Shadow.extract(activity.gameView);
        running = true;
    }

    private void pause() {
        controller.pause();
        running = false;
    }

    private void resume() {
        controller.resume();
        running = true;
    }

    /** Runs the paused game until it has drawn a frame; returns the number of frames it ran. */
    private int step() throws InterruptedException {
        // Taken while paused, so every frame counted after it was run by this step. The result can
        // exceed 1 because the loop may draw several frames before the pause takes hold.
        int before = display.getFramesPosted();
        resume();
        waitFor(() -> display.getFramesPosted() > before);
        pause();
        return display.getFramesPosted() - before;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs on its own thread, so the test polls every 5 ms for up to 20 seconds
        // instead of blocking on it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Ends the game the way Android does and returns the last toast shown. */
    private String end() {
        if (running) {
            pause();
        }
        controller.stop().destroy();
        // Nulling controller tells close that this game has already ended, so a test that calls
        // end itself is not ended twice.
        controller = null;
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void close() {
        if (controller != null) {
            end();
        }
    }

    private void fire() {
        activity.findViewById(R.id.btnPlayGame).performClick();
    }

    private String hud() {
        // The first text drawn on the last frame is the heads-up line, which begins with the
        // score.
        return shadowOf(display.getLastCanvas()).getDrawnTextEvent(0).text;
    }

    /** Fires at the first enemy from straight in front of it and runs the game until it is hit. */
    private void shootFirstEnemy() throws InterruptedException {
        // Pausing holds the loop still, so the player is lined up with the enemy and the shot
        // fired before the enemy moves again.
        pause();
        long score = game.score;
        game.player.move(game.enemies.get(0).getY());
        fire();
        resume();
        // Waits on the score rather than a frame count, since the bullet needs an unknown number
        // of frames to reach the enemy.
        waitFor(() -> game.score > score);
        pause();
    }

    @Test
    public void startShowsGameAndFireButton() throws InterruptedException {
        launch();
        Button fire = activity.findViewById(R.id.btnPlayGame);
        View screen = fire.getRootView();
        assertEquals("Fire", fire.getText().toString());
        // The button is a fifth of the screen each way and sits in the bottom-right corner, so its
        // right and bottom edges equal the screen's.
        assertEquals(screen.getWidth() / 5, fire.getWidth());
        assertEquals(screen.getHeight() / 5, fire.getHeight());
        assertEquals(screen.getWidth(), fire.getRight());
        assertEquals(screen.getHeight(), fire.getBottom());
        assertTrue(activity.gameView.isShown());
        waitFor(() -> display.getFramesPosted() > 0);
        // -1 matches the default that storedHighScore uses, since no high score is stored yet in a
        // fresh test.
        assertTrue(hud(), hud().startsWith(" Score:0, Enemies: 3, HighScore:-1, Fuel: "));
    }

    @Test
    public void dragMovesPlayerToFinger() {
        launch();
        // A move to y 200 sets the player's y to exactly 200; the x of 10 plays no part.
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 0));
        assertEquals(200, game.player.getY());
    }

    @Test
    public void fireAddsBulletsByScoreAndTheyMoveRightUntilOffScreen() throws InterruptedException {
        launch();
        pause();
        // With no enemies, and NoEnemies set to 0 to match, the bullets hit nothing and can be
        // followed until they leave the screen.
        game.enemies.clear();
        game.NoEnemies = 0;
        // A bullet starts at the player's right edge, half-way down its bitmap.
        int x = game.player.getX() + game.player.getBitmap().getWidth();
        int y = game.player.getY() + game.player.getBitmap().getHeight() / 2;
        fire();
        assertEquals(1, game.bullets.size());
        assertEquals(x, game.bullets.get(0).getX());
        assertEquals(y, game.bullets.get(0).getY());
        // Each shot adds more bullets as the score grows: 1 at 0, 2 at 101 and 3 at 201, so the
        // list holds 1, then 3, then 6.
        game.score = 101;
        fire();
        assertEquals(3, game.bullets.size());
        game.score = 201;
        fire();
        assertEquals(6, game.bullets.size());
        game.score = 0;
        int frames = step();
        // Bullet 0 moves 20 right a frame and stays level, while the extra bullets fan out at 10 a
        // frame. With 2 frames, bullet 0 is at x+40, bullet 2 is 20 lower and bullet 5 is 20
        // higher.
        assertEquals(x + 20 * frames, game.bullets.get(0).getX());
        assertEquals(y, game.bullets.get(0).getY());
        assertEquals(y + 10 * frames, game.bullets.get(2).getY());
        assertEquals(y - 10 * frames, game.bullets.get(5).getY());
        // Every step moves each bullet at least 20 right, so 100 steps carry it at least 2000
        // pixels; the list must empty, showing bullets are removed off screen.
        for (int steps = 0; !game.bullets.isEmpty(); steps++) {
            assertTrue("bullets stay after leaving the screen", steps < 100);
            step();
        }
    }

    @Test
    public void hitReplacesEnemyScoresAndAddsEnemies() throws InterruptedException {
        launch();
        List<EnemyShip> before = new ArrayList<>(game.enemies);
        // Starting at 39, the single hit lands the score on exactly 40, after which the test
        // expects 4 enemies instead of 3.
        game.score = 39;
        shootFirstEnemy();
        assertEquals(40, game.score);
        assertTrue(game.bullets.isEmpty());
        // Removing the current enemies leaves only those that are gone: exactly one, the enemy
        // that was hit and replaced.
        before.removeAll(game.enemies);
        assertEquals(1, before.size());
        assertEquals(4, game.NoEnemies);
        assertEquals(4, game.enemies.size());
    }

    /** One frame moves x left by the player's speed plus an own speed of 1 to maxOwn. */
    private void assertScrolls(IntSupplier x, int maxOwn) throws InterruptedException {
        int from = x.getAsInt();
        int frames = step();
        // Average distance per frame minus the player's speed gives the own speed. For example,
        // going from 480 to 420 over 2 frames at speed 20 gives 30 - 20 = 10.
        int own = (from - x.getAsInt()) / frames - game.player.getSpeed();
        assertTrue("own speed " + own, own >= 1 && own <= maxOwn);
        // Keeps stepping while x does not rise. The first rise is the wrap back to the right edge,
        // after which x must lie within the display's width.
        for (int steps = 0; x.getAsInt() <= from; steps++) {
            assertTrue(steps < 100);
            from = x.getAsInt();
            step();
        }
        assertTrue(x.getAsInt() <= activity.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    public void enemiesAndDustScrollAndComeBack() throws InterruptedException {
        launch();
        pause();
        EnemyShip enemy = game.enemies.get(0);
        assertScrolls(enemy::getX, 10);
        // An x above 100 leaves room for a few frames of at most 25 pixels before the first
        // measured step could wrap the point.
        SpaceDust dust = game.dustList.stream().filter(d -> d.getX() > 100).findFirst().get();
        assertScrolls(dust::getX, 5);
    }

    @Test
    public void fuelBurnsRefillsAndEmptyTankEndsGame() throws InterruptedException {
        launch();
        pause();
        int fuel = game.player.getFuel();
        // step returns the frames run, and each frame burns one unit of fuel.
        assertEquals(fuel - step(), game.player.getFuel());

        FuelShip tank = game.fuelship;
        game.player.move(tank.getY());
        fuel = game.player.getFuel();
        int frames = display.getFramesPosted();
        resume();
        // Lining up with the fuel ship and waiting until game.fuelship refers to another object
        // marks the tank as met.
        waitFor(() -> game.fuelship != tank);
        pause();
        frames = display.getFramesPosted() - frames;
        // Fuel equals the start, minus one per frame, plus one tank. For example, 500 with 30
        // frames and a tank of 100 gives 570.
        assertEquals(fuel - frames + game.FuelAmtInaFuelTank, game.player.getFuel());

        // y -1000 takes the player out of every ship's path, so only the empty tank can end the
        // game.
        game.player.move(-1000);
        // Adding the negative of the current fuel leaves exactly 0.
        game.player.addFuel(-game.player.getFuel());
        step();
        assertTrue(activity.isFinishing());
        assertEquals("Game Over. Fuel Tank Empty!", end());
    }

    @Test
    public void touchingEnemyEndsGame() throws InterruptedException {
        launch();
        pause();
        game.player.move(game.enemies.get(0).getY());
        resume();
        waitFor(activity::isFinishing);
        assertEquals("Game Over. Player destroyed", end());
    }

    private long storedHighScore() {
        return activity.getSharedPreferences("BASICGAME", Context.MODE_PRIVATE).getLong("HiScorePref", -1);
    }

    @Test
    public void highScoreIsStoredWhenBeatenAndShownNextGame() throws InterruptedException {
        launch();
        game.score = 5;
        pause();
        // Pausing alone stores the beaten score: 5 is stored before any frame is stepped. Then 3
        // does not replace it, but 7 does.
        assertEquals(5, storedHighScore());
        game.score = 3;
        step();
        assertEquals(5, storedHighScore());
        game.score = 7;
        step();
        assertEquals(7, storedHighScore());
        end();

        launch();
        waitFor(() -> display.getFramesPosted() > 0);
        // A new launch shows the 7 stored by the last game.
        assertTrue(hud(), hud().contains("HighScore:7,"));
    }

    @Test
    public void pauseSavesGameState() throws Exception {
        launch();
        game.score = 4;
        pause();
        File saved = new File(activity.getFilesDir(), "timepassgameobject.txt");
        // The save is three key=value lines, each ending in a newline; the enemy count is still
        // the starting 3.
        assertEquals("score=4\nenemies=3\nfuel=" + game.player.getFuel() + "\n",
                new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void backKeyClosesScreenAndStopsLoop() throws InterruptedException {
        launch();
        // Both down and up are sent, as a real back press delivers both.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // The frame count must not move for half a second, showing the loop has stopped drawing.
        int frames = display.getFramesPosted();
        Thread.sleep(500);
        assertEquals(frames, display.getFramesPosted());
    }

    @Test
    public void achievementsAreAnnouncedOncePerGame() throws InterruptedException {
        launch();
        // Out of every ship's path, so no collision ends the game while the score is raised.
        game.player.move(-1000);
        game.score = 101;
        step();
        step();
        // Idling the main looper runs whatever was posted to it, so toasts from the steps are
        // shown before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // One toast after two frames at 101 shows the achievement is not repeated every frame; 201
        // then brings a second, different one.
        assertEquals(1, ShadowToast.shownToastCount());
        String second = ShadowToast.getTextOfLatestToast();
        game.score = 201;
        step();
        step();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(ShadowToast.getTextOfLatestToast().equals(second));
    }

    private MediaPlayer music;

    private void watchMusic() {
        // Gives every data source a length of 1000 ms and no preparation delay, so the shadow
        // player can prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps the last MediaPlayer created so the tests can check the background music.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
        CountedSoundPool.plays = 0;
    }

    @Test
    public void musicPlaysWhileResumedAndEffectsOnShotAndHit() throws InterruptedException {
        watchMusic();
        // Set before launch so the game sees the preference from its start.
        RuntimeEnvironment.getApplication().getSharedPreferences("BASICGAME", Context.MODE_PRIVATE)
                .edit().putBoolean("VolumePref", true).commit();
        launch();
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
        shootFirstEnemy();
        // shootFirstEnemy ends paused, which stops the music. The two effects counted are the shot
        // and the hit.
        assertFalse(music.isPlaying());
        assertEquals(2, CountedSoundPool.plays);
    }

    @Test
    public void noSoundWithoutVolumePref() {
        watchMusic();
        launch();
        fire();
        ShadowMediaPlayer player = Shadow.extract(music);
        // Without VolumePref the player is never started, so it stays IDLE; ending the game
        // releases it, which leaves it in END.
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        assertEquals(0, CountedSoundPool.plays);
        end();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void missingMusicFileShowsToast() {
        // Calls the loader directly, without launching the game, with a file name that does not
        // exist.
        new MyAudioManager(RuntimeEnvironment.getApplication(), 1).LoadMusicfile("missing.mp3", 3);
        assertEquals("Unable to load background Music", ShadowToast.getTextOfLatestToast());
    }
}
