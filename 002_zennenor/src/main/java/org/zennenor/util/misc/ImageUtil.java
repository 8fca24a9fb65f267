package org.zennenor.util.misc;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/** Loading images and reading their pixels. */
public class ImageUtil {
	/** Returns the w x h pixels of the image, or null when they cannot be read. */
	public static int[] grabImage(Image img, int w, int h) {
		int[] pixels = new int[w * h];
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
		try {
			if (!pg.grabPixels()) return null;
		} catch (InterruptedException e) {
			return null;
		}
		return pixels;
	}

	public static Image load(URL url) throws IOException {
		return ImageIO.read(url);
	}
}
