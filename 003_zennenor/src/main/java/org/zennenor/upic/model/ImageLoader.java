package org.zennenor.upic.model;

import java.awt.Image;
import java.net.URL;

/**
 * Loads images, such as the clefs drawn on the score.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * The image at the URL, or null when there is none.
     */
    public static Image loadImage(URL url) {
        return (url == null) ? null : EnvelopeIterator.loadIcon(url);
    }
}
