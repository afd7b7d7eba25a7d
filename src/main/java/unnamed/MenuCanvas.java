/*
 * Draws the menu screen and turns key presses into menu moves and requests to the game manager.
 * The constructor queues the menu load. paint shows loading text until menus are loaded, then an
 * intro image while introShown holds, then the backgrounds, an optional message and the list of
 * entries. paint only computes scrollTarget. The run loop, on its own thread, eases scrollOffset
 * toward it, ends the intro and repaints, so run must be started for any of these to happen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.Request;

/**
 * The main drawing surface for the menu system.
 */
public final class MenuCanvas extends GameCanvas implements Runnable {
    private volatile boolean running  = true;

    /**
     * gap spaces the rows and padding offsets the selected row; both feed the row y computation in
     * paint.
     */
    private int     gap               = 1;
    private int     padding           = 1;
    /**
     * scrollOffset is the shift currently drawn; scrollTarget is the shift paint wants, reached
     * step by step in run.
     */
    private int     scrollOffset      = 0;
    private int     scrollTarget      = 0;
    /**
     * Set when the intro image is drawn and cleared by run after 1500 ms; while set, keys are
     * ignored and paint keeps showing the intro.
     */
    private boolean introShown        = false;
    private Menu    menu              = null;

    public volatile boolean paused    = false;

    public MenuCanvas() {
        super(false);
        setFullScreenMode(true);
        // Loading is queued rather than done here, so the first paints see isMenusLoaded false and
        // show the loading text.
        GameManager.getInstance().enqueue(
                new Request(this, "load_menu_xml"));
    }

