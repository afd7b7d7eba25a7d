/*
 * Base MIDlet that ties the menu canvas, the game canvas and GameManager together; subclasses
 * supply loading, pausing, restoring and leaving a level. On its first call, startApp links
 * GameManager to this MIDlet, loads the intro image and config, and starts the menu canvas on its
 * own thread. Later calls, after pauseApp, at most switch to the pause menu.
 */
package com.rennolix.jbf;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MenuCanvas;

public abstract class JBMIDlet extends MIDlet {

    protected MenuCanvas menuScreen;
    protected GameScreen gameCanvas;

    /**
     * onPause runs before the pause menu "P0" is shown, so the subclass halts the game first.
     */
    public void openPauseMenu() {
        onPause();
        menuScreen.setMenu(GameManager.getInstance().getMenu("P0"), null);
        showMenu();
    }

    public GameScreen getJbGameCanvas() {
        return gameCanvas;
    }

    protected final void startApp() {
        if (menuScreen != null) {
            // resumed after pauseApp: the screens stay, and a game on the screen waits in the pause menu;
            // not openPauseMenu(): pauseApp's onPause() already ran, and again would lose the time paused
            if (gameCanvas != null && Display.getDisplay(this).getCurrent() == gameCanvas) {
                menuScreen.setMenu(GameManager.getInstance().getMenu("P0"), null);
                showMenu();
            }
            return;
        }
        GameManager.getInstance().midlet = this;
        GameManager.getInstance().processRequest(new Request(this, "si:/res/intro.png"));
        GameManager.getInstance().processRequest(new Request(this, "load_config_xml:"));
        menuScreen = new MenuCanvas();
        Display.getDisplay(this).setCurrent(menuScreen);
        new Thread(menuScreen).start();
    }

    protected final void pauseApp() {
        onPause();
    }

    protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        System.err.println("destroyApp");
        menuScreen.stop();
        notifyDestroyed();
    }

    protected final void showMenu() {
        Display.getDisplay(this).setCurrent(menuScreen);
        menuScreen.paused = false;
    }

    protected final void startGame(final String command) {
        // loadLevel must assign gameCanvas. running is set before the thread starts, so the canvas
        // loop sees it as true.
        loadLevel(command);
        if (gameCanvas == null) {
            throw new RuntimeException("Aloooo jbGameCanvas'i neden set etmedin :)");
        }
        gameCanvas.running = true;
        Display.getDisplay(this).setCurrent(gameCanvas);
        new Thread(gameCanvas).start();
    }

    protected final void resumeGame(final String command) {
            // The menu stays paused, and unlike startGame, no new thread is started here.
            menuScreen.paused = true;
            restoreGame(command);
    		Display.getDisplay(this).setCurrent(gameCanvas);
    }

    protected abstract void loadLevel(String command);

    protected abstract void onPause();

    protected abstract void restoreGame(String command);

    protected abstract void onExitToMenu();

}
