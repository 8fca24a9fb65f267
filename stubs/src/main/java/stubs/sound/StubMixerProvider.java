/*
 * Stand-in for a sound card: there is none on the machines this project is built and tested on.
 * It offers one mixer whose SourceDataLine plays at the format's real-time rate into nothing, and,
 * when the system property stub.audio.out names a file, writes all it was given there as WAV.
 */
package stubs.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class StubMixerProvider extends MixerProvider {

  static final StubMixer MIXER = new StubMixer();

  public Mixer.Info[] getMixerInfo() {
    return new Mixer.Info[] { StubMixer.INFO };
  }

  public Mixer getMixer(Mixer.Info info) {
    if (info == null || info.equals(StubMixer.INFO)) return MIXER;
    throw new IllegalArgumentException("Unknown mixer " + info);
  }
}
