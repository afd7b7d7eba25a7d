/*
 * Runs background work as a queue of text requests on one worker thread, which the singleton's
 * constructor starts. It also keeps the state those requests share: menus, the image caches "si",
 * "mi" and "ti", the server config and two persisted settings stores. processRequest splits an
 * action on ':' and branches on the first part, using the second as a menu key, image path or
 * command. The midlet field must be set before any request touches the MIDlet. startApp sets it,
 * then calls processRequest directly, on its own thread, for the intro image and config. Several
 * branches queue follow-up requests, which the worker runs in order.
 */
package com.rennolix.jbf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameConfig;
import unnamed.Menu;
import unnamed.MenuElement;
import unnamed.MenuLoader;
import unnamed.ScoreSubmitter;
import unnamed.TextRenderer;
import unnamed.TextUtil;
import unnamed.VersionChecker;

public final class GameManager implements Runnable {

    /**
     * Created eagerly, so the worker thread starts when the class is first used.
     */
    private static final GameManager instance = new GameManager();
    protected JBMIDlet midlet;

    /**
     * Maps a menu key to its Menu; load_menu_xml fills it, and lookups use keys such as "M0" and
     * "P0".
     */
    private Hashtable menus = new Hashtable();
    /**
     * Maps a cache name to a table: "si" and "mi" map a path to a LazyImage, and "ti" maps text
     * plus font path to a rendered Image.
     */
    private Hashtable imageCaches = new Hashtable();
    private boolean running = true;
    /**
     * Pending requests; run removes them from the front, so they run in the order enqueued.
     */
    private Vector queue = new Vector();

    /**
     * Persisted option choices, keyed by menu title, '-' and entry key.
     */
    public final RecordSettings menuSettings = new RecordSettings("MENU_SETTINGS");
    public final RecordSettings gameSettings = new RecordSettings("GAME_SETTINGS");

    private GameConfig serverConfig;
    private boolean menusLoaded = false;

    private GameManager() {
        new Thread(this).start();
    }

    public static GameManager getInstance() {
        return instance;
    }

    /**
     * Only appends; the worker picks the request up at its next poll, within about 100 ms.
     */
    public final void enqueue(final Request req) {
        queue.addElement(req);
    }