    public final void paint(final Graphics g) {
        if (paused) return;
        if (!GameManager.getInstance().isMenusLoaded()) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255, 255, 255);
            g.drawString("Loading...", getWidth() / 2, getHeight() / 2,
                    Graphics.HCENTER | Graphics.BASELINE);
            return;
        }
        final GameManager gm = GameManager.getInstance();
        // Runs on the first paint with no menu and on every paint while the intro shows, each time
        // reselecting menu M0 with no filter. Without an intro image introShown stays false and
        // the next paint draws M0.
        if (menu == null || introShown) {
            menu = gm.getMenu("M0");
            if (menu != null) {
                menu.filterEntries(null);
            }
            Image img;
            if ((img = gm.getImage("si:/res/intro.png")) != null) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.drawImage(img, getWidth() / 2, getHeight() / 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                introShown = true;
            }
            return;
        }
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        Image cImg = null;
        // freeX and freeY track the smallest aligned left and top edge over all background images,
        // backWidth and backHeight their largest size; together they give the box the message and
        // entries are laid out in.
        int freeY = Integer.MAX_VALUE;
        int freeX = Integer.MAX_VALUE;
        int backWidth = 0;
        int backHeight = 0;

        final Vector bgnd = this.menu.getBackgrounds();
        for (int i = 0; i < bgnd.size(); i++) {
            final Background back = (Background) bgnd.elementAt(i);
            cImg = gm.getImage(back.getPath());

            int x = back.getX();
            int y = back.getY();

            // Example: a centred image 100 wide with x offset 0 on a 240 wide screen is anchored
            // at x 120, so its left edge is 120 - 50 = 70.
            if (back.getAlignH() == Graphics.HCENTER) {
                x += this.getWidth() / 2;
                freeX = Math.min(freeX, x - (cImg.getWidth() / 2));
            } else {
                if (back.getAlignH() == Graphics.RIGHT) {
                    x += this.getWidth();
                    freeX = Math.min(freeX, x - cImg.getWidth());
                } else {
                    freeX = Math.min(freeX, x);
                }
            }

            backWidth = Math.max(backWidth, cImg.getWidth());

            if (back.getAlignV() == Graphics.VCENTER) {
                y += this.getHeight() / 2;
                freeY = Math.min(freeY, y - (cImg.getHeight() / 2));
            } else {
                if (back.getAlignV() == Graphics.BOTTOM) {
                    y += this.getHeight();
                    freeY = Math.min(freeY, y - (cImg.getHeight()));
                } else {
                    freeY = Math.min(freeY, y);
                }
            }
            backHeight = Math.max(backHeight, cImg.getHeight());
            g.drawImage(cImg, x, y, back.getAlignH() | back.getAlignV());
        }

        g.setColor(255, 255, 255);
        String msgTxt = menu.getMessage();
        // A message without ';' is one centred line. With ';' the first part is a centred title
        // and the rest are left-aligned below it, each line advancing by its image height plus 2.
        if (!msgTxt.equals("")) {
            if (msgTxt.indexOf(";") == -1) {
                g.drawImage(gm.getCachedImage(msgTxt, menu.getFont()), this
                        .getWidth() / 2, freeY + menu.getSpacing(),
                        Graphics.HCENTER | Graphics.TOP);

            } else {
                final String[] lines = TextUtil.split(msgTxt, ';');
                Image line = null;
                int textY = freeY + menu.getSpacing();
                for (int i = 0; i < lines.length; i++) {
                    // Empty parts between consecutive semicolons become a space so they still take
                    // up a line.
                    if (lines[i].equals("")) {
                        lines[i] = " ";
                    }

                    line = gm.getCachedImage(lines[i], menu.getFont());
                    if (i == 0) {
                        g.drawImage(line, this.getWidth() / 2, textY,
                                Graphics.HCENTER | Graphics.TOP);
                    } else {
                        g.drawImage(line, freeX + menu.getMarginLeft() + 10,
                                textY, Graphics.LEFT | Graphics.TOP);
                    }
                    textY += line.getHeight() + 2;
                }
            }
        }
        Image arrow = gm.getImage(menu.getButton());
        int maxHeight;
        int maxWidth;
        int target;
        // Scroll the list so the selected entry stays near the middle of the visible area.
        if (((maxHeight = (backHeight - (menu.getMarginTop() + menu
                .getMarginBottom())) / (arrow.getHeight() + gap)) < menu
                .getVisibleEntries().size())) {
            // maxHeight now holds how many rows fit, e.g. (200 - 20 - 20) / (30 + 1) = 5. With 8
            // entries and index 6 selected, 6 > 2, so the top row is 4 and target = -4 * 31 =
            // -124. Then limit = 8 * 31 - 160 = 88 clamps target to -88, leaving the last entry at
            // the bottom of the area.
            int selected = 0;
            if (menu.getSelectedIndex() > (maxHeight / 2)) {
                selected = menu.getSelectedIndex() - maxHeight / 2;
            }
            target = -1 * ((arrow.getHeight() + gap) * selected);

            int limit = (menu.getVisibleEntries().size()
                    * (arrow.getHeight() + gap) - (backHeight - (menu
                            .getMarginTop() + menu.getMarginBottom())));
            if (-target > limit) {
                target = -limit;
            }
        } else {
            target = 0;
        }
        // Only the target is set here; the drawn offset lags behind until run catches up, so a
        // change of selection scrolls over several frames.
        scrollTarget = target;
        int offset = menu.getMarginTop() + scrollOffset;
        maxWidth = backWidth - (menu.getMarginLeft() + menu.getMarginRight());
        maxHeight = backHeight - (menu.getMarginTop() + menu.getMarginBottom());

        // Rows scrolled outside the box's inner margins are clipped; the clip returns to the whole
        // screen after the loop.
        g.setClip(freeX + menu.getMarginLeft(), freeY + menu.getMarginTop(),
                maxWidth, maxHeight);

        for (int i = 0; i < menu.getVisibleEntries().size(); i++) {
            final MenuElement mE = (MenuElement) menu.getVisibleEntries()
                    .elementAt(i);
            Image drawImage = null;
            // Entries with an action show only their id; option entries show the id with the
            // current option in angle brackets.
            if (mE.getAction() != null) {
                drawImage = gm.getCachedImage(mE.getId(), menu.getFont());
            } else {
                drawImage = gm.getCachedImage(mE.getId() + " <"
                        + mE.getSelectedOption() + "> ", menu.getFont());
            }
            g.setColor(255, 255, 255);
            int y = 0;
            // Rows above the selection shift down by gap, the selected row by padding, rows below
            // by 2 * padding - gap; with both at 1 every row shifts by 1.
            if (i < menu.getSelectedIndex()) {
                y = freeY + offset + (arrow.getHeight() + gap) * i + gap;
            } else if (i > menu.getSelectedIndex()) {
                y = freeY + offset + (arrow.getHeight() + gap) * i + padding
                        + (padding - gap);
            } else {
                y = freeY + offset + (arrow.getHeight() + gap) * i + padding;
            }

            // Centres the label vertically on the button image; a label taller than the button
            // gets a negative margin and starts above it.
            int margin = (arrow.getHeight() - drawImage.getHeight()) / 2;

            // Only the alignments left, right and center are drawn; any other value draws no
            // buttons or labels.
            if (menu.getAlignment().equals("left")) {
                if (i == menu.getSelectedIndex()) {
                    g.drawImage(gm.getImage(menu.getButtonSelected()), menu
                            .getMarginLeft()
                            + freeX, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(gm.getImage(menu.getButton()), menu
                            .getMarginLeft()
                            + freeX, y, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(drawImage, menu.getMarginLeft() + 10 + freeX, y
                        + margin, Graphics.TOP | Graphics.LEFT);
            } else if (menu.getAlignment().equals("right")) {
                if (i == menu.getSelectedIndex()) {
                    g.drawImage(gm.getImage(menu.getButtonSelected()), freeX + backWidth
                            - menu.getMarginRight(), y, Graphics.TOP
                            | Graphics.RIGHT);
                } else {
                    g.drawImage(gm.getImage(menu.getButton()), freeX + backWidth
                            - menu.getMarginRight(), y, Graphics.TOP
                            | Graphics.RIGHT);
                }
                g.drawImage(drawImage, freeX + backWidth
                        - menu.getMarginRight() - 10, y + margin, Graphics.TOP
                        | Graphics.RIGHT);
            } else if (menu.getAlignment().equals("center")) {
                if (i == menu.getSelectedIndex()) {
                    g.drawImage(gm.getImage(menu.getButtonSelected()), freeX
                            + (backWidth - menu.getMarginRight() + menu
                                    .getMarginLeft()) / 2, y,
                            Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.drawImage(gm.getImage(menu.getButton()), freeX
                            + (backWidth - menu.getMarginRight() + menu
                                    .getMarginLeft()) / 2, y,
                            Graphics.TOP | Graphics.HCENTER);
                }
                g.drawImage(drawImage, freeX
                        + (backWidth - menu.getMarginRight() + menu
                                .getMarginLeft()) / 2, y + margin,
                        Graphics.TOP | Graphics.HCENTER);
            }

        }

        g.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    protected final void keyPressed(final int keyCode) {
        // Keys do nothing during the intro, before a menu exists or when no entries are visible,
        // so there is an entry to read below.
        if (introShown || menu == null || menu.getVisibleEntries().size() == 0) {
            return;
        }
        final int action = getGameAction(keyCode);
        String option = null;

        final MenuElement mE = (MenuElement) menu.getVisibleEntries()
                .elementAt(menu.getSelectedIndex());
        switch (action) {
        case UP:
            menu.previousEntry();
            break;
        case FIRE:
            // Entries with an action run it at once through processRequest; entries without one
            // step to their next option and save it, as RIGHT does.
            if (mE.getAction() != null) {
                GameManager.getInstance().processRequest(
                        new Request(this, mE.getAction()));
                break;
            }
            option = mE.nextOption();
            GameManager.getInstance().saveMenuValue(menu, mE, option);

            break;
        case DOWN:
            menu.nextEntry();
            break;
        case RIGHT:
            if (mE.getAction() == null) {
                option = mE.nextOption();
                GameManager.getInstance().saveMenuValue(menu, mE, option);
                break;
            }
            break;

        case LEFT:
            if (mE.getAction() == null) {
                option = mE.previousOption();
                GameManager.getInstance().saveMenuValue(menu, mE, option);
                break;
            }
            break;
        default:
            break;
        }
    }

    public final void run() {
        while (running) {
            try {
                // While scrolling, each 50 ms step moves a third of the remaining distance, and a
                // distance under 5 snaps to the target. From 0 toward -88 the offset goes -29,
                // -48, -61, -70, -76, -80, -82, -84, then -88.
                if (scrollOffset != scrollTarget) {
                    Thread.sleep(50);
                    int diff = -1 * (scrollOffset - scrollTarget);
                    if (diff < 0 && diff > -5) {
                        scrollOffset = scrollTarget;
                    } else {
                        if (diff > 0 && diff < 5) {
                            scrollOffset = scrollTarget;
                        } else {
                            scrollOffset += diff / 3;
                        }
                    }
                } else {
                    Thread.sleep(100);
                }
                // Holds the intro on screen for 1500 ms beyond the loop's own sleep, then lets the
                // next paint replace it with the menu.
                if (introShown) {
                    Thread.sleep(1500);
                    introShown = false;
                }
                if (!paused) {
                    repaint();
                }
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void stop() {
        running = false;
    }

    /**
     * The filter is applied at once, so the next paint and key press use the filtered entries.
     */
    public final void setMenu(final Menu menu, final String filter) {
        this.menu = menu;
        this.menu.filterEntries(filter);
    }

    public final Menu getMenu() {
        return this.menu;
    }
}
