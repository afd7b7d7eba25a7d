/*
 * Drives the parking game's lifecycle for the framework. It builds a new game canvas on each level
 * load, freezes and unfreezes every moving object on pause and resume, restarts or skips a level,
 * and releases the canvas on exit to the menu. The game field links these calls, so restoreGame
 * and onExitToMenu need loadLevel to have run first, and onExitToMenu leaves game null until the
 * next loadLevel.
 */
package unnamed;

import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.JBMIDlet;
import com.rennolix.jbf.Request;

public class ParkingGameMidlet extends JBMIDlet {
	
	ParkingGameCanvas game;

	/**
	 * The platform of the device: null pointer controls on a phone with keys.
	 */
	final PlatformInfo platform = PlatformInfo.getInstance();
	
	/**
	 * Wall-clock time of the last pause, in whole seconds, read when the game resumes.
	 */
	private long pausedAt;

	protected final void loadLevel(String command) {
		try {
			game = new ParkingGameCanvas(this);
			gameCanvas = game;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// On continue, restores the level and total score saved by onExitToMenu; a missing or
			// non-numeric value makes parseInt throw, and both then fall back to 0.
			if (command.equals("continue")){
				try {
					game.level = Integer.parseInt(GameManager.getInstance().gameSettings.get("lastLevel"));
					game.totalScore = Integer.parseInt(GameManager.getInstance().gameSettings.get("lastScore"));
				} catch (Exception e) {
					game.level = 0;
					game.totalScore = 0;
				}
			}
		} catch (Exception e) {
		}
	}
	
	protected final void onPause() {
		pausedAt = System.currentTimeMillis() / 1000;
		for (int i = 0; i < SpriteManager.getInstance().sprites.size(); i++){
			((MovingSprite) SpriteManager.getInstance().sprites.elementAt(i)).paused = true;
		}
		for (int i = 0; i < SpriteManager.getInstance().movers.size(); i++){
			((AnimatedSprite) SpriteManager.getInstance().movers.elementAt(i)).paused = true;
		}
		if (game != null && (game.cars != null || game.pedestrians != null)) {
			for (int i = 0; i < game.cars.length; i++) {
				game.cars[i].paused = true;
			}
			for (int i = 0; i < game.pedestrians.length; i++) {
				game.pedestrians[i].paused = true;
			}
		}
	}
	
	protected final void restoreGame(String command) {
		if (command.equals("restart")) {
			game.parkRequested = false;
			// The three timers are cancelled and cleared before initLevel(true) rebuilds the
			// level.
			game.updateTimer.cancel();
			game.crashTimer.cancel();
			game.hintTimer.cancel();
			game.updateTimer = null;
			game.hintTimer = null;
			game.crashTimer = null;
			try {
				System.gc();
				game.initLevel(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			for (int i = 0; i < SpriteManager.getInstance().sprites.size(); i++){
				((MovingSprite) SpriteManager.getInstance().sprites.elementAt(i)).paused = false;
			}
			for (int i = 0; i < SpriteManager.getInstance().movers.size(); i++){
				((AnimatedSprite) SpriteManager.getInstance().movers.elementAt(i)).paused = false;
			}
			for (int i = 0; i < game.cars.length; i++) {
				game.cars[i].paused = false;
			}
			for (int i = 0; i < game.pedestrians.length; i++) {
				game.pedestrians[i].paused = false;
			}
			game.levelScore = 0;
			game.updateCarImage();
			game.updateSteering();
			game.flushGraphics();
		}
		if (command.equals("skip")){
			game.engineOn = false;
			game.scoreParking();
			game.levelComplete = true;
		}
		if (command.equals("resume")) {
			for (int i = 0; i < SpriteManager.getInstance().sprites.size(); i++){
				((MovingSprite) SpriteManager.getInstance().sprites.elementAt(i)).paused = false;
			}
			for (int i = 0; i < SpriteManager.getInstance().movers.size(); i++){
				((AnimatedSprite) SpriteManager.getInstance().movers.elementAt(i)).paused = false;
			}
			for (int i = 0; i < game.cars.length; i++) {
				game.cars[i].paused = false;
			}
			for (int i = 0; i < game.pedestrians.length; i++) {
				game.pedestrians[i].paused = false;
			}
			// Paused time is counted only while the engine runs: paused at 100 s and resumed at
			// 130 s adds 30 to levelTime.
			if (game.engineOn) {
				game.levelTime += System.currentTimeMillis() / 1000 - pausedAt;
			}
		}
	}

	protected final void onExitToMenu(){
		// A negative total is stored as 0.
		if (game.totalScore < 0){
			game.totalScore = 0;
		}
		game.playing = false;
		// Level 16 clears saved progress, so a later continue finds no values and starts at level
		// 0; any other level is saved for continue.
		if (game.level == 16) {
			GameManager.getInstance().gameSettings.remove("lastLevel");
			GameManager.getInstance().gameSettings.remove("lastScore");
		} else {
			GameManager.getInstance().gameSettings.put("lastLevel", Integer.toString(game.level));
			GameManager.getInstance().gameSettings.put("lastScore", Integer.toString(game.totalScore));
		}
		
		// Settings are written above, before the canvas and its objects are released below,
		// because game is set to null at the end.
		GameManager.getInstance().enqueue(new Request(this, "clearti"));
		
		game.updateTimer.cancel();
		CollisionChecker.getInstance().reset();
		SoundManager.getInstance().unload();
		game.pedestrianData.clear();
		game.carData.clear();
		for (int i = 0; i < game.cars.length; i++) {
			game.cars[i].running = false;
			game.cars[i] = null;
		}
		game.cars = null;
		for (int i = 0; i < game.pedestrians.length; i++) {
			game.pedestrians[i].running = false;
			game.pedestrians[i] = null;
		}
		game.pedestrians = null;
		SpriteManager.getInstance().clear(game.layers);
		game = null;
		System.gc();
	}
}
