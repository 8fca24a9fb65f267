/*
 * Stand-in for a MIDI keyboard: there is none on the machines this project is built and tested on.
 * It offers one input device that plays the MIDI file named by the system property stub.midi.in,
 * in real time from when the device is opened, as a person at a keyboard would.
 */
package stubs.midi;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

public class StubMidiDeviceProvider extends MidiDeviceProvider {

  static final StubMidiKeyboard DEVICE = new StubMidiKeyboard();

  public MidiDevice.Info[] getDeviceInfo() {
    return new MidiDevice.Info[] { StubMidiKeyboard.INFO };
  }

  public MidiDevice getDevice(MidiDevice.Info info) {
    if (StubMidiKeyboard.INFO.equals(info)) return DEVICE;
    throw new IllegalArgumentException("Unknown device " + info);
  }
}
