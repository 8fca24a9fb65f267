package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.Context;

/**
	Class to handle realization of a Piece.  The renderer encapsulates the parameters of rendering, including
quality, sampling rate and gain.  It also interacts with JobListener to keep the user
informed of computation progress.
*/
public class PieceRenderer {
	/**
	 * Quality levels are ordered; precompute tests quality > AVERAGE, so HIGH and MAX_QUALITY must
	 * stay the two largest values.
	 */
	public static final int PREVIEW = 0, AVERAGE = 1, HIGH = 2, MAX_QUALITY = 3;

	public static final double DEFAULT_RATE = 44100.0;
    /**
		Number of separate dynamics.
	 */
	public static final int MAX_DYNAMICS = 3;

	public static final double SOUNDS_REALTIME_MONO_FACTOR = 0.5,
		SOUNDS_REALTIME_MULTI_FACTOR = 0.8;

	/**
		SOUNDS_IN_REALTIME is the number of sounds the system can calculate in real time.
	 */
	public static double SOUNDS_IN_REALTIME=0.0;	
	
	/**
		Maximum amount that an oscillator will contribute to the final sample.
		(Offered to user as a control, in case of distortion.)
	*/
	double maxGain = 0.8;

	static final int sampleSize = 2; // in bytes (not bits)

	int quality = AVERAGE;
	/**
	 * Matches the rate setQuality gives the default AVERAGE quality: 22050 Hz.
	 */
	double samplingRate = DEFAULT_RATE / 2.0;
	JobListener listener;
	volatile boolean running = true;
	ContextProvider model;
	Oscillator[] soundBank;
	/** The end and starting times in seconds */
	double end, start;

	double maxLevel, maxLevelT; // peak amplitude attained and time it occurs

	double maxDelay=0.1; // amount of delay we can tolerate while computing

	SortedSoundIterator it;
	volatile int curFill = 0; // position in current buffer being filled
	volatile byte[] result;

	public PieceRenderer(ContextProvider model, int quality)
	{
		// Start and end of -1 keep the time range that prepare derives from the model.
		this(model, null, quality, -1, -1, null);
	}
	
	public PieceRenderer(ContextProvider model, Collection subset, int quality, double start, double end, JobListener li)
	{
		// Both preferences must come back as Double or the cast throws.
		maxGain = ((Double) Context.get().getPref("renderingMaxGain", 0.8)).doubleValue();	
		maxDelay = ((Double) Context.get().getPref("renderingInitialDelay", 0.5)).doubleValue();	
		reset(model, subset, quality, li);
		// Only a non-negative value overrides the range prepare just set.
		if (start >= 0)
			this.start = start;
		if (end >= 0)
			this.end = end;
	}

	public void setSamplingRate(double r) { samplingRate = r; }
	public double getSamplingRate() { return samplingRate; }
    public int getSampleSize()
        { return sampleSize; }
    public int getQuality()
        { return quality; }
    /**
     * PREVIEW gives 11025 Hz, AVERAGE 22050 Hz, any other value 44100 Hz; a later setSamplingRate
     * overrides this.
     */
    public void setQuality(int q)
	{ 
		quality = q;
		if (quality == PREVIEW)
			samplingRate = DEFAULT_RATE / 4.0;
		else if (quality == AVERAGE)
			samplingRate = DEFAULT_RATE / 2.0;
		else
			samplingRate = DEFAULT_RATE;
	}
    public double getMaxGain()
        { return maxGain; }
    public void setMaxGain(double g)
        { this.maxGain = g; }
    public double getMaxDelay()
        { return maxDelay; }