    public final void processRequest(final Request req) {
        System.gc();
        // For "si:/res/intro.png", action[0] is "si" and action[1] is "/res/intro.png".
        final String[] action = TextUtil.split(req.getAction(), ':');
        try {
            if (action[0].equals("load_config_xml")) {
                // The config is built from the application properties "p" and "u"; getCachedImage
                // and the MG link both read it.
                serverConfig = new GameConfig(midlet.getAppProperty("p"), midlet.getAppProperty("u"));
            } else if (action[0].equals("load_menu_xml")) {
                new MenuLoader(menus);
                final Enumeration en = menus.keys();
                Object key;
                Menu menu;
                while (en.hasMoreElements()) {
                    key = en.nextElement();
                    menu = (Menu) menus.get(key);
                    for (int i = 0; i < menu.getEntries().size(); i++) {
                        final MenuElement menuEntry = ((MenuElement) menu.getEntries().elementAt(i));
                        // Entries without an action are option entries. Their selection is
                        // restored from menuSettings, or, the first time, the current default is
                        // recorded, so each option ends up with a stored value.
                        if (menuEntry.getAction() == null) {
                            final String id = menu.getTitle() + "-" + menuEntry.getKey();
                            final String val = menuSettings.get(id);
                            if (val != null) {
                                menuEntry.selectOption(val);
                            } else {
                                menuSettings.putInMemory(id, menuEntry.getSelectedOption());
                            }
                        }
                    }
                }
                // One save after the loop, because putInMemory does not write the store.
                menuSettings.save();
                menusLoaded = true;
            } else if (action[0].equals("si") || action[0].equals("mi")) {
                final String path = action[1];
                Hashtable images = (Hashtable) imageCaches.get(action[0]);
                if (images == null) {
                    images = new Hashtable();
                    imageCaches.put(action[0], images);
                }
                // A path already cached is neither replaced nor reloaded, so repeating the request
                // costs nothing.
                if (images.get(path) == null) {
                    final LazyImage li = new LazyImage(path);
                    images.put(path, li);
                    li.load();
                }
            } else if (action[0].equals("clearti")) {
                final Hashtable txtImages = (Hashtable) imageCaches.get("ti");
                // getCachedImage renders text images again on demand after this clear.
                txtImages.clear();
            } else if (action[0].equals("VN")) {
                final Menu menu = (Menu) menus.get(action[1]);
                // Passes null here, where CHECK and TOP pass a start action.
                midlet.menuScreen.setMenu(menu, null);
                enqueue(new Request(this, "clearti"));
            } else if (action[0].equals("CHECK")) {
                final Menu menu = (Menu) menus.get(action[1]);
                midlet.menuScreen.setMenu(menu, "check:start");
                enqueue(new Request(this, "clearti"));
                new VersionChecker(menu).start();
            } else if (action[0].equals("GO")) {
                if (action[1].equals("download")) {
                    // Hands the update link to the platform, then queues EG to close the MIDlet.
                    midlet.platformRequest(VersionChecker.updateInfo);
                } else if (action[1].equals("related")) {
                    midlet.platformRequest(VersionChecker.updateLink);
                }
                enqueue(new Request(this, "EG:"));
            } else if (action[0].equals("MG")) {
                // Name and token are URL-encoded because they may hold characters reserved in a
                // query string; the version and id values are appended as they are.
                final String url =
                        "http://portal.example/?" +
                        "vj=" + serverConfig.getJbfVersion() +
                        "&vc=" + serverConfig.getCoreVersion() +
                        "&vg=" + serverConfig.getGameVersion() +
                        "&id=" + serverConfig.getGameId() +
                        "&p=" + TextUtil.urlEncode(serverConfig.getPlayerName()) +
                        "&u=" + TextUtil.urlEncode(serverConfig.getPlayerToken());
                midlet.platformRequest(url);
                enqueue(new Request(this, "EG:"));
            } else if (action[0].equals("TOP")) {
                final Menu menu = (Menu) menus.get(action[1]);
                midlet.menuScreen.setMenu(menu, "top:start");
                enqueue(new Request(this, "clearti"));
            } else if (action[0].equals("SUBMIT")) {
                // The name is asked for only once: after NameEntryListener stores "score:myname",
                // later submissions go straight to ScoreSubmitter.
                if (gameSettings.get("score:myname") == null) {
                    final Form nameEntryForm = new Form("Enter your name");
                    final TextField nameField = new TextField("Name", "", 32, TextField.ANY);
                    nameEntryForm.append(nameField);

                    nameEntryForm.addCommand(new Command("SUBMIT", "Submit", Command.OK, 0));
                    nameEntryForm.setCommandListener(new NameEntryListener(midlet, nameField));
                    Display.getDisplay(midlet).setCurrent(nameEntryForm);
                } else {
                    new ScoreSubmitter(midlet.menuScreen.getMenu()).start();
                }
                enqueue(new Request(this, "clearti"));

            } else if (action[0].equals("RG")) {
                // Before the game is restored, the menu stops drawing, all cached image data is
                // released and the text cache is cleared, so that memory is free first.
                midlet.menuScreen.paused = true;
                Enumeration en = ((Hashtable) (imageCaches.get("si"))).elements();
                while (en.hasMoreElements()) {
                    ((LazyImage) en.nextElement()).unload();
                }
                en = ((Hashtable) (imageCaches.get("mi"))).elements();
                while (en.hasMoreElements()) {
                    ((LazyImage) en.nextElement()).unload();
                }
                ((Hashtable) (imageCaches.get("ti"))).clear();

                // The collection request and the pause give the released images time to be
                // reclaimed before the game allocates its own.
                System.gc();
                //  Wait to GC to finish
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }

                midlet.resumeGame(action[1]);
            } else if (action[0].equals("MM")) {
                midlet.onExitToMenu();
                midlet.menuScreen.setMenu((Menu) menus.get("M0"), null);
                // Clearing running lets the canvas loop stop; dropping the reference means
                // startApp finds no game to pause.
                midlet.gameCanvas.running = false;
                midlet.gameCanvas = null;
                enqueue(new Request(this, "clearti"));
            } else if (action[0].equals("SG")) {
                // A second SG while the menu is already paused is ignored, so the game starts only
                // once.
                if (midlet.menuScreen.paused) {
                    return;
                }
                midlet.menuScreen.paused = true;
                Enumeration en = ((Hashtable) (imageCaches.get("si"))).elements();
                while (en.hasMoreElements()) {
                    ((LazyImage) en.nextElement()).unload();
                }
                en = ((Hashtable) (imageCaches.get("mi"))).elements();
                while (en.hasMoreElements()) {
                    ((LazyImage) en.nextElement()).unload();
                }
                ((Hashtable) (imageCaches.get("ti"))).clear();

                System.gc();
                //  Wait to GC to finish
                try {
                    Thread.sleep(250);
                } catch (Exception ignored) {
                }

                midlet.startGame(action[1]);
            } else if (action[0].equals("EG")) {
                try {
                    midlet.destroyApp(true);
                } catch (MIDletStateChangeException e) {
                    e.printStackTrace();
                }
            } else if (action[0].equals("ED")) {
                // Both requests are queued, so MM finishes before EG destroys the MIDlet.
                enqueue(new Request(this, "MM:"));
                enqueue(new Request(this, "EG:"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final Image getImage(final String key) {
        final String[] val = TextUtil.split(key, ':');
        // Keys have the form cache:path; an unknown cache or an unknown path gives null.
        final Hashtable images = (Hashtable) imageCaches.get(val[0]);
        if (images == null) {
            return null;
        }
        final LazyImage li = (LazyImage) images.get(val[1]);
        if (li == null) {
            return null;
        }
        Image image = li.getImage();
        // An image unloaded by RG or SG is loaded again here on first use.
        if (image == null) {
            li.load();
            image = li.getImage();
        }
        return image;
    }

    public final Image getCachedImage(final String text, final String fontPath) {
        Hashtable txtImages = (Hashtable) imageCaches.get("ti");
        if (txtImages == null) {
            txtImages = new Hashtable();
            imageCaches.put("ti", txtImages);
        }
        // The key is the text followed by the font path, so the same text in two fonts is cached
        // twice.
        Image textImage = (Image) txtImages.get(text + fontPath);
        if (textImage == null) {
            // Needs load_config_xml to have run first.
            final TextRenderer font = serverConfig.findFont(fontPath);
            textImage = font.renderText(text);
            txtImages.put(text + fontPath, textImage);
        }
        return textImage;
    }

    public final Menu getMenu(final String key) {
        return (Menu) menus.get(key);
    }

    /**
     * Drains the whole queue, including requests added while draining, then sleeps 100 ms before
     * polling again.
     */
    public final void run() {
        while (running) {
            while (queue.size() > 0) {
                final Request request = (Request) queue.elementAt(0);
                queue.removeElementAt(0);
                processRequest(request);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same title-dash-key id as load_menu_xml, and put writes the store at once.
     */
    public final void saveMenuValue(final Menu m, final MenuElement me, final String option) {
        final String key = m.getTitle() + "-" + me.getKey();
        menuSettings.put(key, option);
    }

    public final GameConfig getServerConfig() {
        return serverConfig;
    }

    public final boolean isMenusLoaded() {
        return menusLoaded;
    }


}
