/*
 * Stand-in for a sound card's mixer (see StubMixerProvider): it hands out source data lines for
 * PCM formats, nothing else.
 */
package stubs.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class StubMixer implements Mixer {

  static final Mixer.Info INFO = new Mixer.Info("Stub Sound Out", "stubs", "Stand-in sound card", "1.0") { };

  private static final AudioFormat[] FORMATS = {
    new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true),
    new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
    new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 8,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
    new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, AudioSystem.NOT_SPECIFIED, 8,
                    AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
  };

  static final DataLine.Info LINE_INFO = new DataLine.Info(SourceDataLine.class, FORMATS,
                                                           AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

  public Mixer.Info getMixerInfo() { return INFO; }

  public Line.Info[] getSourceLineInfo() { return new Line.Info[] { LINE_INFO }; }

  public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }

  public Line.Info[] getSourceLineInfo(Line.Info info) {
    return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
  }

  public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }

  public boolean isLineSupported(Line.Info info) { return info.matches(LINE_INFO); }

  public Line getLine(Line.Info info) throws LineUnavailableException {
    if (!isLineSupported(info)) throw new IllegalArgumentException("Line matching " + info + " is not supported.");
    AudioFormat format = null;
    if (info instanceof DataLine.Info) {
      AudioFormat[] asked = ((DataLine.Info) info).getFormats();
      if (asked.length > 0) format = asked[0];
    }
    return new StubSourceDataLine(format);
  }

  public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }

  /**
   * Always empty here, even while lines from getLine are open, whereas the Mixer interface reports
   * the open source lines.
   */
  public Line[] getSourceLines() { return new Line[0]; }

  public Line[] getTargetLines() { return new Line[0]; }

  public void synchronize(Line[] lines, boolean maintainSync) {
    throw new IllegalArgumentException("Synchronization is not supported");
  }

  public void unsynchronize(Line[] lines) { }

  public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

  public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }

  public void open() { }

  public void close() { }

  /**
   * True even before open() or after close(), which both do nothing, unlike a Line, whose isOpen
   * follows those calls.
   */
  public boolean isOpen() { return true; }

  public Control[] getControls() { return new Control[0]; }

  public boolean isControlSupported(Control.Type control) { return false; }

  public Control getControl(Control.Type control) {
    throw new IllegalArgumentException("Unsupported control type: " + control);
  }

  /**
   * Listeners are dropped, so no line events are sent, unlike a Line, which notifies its
   * listeners.
   */
  public void addLineListener(LineListener listener) { }

  public void removeLineListener(LineListener listener) { }
}
