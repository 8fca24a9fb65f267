/*
 * Stand-in for a sound card's output line (see StubMixerProvider). Once started it consumes the
 * bytes written to it at the format's real-time rate, so positions, available(), drain() and a
 * full buffer behave as with a card. With the system property stub.audio.out set, all bytes it
 * was given are written to that file as WAV whenever the line stops, drains or closes.
 */
package stubs.sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

public class StubSourceDataLine implements SourceDataLine {

  private static final AudioFormat DEFAULT = new AudioFormat(44100f, 16, 2, true, false);

  private AudioFormat format;
  private int bufferSize;
  private boolean open, running;
  private long written, played;  // bytes
  private long lastTick;
  private final ByteArrayOutputStream given = new ByteArrayOutputStream();

  StubSourceDataLine(AudioFormat format) {
    this.format = format != null && format.getSampleRate() > 0 ? format : DEFAULT;
  }

  public synchronized void open(AudioFormat format, int bufferSize) {
    this.format = format;
    int frame = format.getFrameSize();
    this.bufferSize = bufferSize > 0 ? bufferSize - bufferSize % frame : (int) (format.getFrameRate() / 2) * frame;
    open = true;
    written = played = 0;
  }

  public void open(AudioFormat format) { open(format, AudioSystem.NOT_SPECIFIED); }

  public void open() { open(format); }

  public synchronized void close() {
    if (!open) return;
    running = false;
    open = false;
    save();
  }

  public synchronized boolean isOpen() { return open; }

  /** Moves the play position on with the time passed, never past what was written. */
  private void advance() {
    long now = System.nanoTime();
    if (running) {
      double bytesPerNano = format.getFrameRate() * format.getFrameSize() / 1e9;
      played = Math.min(written, played + (long) ((now - lastTick) * bytesPerNano));
      played -= played % format.getFrameSize();
    }
    lastTick = now;
  }

  public int write(byte[] b, int off, int len) {
    int done = 0;
    while (done < len) {
      int n;
      synchronized (this) {
        if (!open) break;
        advance();
        n = Math.min(len - done, bufferSize - (int) (written - played));
        if (n <= 0 && !running) break;
        if (n > 0) {
          given.write(b, off + done, n);
          written += n;
          done += n;
        }
      }
      if (n <= 0 && !sleep()) break;
    }
    return done;
  }

  public void drain() {
    while (true) {
      synchronized (this) {
        advance();
        if (!running || played >= written) break;
      }
      if (!sleep()) break;
    }
    synchronized (this) { save(); }
  }

  public synchronized void flush() {
    advance();
    written = played;
  }

  public synchronized void start() {
    if (!running) {
      running = true;
      lastTick = System.nanoTime();
    }
  }

  public synchronized void stop() {
    advance();
    running = false;
    save();
  }

  public synchronized boolean isRunning() { return running; }

  public synchronized boolean isActive() {
    advance();
    return running && played < written;
  }

  public AudioFormat getFormat() { return format; }

  public int getBufferSize() { return bufferSize; }

  public synchronized int available() {
    advance();
    return bufferSize - (int) (written - played);
  }

  public int getFramePosition() { return (int) getLongFramePosition(); }

  public synchronized long getLongFramePosition() {
    advance();
    return played / format.getFrameSize();
  }

  public long getMicrosecondPosition() {
    return (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
  }

  public float getLevel() { return AudioSystem.NOT_SPECIFIED; }

  public Line.Info getLineInfo() { return StubMixer.LINE_INFO; }

  public Control[] getControls() { return new Control[0]; }

  public boolean isControlSupported(Control.Type control) { return false; }

  public Control getControl(Control.Type control) {
    throw new IllegalArgumentException("Unsupported control type: " + control);
  }

  public void addLineListener(LineListener listener) { }

  public void removeLineListener(LineListener listener) { }

  /** Writes all bytes given so far to the file named by stub.audio.out, if any. */
  private void save() {
    String path = System.getProperty("stub.audio.out");
    if (path == null || given.size() == 0) return;
    byte[] data = given.toByteArray();
    try {
      AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format,
                                             data.length / format.getFrameSize()),
                        AudioFileFormat.Type.WAVE, new File(path));
    } catch (IOException e) {
      System.err.println("stub.audio.out: " + e);
    }
  }

  /** Waits a little; false when the waiting thread was interrupted. */
  private static boolean sleep() {
    try {
      Thread.sleep(5);
      return true;
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }
}
