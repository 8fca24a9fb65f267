/*
 * Walks an envelope's sustain points over time, interpolating values linearly and reporting the
 * next breakpoint, with point times taken as fractions of timeScale. The index cursor only moves
 * forward and is shared by valueAt and nextTime, so their times must not decrease until reset.
 * nextTimeFrom scans from the cursor without moving it. Two static helpers load an icon image from
 * a URL and copy an image's pixels into an int array.
 */
package org.zennenor.upic.model;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.net.URL;

import javax.swing.ImageIcon;

public class EnvelopeIterator {
    int index;
    double timeScale;
    private Envelope envelope;
    
    EnvelopeIterator(final Envelope envelope, final double timeScale) {
    	this.envelope = envelope;
    	this.index = 0;
    	this.timeScale = timeScale;
    }
    
    public void reset() {
        index = 0;
    }
    
    public double valueAt(final double time) {
        final double timeNorm = time / timeScale;
        while (index < envelope.sustainPoints.length
                && envelope.sustainPoints[index].time <= timeNorm) {
            index++;
        }
        // Interpolates between the points around timeNorm; points (0,0) and (1,1) at timeNorm 0.25
        // give 0.25.
        if (index < envelope.sustainPoints.length  && index > 0) {
            final TimePoint lowPoint =  envelope.sustainPoints[index - 1]; 
            final TimePoint hiPoint = envelope.sustainPoints[index];
            final double ratio = (timeNorm - lowPoint.time) / (hiPoint.time - lowPoint.time);
            return lowPoint.value * (1 - ratio) + hiPoint.value * ratio;
        } else {
            // While no point has been passed, only time exactly 0 yields the first point's value;
            // past the last point the result is 0.
            if (timeNorm == 0) return envelope.sustainPoints[0].value;
        }
        return 0.0;
    }
    
    public double nextTime(final double time) {
        final double timeNorm = time / timeScale;
        
        while (index < envelope.sustainPoints.length &&
                envelope.sustainPoints[index].time <= timeNorm) {
            index++;
        }
        if (index < envelope.sustainPoints.length) {
            return (envelope.sustainPoints[index].time * timeScale);
        }
        // Past the last point, the end of the scaled span is reported.
        return timeScale;
    }

    public double nextTimeFrom(final double time) {
        final double timeNorm = time / timeScale; 
        int pos = index;
        while (pos < envelope.sustainPoints.length &&
                envelope.sustainPoints[pos].time <= timeNorm) {
            pos++;
        }
        if (pos < envelope.sustainPoints.length) {
            return (envelope.sustainPoints[pos].time * timeScale);
        }
        return timeScale;
    }

    public EnvelopeIterator() {}

    public static int[] loadPixels(final Image image, final int width, final int height) {
        // Pixels are stored row by row, width entries per row; null comes back on interruption or
        // an aborted fetch.
        final int[] pixels = new int[width * height];
        final PixelGrabber pixelGrabber = 
        	new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);

        try {
            pixelGrabber.grabPixels();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }

        if ((pixelGrabber.getStatus() & ImageObserver.ABORT) != 0) {
            System.err.println("Image fetch aborted for image = " + image);
            return null;
        }

        return pixels;
    }

    public static Image loadIcon(final URL source) {
        Image image = null;
        final ImageIcon icon = new ImageIcon(source);
        image = icon.getImage();
        if (image == null) {
            System.err.println("could not find icon " + source.toString());
        }
        return image;
    }
}
