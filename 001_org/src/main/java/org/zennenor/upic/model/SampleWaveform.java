package org.zennenor.upic.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.jflac.FLACDecoder;
import org.zennenor.upic.model.dsp.Fft;
import org.zennenor.util.EditorFactory;
import org.zennenor.util.HighCContext;
import org.zennenor.util.project.BaseUrlProvider;
import org.zennenor.util.project.ProjectLoader;
import org.zennenor.util.project.ProjectResource;

/**
 * A waveform played from an audio file (WAV, AIFF, AU or FLAC). The file is read
 * when its sound is first needed; its path may be kept relative to the piece's
 * file.
 */
public class SampleWaveform extends AbstractWaveform implements ProjectResource {
	private String path = "";
	private boolean relative = false;
	private boolean absolute = false;
	private BaseUrlProvider parent;

	/** The pitch the sample is heard at when played at its own speed. */
	double baseFrequency = 0;
	/** 0 loop, 1 no loop, 2 ping pong, 3 reverse loop. */
	int loopMode = 0;
	/** 0 linear, 1 nearest, 2 quadratic. */
	int interpolation = 0;
	AudioFormat format;
	double sampleRate = 44100;
	/** The sound of the file, mixed to one channel, from -1 to 1. */
	double[] samples;

	public SampleWaveform() {
		super("Sample");
	}

	public String getPath() {
		return path;
	}

	public void setPath(String s) {
		if (isLocked())
			return;
		path = EditorFactory.toForwardSlashes(s);
		absolute = path.length() != 0 && (path.indexOf(':') >= 0 || path.charAt(0) == '/');
		samples = null;
		rms = 0;
	}

	public boolean isRelative() {
		return relative;
	}

	public void setRelative(boolean relative) {
		this.relative = relative;
	}

	public BaseUrlProvider parent() {
		return parent;
	}

	/** Sets the piece of this sample; its file is read again when next needed. */
	public void setParent(BaseUrlProvider piece) {
		parent = piece;
		samples = null;
		rms = 0;
	}

	public String localPath() {
		return path;
	}

	public void setLocalPath(File file) {
		setPath(file.toURI().toString());
	}

	public boolean isAbsolute() {
		return absolute;
	}

	public boolean isDefault() {
		return false;
	}

	public boolean isLoaded() {
		return samples != null;
	}

	/**
	 * Moves a relative path from the old base to the new one: resolved against
	 * the old base, then made relative to the new one where possible.
	 */
	public void setBasePath(URL basePath, URL oldBase) {
		if (relative) {
			try {
				if (oldBase != null && !absolute) {
					path = EditorFactory.toForwardSlashes(new URL(oldBase, path).toString());
					absolute = true;
				}
				String rel;
				if (basePath != null && absolute && (rel = EditorFactory.relativize(basePath, new URL(path))) != null) {
					path = rel;
					absolute = false;
				}
			}
			catch (MalformedURLException mue) {
				mue.printStackTrace();
			}
		}
	}

	public double getDefaultPitch() {
		load();
		return baseFrequency;
	}

	/** Sets the pitch the sample is heard at; 0 computes it from the sound. */
	public void setDefaultPitch(double pitch) {
		if (isLocked())
			return;
		if (pitch <= 0)
			resetDefaultPitch();
		else
			baseFrequency = pitch;
	}

	/**
	 * Finds the pitch as the strongest frequency of the sound's beginning, from
	 * where it first reaches a tenth of its peak, so a quiet start is skipped.
	 */
	public void resetDefaultPitch() {
		if (samples == null)
			load();
		int n = 8192, start = 0;
		double peak = 0;
		for (int i = 0; i < samples.length; i++)
			peak = Math.max(peak, Math.abs(samples[i]));
		while (start < samples.length && Math.abs(samples[start]) < peak / 10)
			start++;
		double[] r = new double[2 * n];
		for (int i = 0; i < n && start + i < samples.length; i++)
			r[2 * i] = samples[start + i];
		new Fft(n).transform(r, false);
		int best = 0;
		double max = 0;
		for (int k = (int)Math.ceil(20.0 * n / sampleRate); k < n / 2 && k < 5000.0 * n / sampleRate; k++) {
			double m = r[2 * k] * r[2 * k] + r[2 * k + 1] * r[2 * k + 1];
			if (m > max) {
				max = m;
				best = k;
			}
		}
		baseFrequency = best == 0 ? 440.0 : best * sampleRate / n;
	}

	public int getLoop() {
		return loopMode;
	}

	public void setLoop(int loop) {
		if (!isLocked())
			loopMode = loop;
	}

	public int getInterpolation() {
		return interpolation;
	}

	public void setInterpolation(int interpolation) {
		if (!isLocked())
			this.interpolation = interpolation;
	}

	/** The length of the sound in seconds. */
	public double duration() {
		load();
		return samples.length / sampleRate;
	}

	/**
	 * The RMS of all the samples the sound plays, as a sampled sound is not
	 * periodic; 1 for a file that could not be read or holds no sound.
	 */
	public double getRMS() {
		load();
		if (rms == 0) {
			double sum = 0;
			for (int i = 0; i < samples.length; i++)
				sum += samples[i] * samples[i];
			rms = sum > 0 ? Math.sqrt(sum / samples.length) : 1;
		}
		return rms;
	}

	public Oscillator iterator(SoundVoice v) {
		load();
		return new SampleOscillator(this);
	}

	/**
	 * Reads the file if it is not read yet. A file that cannot be read gives one
	 * second of silence and a message.
	 */
	final void load() {
		if (samples == null && (path.length() == 0 || !load(ProjectLoader.resolveURL(this))))
			samples = new double[44100];
		if (baseFrequency <= 0)
			resetDefaultPitch();
	}

	/** Reads the sound of the file at the given URL. */
	public boolean load(URL url) {
		try {
			AudioInputStream in;
			if (path.toLowerCase().endsWith(".flac")) {
				InputStream is = url.openStream();
				PcmCollector pcm = new PcmCollector(this);
				try {
					FLACDecoder decoder = new FLACDecoder(is);
					decoder.addPCMProcessor(pcm);
					decoder.decode();
				}
				finally {
					is.close();
				}
				byte[] data = pcm.output.toByteArray();
				in = new AudioInputStream(new ByteArrayInputStream(data), format, data.length / format.getFrameSize());
			}
			else
				in = AudioSystem.getAudioInputStream(url);
			format = in.getFormat();
			int channels = format.getChannels();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				AudioFormat pcm16 = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(), 16, channels, 2 * channels, format.getSampleRate(), true);
				if (!format.matches(pcm16))
					in = AudioSystem.getAudioInputStream(pcm16, in);
				byte[] buffer = new byte[65536];
				for (int n; (n = in.read(buffer)) > 0; )
					bytes.write(buffer, 0, n);
			}
			finally {
				in.close();
			}
			byte[] b = bytes.toByteArray();
			double[] s = new double[b.length / (2 * channels)];
			for (int i = 0; i < s.length; i++) {
				for (int c = 0; c < channels; c++) {
					int k = 2 * (i * channels + c);
					s[i] += (short)((b[k] << 8) | (b[k + 1] & 0xff)) / 32768.0 / channels;
				}
			}
			sampleRate = format.getSampleRate();
			samples = s.length > 0 ? s : new double[1];
			return true;
		}
		catch (Exception ex) {
			if (HighCContext.getInstance() != null)
				HighCContext.getInstance().showStatus(2, path + ": " + ex);
			return false;
		}
	}
}
