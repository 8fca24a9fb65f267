package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

/**
 * A composite waveform is a generator that is used to create other more 
 * complex generators and effectively combine sounds and effects.
 */
public class CompositeWaveform extends DefaultContextProvider implements Waveform {
	/**
	 * -1 means not yet measured, as does rms of 0.0; both trigger rebuildIndex.
	 */
	double cachedFactor = -1.0;
	double peakLevel;
	private double rms;
	private Color color = Color.WHITE;
	private Color paintCache[] = new Color[10];
	
	public CompositeWaveform() {
	}

	public CompositeWaveform( String name ) {
		super ( name );
	}
	
	// -------------------------------------
	// ContextProvider implementation:
	// -------------------------------------
	
	public void compute () {
		// Caches are reset only when a real recompute happens.
		if ( computed ) return;
		super.compute();
		
		rms = 0.0; cachedFactor=-1.0;
	}
	
	public void adjust () {
		super.adjust();
		// Adjusting always invalidates the measured RMS and factor.
		rms = 0.0; cachedFactor=-1.0;
	}
	
	/**
	 * For a composite waveform the peak is always one.
	 */
	public double getPeakA () {
		return 1.0;
	}
	
	public Color getColor() {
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


	public void normalize () {
	}


	/**
	 * Render the composite once to find its peak level and computation factor,
	 * then sample it to compute its RMS.
	 */
	final void rebuildIndex () {
		compute();
		
		// Provisional nonzero values are set first, so computationFactor() or getRMS() called
		// during the render below return them instead of starting another rebuild.
		peakLevel = 1.0;
		cachedFactor = 1.0;
		rms = 1.0;
		
		CompositeGenerator generator = new CompositeGenerator ( this, null );
		generator.reset();
		generator.scheduler.render ( 0.0, 1.0 );

		peakLevel = generator.scheduler.maxAmplitude;
		// Rendering work accumulated by the scheduler per unit of duration; a zero duration gives
		// infinity or NaN.
		cachedFactor = generator.scheduler.accumulated / getDuration();
		
		// Generate 128 points across our duration:
		generator.reset();
		rms = 0.0;
		// 128 evenly spaced times i/128 of the duration; if every sample is 0.5 the RMS is 0.5.
		double duration = getDuration();
		for ( int i = 0; i < 128; ++i ) {
			double v = generator.sample( 1.0, duration * (double)i / 128.0, 0.0 );
			rms += v*v;
		}
		rms = Math.sqrt ( rms / 128.0 );
	}

	/**
	 * Return the number of times the length of the sample needs to be to 
	 * produce one visual sample at unit scale.
	 */
	public double computationFactor () {
		if ( cachedFactor < 0.0 ) {
			rebuildIndex ();
		}
		return cachedFactor;
	}
	
	/**
	 * Compute or return the RMS of the raw waveform with no modifications or time scale
	 * applied. This is used to enable normalization of volume and other scalar
	 * values across all sounds used in a given piece without regard to their relative
	 * sizes.
	 */
	public double getRMS () {
		if ( rms == 0.0 ) {
			rebuildIndex();
			
			// NaN falls back to 1.0; a result of exactly 0.0 rebuilds again on every call.
			if ( Double.isNaN ( rms ) ) { 
				rms = 1.0;
			}
		}
		return rms;
	}
		
	/**
	 * Return an oscillator that will iterate over the composite waveform.
	 */
	public Oscillator iterator ( SoundVoice voice ) {
		// A new generator per call, bound to the given voice.
		return new CompositeGenerator ( this, voice );
	}
}
