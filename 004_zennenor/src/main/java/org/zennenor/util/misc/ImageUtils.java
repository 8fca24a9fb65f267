package org.zennenor.util.misc;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.net.URL;

import javax.swing.ImageIcon;

public final class ImageUtils {
    /**
     * Retrieve the pixels of an <code>Image</code> using a
     * <code>PixelGrabber</code>.
     *
     * @param image <code>Image</code> to be grabbed from
     * @param width <code>int</code> width of image
     * @param height <code>int</code> height of image
     * @return the pixels as an array of <code>int</code>s, or null
     * 	if grabbing was interrupted or aborted
     */
    public static int[] grabPixels(Image image, int width, int height) {
	// Row-major, with the scan width equal to width: pixel (x, y) is at y * width + x, in the
	// default RGB model.
	int pixels[] = new int[width * height];
	PixelGrabber pixelgrabber;
	pixelgrabber =
	    new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
	try {
	    // Blocks until all pixels arrive or the thread is interrupted; an interruption returns
	    // null.
	    pixelgrabber.grabPixels();
	} catch(InterruptedException ie) {
	    ie.printStackTrace();
	    return null;
	}
	// An aborted fetch returns null rather than a partly filled array.
	if((pixelgrabber.getStatus() & ImageObserver.ABORT) != 0) {
	    System.err.println("Image fetch aborted for image = " + image);
	    return null;
	}
	return pixels;
    }

    /**
     * Loads an image from a URL (represented by an <code>URL</code>
     * object), and returns a Java Image object.  Returns NULL if the
     * image cannot be loaded.
     * @param url - URL of the image 
     * @return an Image object
     */
    public static Image loadImage(URL url) {
        // ImageIcon waits until loading finishes or fails before getImage is called.
        ImageIcon icon = new ImageIcon(url);
	Image img = icon.getImage();
	if (img == null)
	    System.err.println("could not find icon "+url.toString());
	return img;
    }
}
