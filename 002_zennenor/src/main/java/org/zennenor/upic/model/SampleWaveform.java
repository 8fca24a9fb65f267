package org.zennenor.upic.model;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.SwingUtilities;

import org.zennenor.util.Context;
import org.zennenor.util.misc.URLHandlingHelper;
import org.zennenor.util.project.ParentItem;
import org.zennenor.util.project.RelativeItem;

/**
 * A waveform played from an audio file: the file sounds at its own speed when the sound's pitch
 * is the default pitch. The path may be relative to the piece that holds the waveform.
 * Loop: 0 loop, 1 no loop, 2 ping pong, 3 reverse loop. Interpolation: 0 linear, 1 nearest,
 * 2 quadratic, 3 cubic.
 */
public class SampleWaveform extends AbstractWaveform implements RelativeItem {
	String path = "";
	boolean isAbsolute = false;
	boolean relative = true;
	ParentItem parent;
	double defaultPitch = 0;
	int loop = 0;
	int interpolation = 0;
	/** the samples, from -1 to 1, of the first channel; null until loaded */
	float[] samples;
	float sampleRate = 44100;
	boolean loading;

	public SampleWaveform() {
	}

	public Waveform.Iterator iterator(Oscillator o) {
		loadOnce();
		return new SampleIterator(o == null ? 0 : o.getStart());
	}

	class SampleIterator extends Waveform.Iterator {
		double start;

		SampleIterator(double start) {
			this.start = start;
		}

		public double value(double freq, double time, double ph) {
			if (samples == null || samples.length == 0) return 0;
			double pos = ((time - start) * freq + curPhase + ph) / getDefaultPitch() * sampleRate;
			int n = samples.length;
			switch (loop) {
			case 1:
				if (pos < 0 || pos >= n - 1) return 0;
				break;
			case 2:
				pos = pos % (2 * (n - 1));
				if (pos < 0) pos += 2 * (n - 1);
				if (pos > n - 1) pos = 2 * (n - 1) - pos;
				break;
			case 3:
				pos = (n - 1) - pos % (n - 1);
			default:
				pos = pos % (n - 1);
				if (pos < 0) pos += n - 1;
			}
			int i = (int)pos;
			double f = pos - i;
			switch (interpolation) {
			case 1:
				return at(f < 0.5 ? i : i + 1);
			case 2: {
				double a = at(i - 1), b = at(i), c = at(i + 1);
				return b + f * (c - a) / 2 + f * f * (a - 2 * b + c) / 2;
			}
			case 3: {
				double a = at(i - 1), b = at(i), c = at(i + 1), d = at(i + 2);
				return b + 0.5 * f * (c - a + f * (2 * a - 5 * b + 4 * c - d + f * (3 * (b - c) + d - a)));
			}
			default:
				return at(i) + f * (at(i + 1) - at(i));
			}
		}

		double at(int i) {
			return samples[Math.max(0, Math.min(samples.length - 1, i))];
		}
	}

	/** Reads the file as 16-bit samples and keeps its first channel. */
	public boolean load(URL url) {
		if (url == null) return false;
		AudioInputStream in = null;
		try {
			in = AudioSystem.getAudioInputStream(url);
			AudioFormat f = in.getFormat();
			AudioFormat pcm = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
			in = AudioSystem.getAudioInputStream(pcm, in);
			byte[] data = new byte[65536];
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			for (int n; (n = in.read(data)) > 0;)
				bytes.write(data, 0, n);
			in.close();
			data = bytes.toByteArray();
			int frame = 2 * pcm.getChannels();
			float[] s = new float[data.length / frame];
			for (int i = 0; i < s.length; i++)
				s[i] = (short)((data[i * frame] & 0xff) | (data[i * frame + 1] << 8)) / 32768f;
			sampleRate = f.getSampleRate();
			samples = s;
			rms = 0;
			if (defaultPitch <= 0) resetDefaultPitch();
			return true;
		} catch (Exception e) {
			System.err.println("could not read " + url + ": " + e.getMessage());
			if (in != null) try { in.close(); } catch (java.io.IOException x) {}
			return false;
		}
	}

	public boolean isLoaded() {
		return samples != null;
	}

	/**
	 * Loads the file if it is not loaded. After a failed or declined load no samples stand as a
	 * placeholder that counts as loaded, so later calls do not try to load again. On the event
	 * thread (painting) a file that cannot be read is asked about later, once the window is drawn,
	 * which is then drawn again; calls made until the user answers find no samples and ask nothing.
	 */
	void loadOnce() {
		if (isLoaded() || loading) return;
		loading = true;
		Runnable ask = new Runnable() {
			public void run() {
				if (!LoadHelper.load(SampleWaveform.this)) samples = new float[0];
				loading = false;
				if (Context.getMainWindow() != null) Context.getMainWindow().repaint();
			}
		};
		if (SwingUtilities.isEventDispatchThread() && !load(LoadHelper.getURL(this)))
			SwingUtilities.invokeLater(ask);
		else
			ask.run();
	}

