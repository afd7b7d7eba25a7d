/*
 * Base game canvas run as a thread; the MIDlet sets and clears running.
 */
package com.rennolix.jbf;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class GameScreen extends GameCanvas implements Runnable {

    protected volatile boolean running = false;

    protected GameScreen() {
        super(false);
    }

}
