package unnamed;

/**
 * Holds the one <code>SoundManager</code> of the game.
 */
final class SoundManagerHolder {

	private static final SoundManager instance = new SoundManager();

	static SoundManager getInstance() {
		return instance;
	}
}