	public void precompute()
	{
		// Buffer length in bytes; truncating before multiplying keeps it a whole number of
		// samples. Example: 22050 Hz over 10 s gives 220500 samples, 441000 bytes.
		int bufsize = (int) (samplingRate * (end-start)) * sampleSize;
		if (running == false)
		{ result = null; return; }

		result = new byte[bufsize];

		// SortedSoundIterator admits sounds in array order, so the bank must be sorted by start
		// time; only demo pieces above AVERAGE quality skip this.
		if (model instanceof Piece && ((Piece) model).getProp("demo") == Boolean.TRUE
		&& quality > AVERAGE && SOUNDS_IN_REALTIME != 1.0)
		{
			// demo pieces keep their current order
		}
		else // make sure sounds don't start before their time (not necessary for demos.)
			java.util.Arrays.sort(soundBank, new Comparator() {
				public int compare(Object a, Object b) {
					Oscillator oA = (Oscillator) a, oB = (Oscillator) b;
					if (oA.startsBefore(oB))
						return -1;
					else if (oB.startsBefore(oA))
                       	return 1;
					else
						return 0;
			}});
		if (running == false)
		{ result = null; return; }

		it = new SortedSoundIterator(soundBank, 1.0 / samplingRate, start, end);
		// A halt that came before the iterator existed still stops its pass.
		it.interrupted = !running;

		if (quality == MAX_QUALITY)
		{
				it.precompute_precise(maxDelay, listener);
		}
		else
			it.precompute_approximate(maxDelay, maxGain);

		if (it.interrupted)
		{
			running = false;
			result = null;
			return;
		}
		maxLevel = it.maxLevel;
		maxLevelT = it.maxLevelT;
		maxDelay = it.delay;
		// A silent piece yields 0; 1 is used instead so oscillators are never reset to a zero
		// level.
		if (maxLevel==0)
			maxLevel=1.0;

		// Runs after the peak is known, so compute produces samples scaled by it.
		for (int i=0;i<soundBank.length;i++)
			soundBank[i].reset(maxLevel);

		if (listener != null)
			listener.precomputed();
	}

	/**
	 * Requires precompute to have run first: it builds the iterator and the result buffer.
	 */
	public void compute() {
		curFill = 0;
		int len = (int) (samplingRate * (end-start));
		it.reset(start);
		double peakAmpMax = 1, peakAmpMin = -1;
		double peakMaxT = 0;
		double peakMinT = 0;
		for (int i=0;i<len;i++)
		{
			double rawLevel = 0;
			Oscillator os = null;

			while ((os = it.next()) != null)
			{
				os.incrTo(it.curtime);
				rawLevel += os.value(it.curtime);
			}
			// Samples are clamped to [-1, 1]; peaks are recorded only beyond that range, so the
			// report below appears only when clipping occurred.
			if (rawLevel>1)
			{
				if (rawLevel > peakAmpMax)
				{
					peakAmpMax = rawLevel;
					peakMaxT = it.curtime;
				}
				rawLevel = 1;
			}
			else if (rawLevel < -1)
			{
				if (rawLevel < peakAmpMin)
				{
					peakAmpMin = rawLevel;
					peakMinT = it.curtime;
				}
				rawLevel = -1;
			}
			writeSample(rawLevel);
			if (running == false)
			{
				result = null;
				return;
			}
			// Progress is reported once per second of output, e.g. at samples 0, 22050, 44100 for
			// 22050 Hz.
			if (i % (int) samplingRate == 0 && listener != null)
				listener.compute_progress((int) (i / samplingRate), start, end, maxDelay);
			it.incrtime();
		}
		if (peakAmpMin < -1 || peakAmpMax > 1)
			System.err.print("computation error: peakAmp min: " + peakAmpMin +
					" peakAmp max:" + peakAmpMax + " at: " + peakMinT + " and " + peakMaxT);
	}
	public void cleanup()
	{
		for (int i=0;i<soundBank.length;i++)
			soundBank[i].release();
	}

	public synchronized void reset(ContextProvider m, Collection subset, int quality, JobListener li)
	{
		// The model is assigned first because prepare reads it.
		model = m;
		setQuality(quality);
		prepare(subset);
		listener = li;
	}
	public void halt()
	{
		running = false;
		if (it != null)
			it.interrupted = true;
	}

	public byte[] getResult()
        { return result; }

    public int fillPosition()
	{ return curFill / sampleSize; }

