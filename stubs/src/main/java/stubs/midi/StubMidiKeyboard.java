/*
 * Stand-in for a MIDI keyboard (see StubMidiDeviceProvider). When opened it reads the file named
 * by stub.midi.in and sends its channel messages to the receivers of its transmitters at the
 * times the file gives them, counted from the opening.
 */
package stubs.midi;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.midi.Transmitter;

public class StubMidiKeyboard implements MidiDevice {

  static final MidiDevice.Info INFO = new MidiDevice.Info("Stub MIDI Keyboard", "stubs", "Stand-in MIDI keyboard", "1.0") { };

  private final List<Transmitter> transmitters = new CopyOnWriteArrayList<Transmitter>();
  private volatile Thread player;
  private volatile long openedAt;

  public MidiDevice.Info getDeviceInfo() { return INFO; }

  public synchronized void open() throws MidiUnavailableException {
    if (player != null) return;
    String path = System.getProperty("stub.midi.in");
    final List<long[]> times = new ArrayList<long[]>();
    final List<ShortMessage> messages = new ArrayList<ShortMessage>();
    if (path != null) {
      try {
        read(MidiSystem.getSequence(new File(path)), times, messages);
      } catch (Exception e) {
        throw (MidiUnavailableException) new MidiUnavailableException("stub.midi.in: " + e).initCause(e);
      }
    }
    openedAt = System.nanoTime();
    player = new Thread("Stub MIDI Keyboard") {
      public void run() {
        for (int i = 0; i < messages.size() && player == this; i++) {
          long wait = times.get(i)[0] - getMicrosecondPosition();
          try {
            if (wait > 0) Thread.sleep(wait / 1000, (int) (wait % 1000) * 1000);
          } catch (InterruptedException e) {
            return;
          }
          if (player != this) return;
          for (Transmitter t : transmitters) {
            Receiver r = t.getReceiver();
            if (r != null) r.send(messages.get(i), getMicrosecondPosition());
          }
        }
      }
    };
    player.setDaemon(true);
    player.start();
  }

  /** Collects the channel messages of all tracks with their times in microseconds, in order. */
  private static void read(Sequence seq, List<long[]> times, List<ShortMessage> messages) {
    List<MidiEvent> events = new ArrayList<MidiEvent>();
    for (Track track : seq.getTracks())
      for (int i = 0; i < track.size(); i++) events.add(track.get(i));
    Collections.sort(events, new Comparator<MidiEvent>() {
      public int compare(MidiEvent a, MidiEvent b) { return Long.compare(a.getTick(), b.getTick()); }
    });
    boolean ppq = seq.getDivisionType() == Sequence.PPQ;
    double tickMicros = ppq ? 500000.0 / seq.getResolution()
                            : 1e6 / (seq.getDivisionType() * seq.getResolution());
    long lastTick = 0;
    double micros = 0;
    for (MidiEvent e : events) {
      micros += (e.getTick() - lastTick) * tickMicros;
      lastTick = e.getTick();
      if (e.getMessage() instanceof ShortMessage) {
        times.add(new long[] { (long) micros });
        messages.add((ShortMessage) e.getMessage());
      } else if (ppq && e.getMessage() instanceof MetaMessage && ((MetaMessage) e.getMessage()).getType() == 0x51) {
        byte[] d = ((MetaMessage) e.getMessage()).getData();  // tempo, microseconds per quarter note
        tickMicros = (((d[0] & 0xff) << 16) | ((d[1] & 0xff) << 8) | (d[2] & 0xff)) / (double) seq.getResolution();
      }
    }
  }

  public synchronized void close() {
    Thread t = player;
    player = null;
    if (t != null) t.interrupt();
    // Transmitters are only dropped from the list, not closed, so their receivers stay set;
    // MidiDevice has closing a device close every transmitter obtained from it.
    transmitters.clear();
  }

  public boolean isOpen() { return player != null; }

  public long getMicrosecondPosition() {
    return isOpen() ? (System.nanoTime() - openedAt) / 1000 : -1;
  }

  public int getMaxReceivers() { return 0; }

  public int getMaxTransmitters() { return -1; }

  public Receiver getReceiver() throws MidiUnavailableException {
    throw new MidiUnavailableException("A keyboard has no MIDI in");
  }

  public List<Receiver> getReceivers() { return new ArrayList<Receiver>(); }

  public Transmitter getTransmitter() {
    Transmitter t = new Transmitter() {
      private Receiver receiver;
      public void setReceiver(Receiver r) { receiver = r; }
      public Receiver getReceiver() { return receiver; }
      public void close() { transmitters.remove(this); }
    };
    transmitters.add(t);
    return t;
  }

  /**
   * Returns a modifiable copy, and getReceivers a new modifiable empty list, where MidiDevice
   * documents both as unmodifiable lists; changing the copy leaves the device's transmitters as
   * they are.
   */
  public List<Transmitter> getTransmitters() { return new ArrayList<Transmitter>(transmitters); }
}
