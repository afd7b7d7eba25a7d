/*
 * Plays short MIDI sounds numbered from 1, read from /res/sfx/<n>.mid. load opens the two
 * resources and creates a Player for each in a static table. play starts one sound after stopping
 * any other running player and ignores calls within 250 ms of the previous one. unload closes all
 * players and streams, and play does nothing until load has run.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {

	private InputStream[] midiStreams;
	private boolean loaded = false;
	private VolumeControl volumeControl;
	private int volume = 100;
	/**
	 * Static, so every instance shares these players; the keys are the sound numbers as strings.
	 */
	private static Hashtable players = new Hashtable(); // Hashtable of players
	private static long lastPlayTime = 0;

	/**
	 * Constructs a SoundManager
	 */
	SoundManager() {
	}

	/**
	 * Returns a handle on the singleton.
	 */
	public static SoundManager getInstance() {
		return SoundManagerHolder.getInstance();
	}

	/**
	 * Loads all sounds.
	 */
	public final void load() {
		midiStreams = new InputStream[2];
		for (int i = midiStreams.length - 1; i >= 0; i--) {
			midiStreams[i] = getClass().getResourceAsStream(
					new StringBuffer("/res/sfx/").append(i + 1).append(".mid")
							.toString());
			getPlayer(i + 1);
		}
		loaded = true;
	}

	/**
	 * Unloads all sounds: closes the players and the input streams.
	 */
	public final void unload() {
		for (final Enumeration e = players.elements(); e.hasMoreElements();) {
			((Player) e.nextElement()).close();
		}
		for (int i = 0; midiStreams != null && i < midiStreams.length; i++) {
			try {
				midiStreams[i].close();
			} catch (Exception ignored) {
			}
		}
		midiStreams = null;
		players.clear();
		loaded = false;
	}

	private Player getPlayer(int sound) {
		Player p;
		// A failed creation is printed and not cached, so play then fails on the null player
		// inside its try block and only prints.
		if ((p = (Player) players.get(Integer.toString(sound))) == null) {
			try {
				p = Manager.createPlayer(midiStreams[sound - 1], "audio/midi");
				players.put(Integer.toString(sound), p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return p;
	}

	/**
	 * Plays one of the preloaded sounds.
	 * 
	 * @param sound
	 *            1-based number of the sound.
	 */
	public final void play(int sound) {
		if (!loaded)
			return;
		// Math.abs also throttles when the clock has moved back by less than 250 ms.
		if (Math.abs(System.currentTimeMillis() - lastPlayTime) < 250)
			return;
		lastPlayTime = System.currentTimeMillis();
		final Player p = getPlayer(sound);
		try {
			for (final Enumeration e = players.elements(); e.hasMoreElements();) {
				Player p2;
				if ((p2 = (Player) e.nextElement()) != p) {
					// Deallocating a started player stops it, so only one sound plays at a time.
					if (p2.getState() == Player.STARTED)
						p2.deallocate();
				}
			}
			// A sound that is already playing is not restarted.
			if (p.getState() == Player.STARTED)
				return;
			p.realize();
			volumeControl = (VolumeControl) p.getControl("VolumeControl");
			if (volumeControl != null)
				volumeControl.setLevel(volume);
			p.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
