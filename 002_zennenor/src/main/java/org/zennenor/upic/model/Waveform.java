/*
 * A document element that can be normalised, reports peak and RMS amplitude, carries a colour and
 * paint, and hands out an Iterator yielding samples for a pitch and time. The nested Iterator also
 * holds static helpers that sample a waveform over t in [0, 1), run an FFT on the samples and map
 * the spectrum to a colour. The spectral centroid drives hue and luminance, and the share of
 * magnitude at multiples of BASE_FREQ drives saturation. These helpers reuse static SimpleSound,
 * Piece and FFT objects across calls.
 */
package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

import org.zennenor.upic.model.sigproc.FFT;
import org.zennenor.util.misc.DiscreteColorTable;
import org.zennenor.util.project.DocumentElement;

public interface Waveform extends DocumentElement {
	String defaultWaveformName = ":base:Sine";
	double PI2 = Math.PI*2.0;

	void normalize();
	
	double computationFactor();
	
	double getPeakA();
	
	double getRMS();
	
	void setColor(Color c);
	Color getColor();
	Paint getPaint(float alpha);
	Iterator iterator(Oscillator o);
	
	public static abstract class Iterator {

		protected double curPhase = 0.0;
        
		public void phase(double p) {
			curPhase = p;
		}
		public void reset() {}
		
		public abstract double value(double pitch, double t, double dt);

		////////////////////////////////////
		//Methods for generating paints

        static SimpleSound base = new SimpleSound();
        static SimpleSound unit;
        static Piece piece;

        static {
        	//default
        	base.addPoint(0,1);
        	base.addPoint(1,1);

        	unit = new SimpleSound();
        	piece = new Piece();

			unit.addPoint(0, 1.0);
			unit.addPoint(1, 1.0);
		}

		
		/**
		 * Samples 128 evenly spaced points over t in [0, 1) at pitch 1.0 with no oscillator, and
		 * returns their root mean square.
		 */
		static double computeRMS(Waveform wf) {
			double sum = 0;
        	Iterator i = wf.iterator(null);

			i.reset();
			for (int j=0; j<128; j++) {
 				double t = j/128.0;
               	double d = i.value(1.0, t, 0.0);
        		sum += d*d;
			}
			return Math.sqrt(sum/128.0);
		}
		
		
		public static double[] generateSignal(Waveform wf, int numPoints, double pitch) {
			// Interleaved complex buffer: even slots hold the samples and odd slots hold zero
			// imaginary parts.
			double[] fdata = new double[numPoints*2];
        		
        	Oscillator osc;
        	// A composite waveform is driven by a real oscillator. The shared base sound is set to
        	// a flat pitch over the waveform's duration, and its first oscillator is taken. Other
        	// waveforms iterate with a null oscillator.
        	if (wf instanceof CompositeWaveform) {
				CompositeWaveform cwf = (CompositeWaveform)wf;
				base.getPoint(0).setF(pitch);
				base.getPoint(1).setF(pitch);
				base.getPoint(1).setT(cwf.getDuration());
				base.setWaveform(wf.getName());
				piece.setDefaults(wf, Envelope.flatEnvelope);
				List ocont = new ArrayList();
				base.makeOscillators(ocont,piece);
				osc = (Oscillator)ocont.get(0);
        	}
        	else
        		osc = null;
        	
 			Iterator iter = wf.iterator(osc);
 			iter.reset();
        	
        	double t = 0, dt = 1.0/numPoints;
			for (int i = 0; i < fdata.length; i += 2) {
				fdata[i] = iter.value(pitch, t, 0.0);
				fdata[i+1] = 0.0;
				t+=dt;
			}
			return fdata;
		}
		
		
		static FFT converter;
        static final int BASE_FREQ = 64;
        static final int WINDOW_SIZE = 8192;
        
		public static double[] getFFT(Waveform wf, int numPoints, double pitch) {
			double[] fdata = generateSignal(wf, numPoints, pitch);

			// The FFT object is kept between calls and resized to numPoints each time.
			if (converter == null)
				converter = new FFT(numPoints);
			else converter.setWindowSize(numPoints);
			converter.transform(fdata, false);
			return fdata;
		}
		static final double freq(int i) {   //scales index to frequency
			// Integer division maps each interleaved pair to one bin; for example, index 130 is
			// bin 65.
			return i/2;
		}

		public static Paint computePaint(Waveform wf) {
			double N = WINDOW_SIZE;
			double[] fdata = getFFT(wf, (int)N, (double)BASE_FREQ);

			double harmoPow=0, totalPow=0, centroid = 0;
			int upto = 2*BASE_FREQ;
			// Starts at bin BASE_FREQ and stops below bin WINDOW_SIZE/2. Bins that are multiples
			// of BASE_FREQ, such as 64, 128 and 192, count as harmonic.
			for (int i = upto; i < N; i+=2) {
				double mag = Math.sqrt(fdata[i] * fdata[i] + fdata[i+1] * fdata[i+1]);
	    		totalPow += mag;
				if (i > 0 && freq(i)%BASE_FREQ == 0)
					harmoPow += mag;
	    		centroid += mag * freq(i);
			}
			centroid /= totalPow; // spectral centroid
			
            float ratio = (float)(harmoPow/totalPow); //percent of harmonic to total
			//remap into HSL color space
			float h = (float)Math.sqrt(centroid < BASE_FREQ ? 0 : Math.abs((centroid-BASE_FREQ)/(freq(WINDOW_SIZE)-BASE_FREQ)));
			float s = (float)Math.pow(ratio, 0.25);

			double l = .36;
			
			// Luminance runs from 0.45 down to 0.45 - 1/12 as |sin(3πh)| goes from 0 to 1.
			l = .45-Math.abs(Math.sin((PI2*1.5*h))/12.0); //spectral centroid affects luminance
			
			return(DiscreteColorTable.HSLtoRGB(h, s, l));
		}
	}
}
