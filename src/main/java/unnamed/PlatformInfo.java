package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Knows the platform the game runs on and turns its key codes into the codes
 * that the game reads: 200 + digit for the number keys, 221 to 225 for the
 * game actions UP, DOWN, LEFT, RIGHT and FIRE, -202 for the right soft key.
 */
public final class PlatformInfo {

    private static final PlatformInfo instance = new PlatformInfo();

    /**
     * The pointer controls of the device; null on a phone with keys.
     */
    String pointerControl;

    private Canvas canvas;

    private PlatformInfo() {
    }

    public static PlatformInfo getInstance() {
        return instance;
    }

    /**
     * Keeps the game canvas, which maps key codes to game actions.
     */
    public final void register(final Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Returns "blackberry" on a BlackBerry, "midp" on other phones.
     */
    public final String getPlatform() {
        final String platform = System.getProperty("microedition.platform");
        if (platform != null && platform.toLowerCase().indexOf("blackberry") != -1) {
            return "blackberry";
        }
        return "midp";
    }

    public final int translateKey(final int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return 200 + keyCode - Canvas.KEY_NUM0;
        }
        if (keyCode == -7) {
            return -202;
        }
        if (getPlatform().equals("blackberry")) {
            switch (Character.toLowerCase((char) keyCode)) {
            case 'w':
                return 201;
            case 'e':
                return 203;
            case ' ':
                return 205;
            case 'p':
                return 209;
            default:
                break;
            }
        }
        switch (canvas.getGameAction(keyCode)) {
        case Canvas.UP:
            return 221;
        case Canvas.DOWN:
            return 222;
        case Canvas.LEFT:
            return 223;
        case Canvas.RIGHT:
            return 224;
        case Canvas.FIRE:
            return 225;
        default:
            return keyCode;
        }
    }
}
