package org.zennenor.upic.model;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

import org.zennenor.upic.model.dsp.Fft;
import org.zennenor.util.misc.ColorUtil;

/**
 * Base class for waveform generators. A generator must be derived for each
 * waveform type that can be played. Each <i>instance</i> of each waveform may
 * have its own <b>oscillator</b>, which is responsible for storing any
 * caches or memory associated with playing an individual note (such as a 
 * starting phase). Waveforms hand out their oscillators through
 * <pre>Waveform.iterator(SoundVoice)</pre>
 */
public abstract class Oscillator {
	
	protected double phase = 0;
	/** Sets this oscillator's starting phase. */
	public void setPhase(double phase) { this.phase = phase; }
	
	/** Call this to notify that a new rendering pass is about to start (and
	 * therefore any cached values should be prepared or thrown out) */
	public void reset() { }
	
	/** Generates one sample.
	 * @param f the frequency of the sound being rendered
	 * @param t the time of the sample
	 * @param pm the phase modulation
	 * @return the sample at the given time point 
	 */
	public abstract double sample(double f, double t, double pm);
	
	/**
	 * This is shared by every renderSamples call, which rewrites its frequencies, end time and
	 * waveform each time, so calls must not overlap.
	 */
	private static SimpleSound unitSoundForSample = new SimpleSound();
	static {
		unitSoundForSample.addPoint(0,1);
		unitSoundForSample.addPoint(1,1);
	}
	
	private static SimpleSound unitSound = new SimpleSound();
	private static Piece pieceForSample = new Piece();
	static {
		unitSound.addPoint(0,1);
		unitSound.addPoint(1,1);
	}
	
	/**
	 * Return the RMS level of one period of the Waveform at unit amplitude.
	 */
	static double rms(Waveform w) {
		// 128 samples over t in [0,1) at frequency 1 cover exactly one period.
		int NSAMPLES = 128;
		double p = 0;
		Oscillator osc = w.iterator(null);
		osc.reset();
		for (int i = 0; i < NSAMPLES; ++i) {
			double q;
			q = osc.sample(1, i / (double) NSAMPLES, 0);
			q *= q;
			p += q;
		}
		p /= NSAMPLES;
		return Math.sqrt(p);
	}
	
	/**
	 * Renders NSAMPLES samples of the waveform at frequency f as interleaved
	 * real/imaginary pairs and transforms them in place.
	 */
	public static double[] renderSamples(Waveform w, int NSAMPLES, double f) {
		// Holds NSAMPLES complex values: the real part at even indices, and 0 for the imaginary
		// part at odd ones.
		double[] r = new double[2*NSAMPLES];
		Oscillator osc;
		// Composite waveforms sample through a voice, built from the unit sound at frequency f
		// spanning the waveform's duration.
		if (w instanceof CompositeWaveform) {
			CompositeWaveform cw = (CompositeWaveform) w;
			unitSoundForSample.getPoint(0).setF(f);
			unitSoundForSample.getPoint(1).setF(f);
			unitSoundForSample.getPoint(1).setT(cw.getDuration());
			unitSoundForSample.setWaveform(w.getName());
			pieceForSample.setDefaults(w, Envelope.flatEnvelope);
			List voices = new ArrayList();
			unitSoundForSample.makeOscillators(voices,pieceForSample);
			osc = w.iterator((SoundVoice) voices.get(0));
		}
		else {
			osc = w.iterator(null);
		}
		osc.reset();
		double t = 0;
		// t steps through [0,1); e.g. NSAMPLES 8192 gives dt of about 0.000122.
		double dt = 1.0 / ((double) NSAMPLES);
		for (int i = 0; i < 2*NSAMPLES; i+=2) {
			r[i] = osc.sample(f, t, 0);
			r[i+1] = 0;	
			t += dt;
		}
		// The transform is cached statically and resized on every call.
		if (fft == null) fft = new Fft(NSAMPLES); 
		else fft.resize(NSAMPLES);
		fft.transform(r,false);
		return r;
	}
	
	private static Fft fft;
	
	public static Paint spectrumColor(Waveform w) {
		// 8192 samples at f 64 over [0,1) hold 64 periods, so harmonic k falls in bin 64k; the
		// Nyquist bin is 4096.
		int l = 8192, nyq = l/2;
		double[] r = renderSamples(w,l,64);
		double sum = 0, square=0, wel=0;
		// Index 128 is bin 64, the fundamental; bin numbers are i/2.
		for (int i=128; i < l; i += 2) {
			double m = Math.sqrt(r[i]*r[i] + r[i+1] * r[i+1]);
			sum += m;
			// This collects magnitude only at bins that are multiples of 64, which are the
			// harmonics.
			if (i > 0 && (i/2)%64 == 0) square += m;
			wel += (i/2) * m;
		}
		// wel becomes the magnitude-weighted mean bin, and square the harmonic share of the total.
		wel /= sum;
		square /= sum;
		// Maps the mean bin from 64 up to 4096 onto 0..1; e.g. 2080 gives 0.5.
		double n = wel < 64 ? 0 : Math.abs((wel - 64) / (nyq - 64));
		float m = (float) Math.sqrt(n);
		float softperK = (float) Math.pow((float) square, 0.25); 
		double soft = -Math.abs(Math.sin(3 * Math.PI * m) / 12) + 0.45;
		return ColorUtil.makePaint(m, softperK, soft);
	}
}
