package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

import org.zennenor.util.project.DefaultDocumentElement;

public abstract class AbstractWaveform 
	extends DefaultDocumentElement
	implements Waveform
{
	/**
	 * Starts as WHITE, which getPaint treats as "no real color yet".
	 */
	private Color color = Color.WHITE;
	/**
	 * Ten alpha buckets of the current color, dropped by setColor.
	 */
	private Color paintCache[] = new Color[10];

	protected double rms = 0.0;
		
	
	public AbstractWaveform() {
	}

	public AbstractWaveform(String name) {
		super ( name );
	}
	
	/**
	 * Equal only if super.equals holds and the colors match. rms and the paint cache are ignored.
	 */
	public boolean equals ( Object o ) {
		if ( !super.equals ( o )) {
			return false;
		}		
		AbstractWaveform other = (AbstractWaveform)o;
		if ( !color.equals(other.color)) {
			return false;
		}
		return true;
	}
	
	public double getPeakA() {
		return 1.0;
	}

	public void normalize () {
	}


	// --------------------------------------------------
	// Color-related methods:
	// --------------------------------------------------

	/**
	 * Compute or return the preferred color representation of the waveform.
	 */
	public Color getColor() {
		// Null only after setColor(null); it is then derived from the spectrum.
		if ( color == null ) {
			color = (Color) Oscillator.spectrumColor ( this );
		}
		return color;
	}
	
	/**
	 * Set the preferred color representation of the waveform and drop the
	 * cached alpha-transparent paints.
	 */
	public void setColor ( Color c ) {
		color = c;
		paintCache = new Color [ 10 ];
	}
	
	public void resetColor () {
		setColor ( (Color)Oscillator.spectrumColor ( this ));
	}

	/**
	 * Compute or return the preferred color paint representation of the waveform.
	 * By default, color's Paint is computed from an alpha-transparent version of the currentColor()
	 */
	public Paint getPaint( float alpha ) {
		// Alpha 0.3 to 0.9 maps onto buckets 0 to 9, clamped: 0.3 or less gives 0, and 0.9 gives
		// 10, clamped to 9. Each bucket keeps the first alpha requested in it.
		int i = (int)(paintCache.length * ( alpha - 0.3f ) / ( 0.9f - 0.3f ));
		if ( i < 0 ) i = 0;
		if ( i >= paintCache.length ) i = paintCache.length - 1;

		if ( paintCache [ i ] == null ) {
			Color c = getColor();
			// Regenerate color: unknown or overriden by user, thus not usable in itself at current alpha level:
			if ( c == Color.WHITE || c == null ) {
				c = (Color) Oscillator.spectrumColor ( this );
				setColor ( c );
			}
			paintCache[i] = new Color ( c.getRed(), c.getGreen(), c.getBlue(), (int)(0xff * alpha ));
		}
		return paintCache[i];
	}
	
	/**
	 * Return or compute the RMS of the raw waveform with no modifications or time scale
	 * applied. This is used to enable normalization of volume and other scalar
	 * values across all sounds used in a given piece without regard to their relative
	 * sizes.
	 */
	public double getRMS () {
		// 0.0 means not yet computed, so a truly silent waveform is recomputed on every call.
		if ( rms == 0.0 ) {
			rms = Oscillator.rms ( this );
		}
		return rms;
	}

	/**
	 * How many times longer than sample index does it take to compute this 
	 * kind of waveform?
	 */
	public double computationFactor () {
		return 1.0;
	}
}