	/**
	 * The RMS of all the samples played, not of a first cycle: a sample is not periodic. An
	 * unreadable file has no RMS: 1 stands instead, so only the sounds that use it are silent.
	 */
	public double getRMS() {
		loadOnce();
		if (rms == 0 && samples != null && samples.length > 0) {
			double sum = 0;
			for (float s : samples)
				sum += s * s;
			rms = Math.sqrt(sum / samples.length);
		}
		return rms > 0 ? rms : 1;
	}

	/** The duration of the file, in seconds. */
	public double duration() {
		loadOnce();
		return samples == null ? 0 : samples.length / sampleRate;
	}

	public double getDefaultPitch() {
		return defaultPitch > 0 ? defaultPitch : 440;
	}

	public void setDefaultPitch(double p) {
		defaultPitch = p;
	}

	/**
	 * The pitch heard in the file (20 Hz to 2 kHz), from the autocorrelation of its first samples:
	 * the period is the shortest lag whose score peaks within a tenth of the best peak (a multiple
	 * of the period, nearer a whole number of samples, may score a little higher), measured
	 * through that best peak; 440 Hz when none stands out.
	 */
	public void resetDefaultPitch() {
		defaultPitch = 440;
		loadOnce();
		if (samples == null) return;
		int n = Math.min(samples.length, 16384);
		int minLag = (int)(sampleRate / 2000), maxLag = (int)(sampleRate / 20), best = 0;
		double[] score = new double[maxLag + 2];
		for (int lag = Math.max(minLag - 1, 1); lag <= maxLag + 1 && lag < n / 2; lag++) {
			double c = 0, e = 0;
			for (int i = 0; i + lag < n; i++) {
				c += samples[i] * samples[i + lag];
				e += samples[i + lag] * samples[i + lag];
			}
			if (e > 0) score[lag] = c / Math.sqrt(e);
		}
		for (int lag = Math.max(minLag, 1); lag <= maxLag; lag++)
			if (peaks(score, lag) && score[lag] > score[best]) best = lag;
		for (int lag = Math.max(minLag, 1); lag <= best; lag++)
			if (peaks(score, lag) && top(score, lag) >= 0.9 * top(score, best)) {
				double period = between(score, lag), multiple = between(score, best);
				defaultPitch = sampleRate * Math.round(multiple / period) / multiple;
				return;
			}
	}

	static boolean peaks(double[] score, int lag) {
		return score[lag] >= score[lag - 1] && score[lag] >= score[lag + 1];
	}

	/** The top of the parabola through the scores around lag. */
	static double top(double[] score, int lag) {
		double a = score[lag - 1], b = score[lag], c = score[lag + 1];
		return a + c < 2 * b ? b - (a - c) * (a - c) / (8 * (a - 2 * b + c)) : b;
	}

	/** The lag, between whole samples, at the top of the parabola through the scores around lag. */
	static double between(double[] score, int lag) {
		double a = score[lag - 1], b = score[lag], c = score[lag + 1];
		return lag + (a + c < 2 * b ? (a - c) / (2 * (a - 2 * b + c)) : 0);
	}

	public int getLoop() { return loop; }

	public void setLoop(int l) { loop = l; }

	public int getInterpolation() { return interpolation; }

	public void setInterpolation(int i) { interpolation = i; }

	public String getPath() { return path; }

	/** A path with a scheme or a leading slash is absolute; the file is read again when needed. */
	public void setPath(String path) {
		this.path = URLHandlingHelper.normalize(path);
		isAbsolute = path.length() != 0 && (path.indexOf(':') >= 0 || path.charAt(0) == '/');
		samples = null;
	}

	public String localPath() { return path; }

	public void setLocalPath(File file) {
		try {
			setPath(file.toURL().toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public ParentItem parent() { return parent; }

	/** Takes the parent and, for a relative item, makes the path relative to its place. */
	public void setParent(ParentItem parent) {
		this.parent = parent;
		if (relative && parent != null && parent.baseURL() != null)
			setBasePath(parent.baseURL(), null);
	}

	/** Resolves a relative path against the old place (fallback), then relativizes it to base. */
	public void setBasePath(URL base, URL fallback) {
		if (!relative) return;
		try {
			if (fallback != null && !isAbsolute) {
				path = URLHandlingHelper.normalize(new URL(fallback, path).toString());
				isAbsolute = true;
			}
			if (base != null && isAbsolute) {
				String rel = URLHandlingHelper.relativizePath(base, new URL(path));
				if (rel != null) {
					path = rel;
					isAbsolute = false;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public boolean isAbsolute() { return isAbsolute; }

	public boolean isDefault() { return false; }

	public boolean isRelative() { return relative; }

	public void setRelative(boolean relative) { this.relative = relative; }
}