    /**
     * Both values are in bytes, so the result runs from 0 to 1.
     */
    public float percentDone()
	{ byte[] r = result; return r == null ? 0 : ((float) curFill) / r.length; }

	/**
	 * Example: 44100 bytes filled is 22050 samples, which at 22050 Hz is 1000 ms.
	 */
	public long msDone()
	{ return (long) ((curFill/sampleSize)*1000.0/samplingRate); }
	
	public static void reInitClass()
	{
		SOUNDS_IN_REALTIME = 0;
		initClass();
	}
	
	/**
	   Test system to determine approximate number of sounds we can generate in real-time.
	   (not safe for concurrent use)
	  */
	static void initClass()
	{
		if (SOUNDS_IN_REALTIME >= 1.0) return; // already been calibrated
		// Set before rendering: the test renderer below calls prepare, which calls initClass again
		// and returns here at once instead of recursing.
		SOUNDS_IN_REALTIME = 1.0; 
			// need in order to fake out rendering process

		Piece test = new Piece();
		test.setDuration(20.0);
		SimpleSound s = new SimpleSound();
		s.addPoint(0, 440);
		s.addPoint(20, 880);
		test.addSound(s);
		s = new SimpleSound();
		s.addPoint(0, 4400);
		s.addPoint(20, 110);
		test.addSound(s);
		// Quality 2 is HIGH (44100 Hz). Two sounds over 20 s are 40 oscillator-seconds, so 0.5 s
		// of work gives 80, then 64 after the multi-processor factor.
		PieceRenderer r = new PieceRenderer(test, 2);
		r.precompute();
		long t = System.currentTimeMillis();
		r.compute(); // don't count the time spent writing output
		double rawTime = System.currentTimeMillis()-t;
		rawTime /= 1000.0;
		r.cleanup();

		SOUNDS_IN_REALTIME = 40.0/rawTime;
		if (Runtime.getRuntime().availableProcessors() > 1)
			SOUNDS_IN_REALTIME *= SOUNDS_REALTIME_MULTI_FACTOR;
		else
			SOUNDS_IN_REALTIME *= SOUNDS_REALTIME_MONO_FACTOR;

		String msg = "System calibrated for " +
				 (Math.round(SOUNDS_IN_REALTIME * 10.0) / 10.0) +
				 " oscillators in realtime. (" + rawTime + "s)";

		if (Context.get() != null)
			Context.get().setStatusInfo(2, msg);
		else
			System.err.println(msg);
	}

	void prepare(Collection subset)
    {
		initClass();
		running = true;
		List sounds = new ArrayList();

		// A subset is used only if it is non-empty and smaller or larger than the whole piece; the
		// range then shrinks to span its sounds, starting from inverted bounds.
		if (subset != null && subset.size() > 0 && subset.size()!=model.getSounds().size())
		{
			start = model.getDuration();
			end = 0;

			soundBank = new Oscillator[subset.size()];

			Iterator it = subset.iterator();
			for (int i = 0; it.hasNext() && i < soundBank.length; i++)
			{
    			Sound s = (Sound) it.next();
				if (s.getStart() < start)
					start = s.getStart();
				if (s.getEnd() > end)
					end = s.getEnd();

				// A sound may add zero or more oscillators to the list.
				s.makeOscillators(sounds, model);
			}
		}
		else
		{
			start = 0;
			end = model.getDuration();
			List srcSounds = model.getSounds();

			for (int i=0;i<srcSounds.size();i++)
			{
				Sound s = (Sound) srcSounds.get(i);
				s.makeOscillators(sounds, model);
			}
		}
		soundBank = (Oscillator[]) sounds.toArray(new Oscillator[sounds.size()]);
    }

    final void writeSample(double s)
    {
		// Writes signed 16-bit big-endian. 1.0 gives 32767 (0x7F 0xFF); -1.0 gives -32767 (0x80
		// 0x01).
		int val = (int) Math.floor(s * 32767.0);
		result[curFill] = (byte) (val >> 8);
		result[curFill + 1] = (byte) (val & 0xFF);
		curFill += sampleSize;
	}

}
