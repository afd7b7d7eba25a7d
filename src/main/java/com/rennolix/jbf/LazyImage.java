/*
 * Holds an image resource path and creates the Image only when load runs. unload drops it so
 * memory can be reclaimed, and a failed load leaves the previous value in place.
 */
package com.rennolix.jbf;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class LazyImage {

    private String path;
    private Image image;

    public LazyImage(final String path) {
        this.path = path;
    }

    public final Image getImage() {
        return image;
    }

    public final void load() {
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void unload() {
        image = null;
    }
}
