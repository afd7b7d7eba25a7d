/*
 * Handles the name form that GameManager shows for SUBMIT when no player name has been stored yet.
 */
package com.rennolix.jbf;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import unnamed.ScoreSubmitter;

final class NameEntryListener implements CommandListener {

    private final TextField nameField;
    private final JBMIDlet midlet;

    NameEntryListener(final JBMIDlet midlet, final TextField nameField) {
        this.midlet = midlet;
        this.nameField = nameField;
    }

    /**
     * Any command stores the typed name persistently, submits the score for the menu on screen and
     * returns to the menu screen.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        final String name = nameField.getString();
        GameManager.getInstance().gameSettings.put("score:myname", name);
        new ScoreSubmitter(midlet.menuScreen.getMenu()).start();
        midlet.showMenu();
    }
}
