package org.zennenor.upic.model;

public class AdditiveSineWaveform 
	extends AbstractWaveform
{
	double[] weights = new double[0];
	double cachedLevel = 0.0;
	
	/**
	 * Shared static instance.
	 */
	public static AdditiveSineWaveform baseSine = new AdditiveSineWaveform ( ":base:Sine" );
	
	public AdditiveSineWaveform () {
		this ( "Additive" );
	}

	public AdditiveSineWaveform (String name) {
		super ( name );
	}

	public AdditiveSineWaveform ( String name, double[] weights ) {
		super ( name );
		// Keeps the caller's array.
		this.weights = weights;
	}
	
	public boolean equals( Object rhs ) {
		if ( !super.equals ( rhs )) {
			return false;
		}
		AdditiveSineWaveform other = (AdditiveSineWaveform)rhs;
		
		if ( this.weights.length != other.weights.length ) {
			return false;
		}
		for ( int i = 0; i < this.weights.length; ++i ) {
			if ( this.weights[i] != other.weights[i] ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Return an oscillator that will iterate over the waveform.
	 * */
	public Oscillator iterator ( SoundVoice voice ) {
		// Without weights a plain sine oscillator is used.
		if ( weights.length == 0 ) {
			return new SineWaveform();
		}
		return new AdditiveSineOscillator ( this );
	}
	
	public double computationFactor() {
		// One unit per partial weight plus one.
		return weights.length + 1;
	}
	
	// --------------------------------------------------
	// Weight access methods:
	// --------------------------------------------------

	/**
	 * Return raw array of weights.
	 */
	public double [] getWeights () {
		// The live array; writing to it bypasses the lock and leaves cachedLevel unchanged.
		return weights;
	}
	
	/**
	 * Replace weights with new values, unless the waveform is locked.
	 */
	public void setWeights ( double[] values ) {
		if ( isLocked()) return;
		this.weights = values;
		// 0.0 marks the cached level as stale.
		cachedLevel = 0.0; 
		rms = 0.0;
	}
	
	/**
	 * Return the given weight or zero.
	 */
	public double getWeight ( int i ) {
		if ( i >= weights.length ) {
			return 0.0;
		}
		return weights[i];
	}

	/**
	 * Remove the given weight assuming we're within bounds.
	 */
	public void removeWeight ( int i ) {
		// Locked, out-of-range or empty leaves weights unchanged; a negative index removes the
		// last one. For [a, b, c] with i = 1 the result is [a, c].
		if ( isLocked() || i >= weights.length || weights.length == 0 ) return;
		double[] newArray = new double[ weights.length - 1 ];
		
		// A negative index removes the last weight.
		if ( i < 0 ) {
			i = weights.length - 1;
		}
		// Copy the part below.
		if ( i > 0 ) {
			System.arraycopy ( weights, 0, newArray, 0, i );
		}
		if ( i < newArray.length ) {
			System.arraycopy ( weights, i + 1, newArray, i, newArray.length - i );
		}
		this.weights = newArray;
		cachedLevel = 0.0; 
		rms = 0.0;
	}
	
	/**
	 * Assign the specified value to the specified location, growing the array as needed.
	 */
	public void setWeight ( int index, double value ) {
		if ( isLocked()) return;
		
		// Grows to index + 1, with new slots 0.0; a negative index throws.
		if ( weights.length <= index ) {
			double [] newArray = new double [ index + 1 ];
			System.arraycopy ( weights, 0, newArray, 0, weights.length );
			weights = newArray;
		}
		this.weights[index] = value;
		cachedLevel = 0.0;
		rms = 0.0;
	}
}
