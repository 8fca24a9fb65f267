/*
 * Records live MIDI input as sounds in the open piece while the piece loops. prepare opens the
 * synthesizer and an input device, makes this object the device's receiver, and starts looping
 * playback with itself as the job listener. start_playing and play_progress track the playback
 * clock, so send can stamp each message with a position inside the loop. Incoming notes are echoed
 * to the synthesizer unless the preferred program is 0, and recorded only while captureOn is set.
 * Sounds handed to addSound are queued. loop adds each queued batch to the document as one
 * undoable command, tagged "seq" plus a counter.
 */
package org.zennenor.upic.model.midi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.SoundSelection;
import org.zennenor.upic.model.AudioControl;
import org.zennenor.upic.model.JobListener;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.Context;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.ObjectSelection;

public class MidiCapture extends MidiTranslator implements Receiver,
		JobListener {

	ResourceBundle res = Context.getResources(MidiCapture.class);

	public MidiCapture(PieceManager c) {
		context = c;
		// Messages are stamped in milliseconds, so one tick lasts 0.001 seconds.
		tickDuration = 0.001;

		settings = new ConversionSettings();
	}

	PieceManager context;
	Synthesizer synthesizer;
	MidiDevice inputDevice = null;
	boolean capturing = false;
	MidiChannel[] channels;
	/**
	 * Filled from send via addSound and drained in loop; both sides lock on this.
	 */
	List addedSounds = new ArrayList();
	int loopNum;
	/**
	 * All values are milliseconds. lastKnownTime is the position last reported by play_progress,
	 * and startPlace is the wall-clock time of that report. startOffset is the loop start and
	 * loopDuration its length.
	 */
	long lastKnownTime, startPlace, startOffset, loopDuration;
	boolean captureOn = false;
	boolean dontPlay = false;
	String curTag;
	boolean wasLooping = false;

	public boolean prepare() {

		output = context.getPiece();

		if (output == null) {
			return false; // no document
		}

		String e = Piece.pathToFullName(context.getActiveEnvelope());
		String w = Piece.pathToFullName(context.getActiveWaveform());
		// Program 0 always takes the currently active envelope and waveform. The entry is created
		// if the list is empty.
		if (settings.getProgramSettings().size() > 0) {
			settings.getProgramSetting(0).setEnvelope(e);
			settings.getProgramSetting(0).setWaveform(w);
		} else {
			settings.setProgramSetting(0, new ConversionSettings.ProgramSettings(e, w));
		}

		curTag = ("seq" + loopNum).intern();
		// A preference that is not a number falls back to program 1. Program 0 turns off echoing
		// to the synthesizer.
		String pref = (String) Context.get().getPref("preferredMIDIprogram",
				"1");
		int prog;
		try {
			prog = Integer.parseInt(pref);
		} catch (NumberFormatException n) {
			prog = 1;
		}

		if (prog == 0) {
			dontPlay = true;
		} else {
			dontPlay = false;
		}

		try {
			synthesizer = MidiSystem.getSynthesizer();
			// The default soundbank, channels and program change are set up only when the
			// synthesizer was not already open.
			if (synthesizer != null && !(synthesizer.isOpen())) {

				synthesizer.open();
				Soundbank sb = synthesizer.getDefaultSoundbank();
				if (sb != null) {
					synthesizer.loadAllInstruments(sb);
				}

				channels = synthesizer.getChannels();
				if (prog != 0) {
					channels[0].programChange(prog);
				}
			}

			inputDevice = getInputDevice();
			if (inputDevice != null) {
				inputDevice.open();
				capturing = true;
			} else {
				if (Context.platform == 2) {
					context
							.setStatusInfo(
									2,
									res
											.getString("No Input MIDI device found. Check the documentation to install the proper Java extension on Mac OS X."));
				} else {
					context.setStatusInfo(2, res
							.getString("No Input MIDI device found."));
				}
				capturing = false;
			}
		} catch (MidiUnavailableException uc) {
			context.setStatusInfo(2, uc
					.getLocalizedMessage());
			uc.printStackTrace();
			capturing = false;
		}

		try {
			if (inputDevice == null) {
				capturing = false;
			} else {
				// From here on, the device delivers its messages to send.
				inputDevice.getTransmitter().setReceiver(this);
			}
		} catch (MidiUnavailableException uc) {
			context.setStatusInfo(2, uc
					.getLocalizedMessage());
			uc.printStackTrace();
			capturing = false;
		}

		// Saves the looping state so stopCapture can restore it, and stops any current playback.
		// It then restarts looping playback with this object as the listener, so the timing
		// callbacks below receive it.
		if (capturing) {
			PieceManager pm = context;
			wasLooping = pm.isLooping();
			pm.setLooping(true);
			if (pm.isPlaying()) {
				pm.togglePlaySelection(false, null);
			}
			pm.togglePlaySelection(false, this);
		} else {
			// If capture could not start, whatever was opened is released.
			if (inputDevice != null) {
				inputDevice.close();
				inputDevice = null;
			}
			if (synthesizer != null) {
				synthesizer.close();
			}
		}

		return capturing;
	}

	public void stopCapture() {
		if (inputDevice != null) {
			// close flushes any pending sounds before the device is shut.
			close();
			inputDevice.close();
		}
		context.setLooping(wasLooping);
		inputDevice = null;
		capturing = false;
	}

	public void loop() {

		if (activeSounds != null) {
			for (int i = 0; i < activeSounds.length; i++) {
				if (activeSounds[i] != null) {
					for (Iterator j = activeSounds[i].iterator(); j
							.hasNext();) {
						SoundRep rep = (SoundRep) j.next();
						// Every held note ends at the end of the loop, startOffset plus
						// loopDuration, with velocity 0.
						rep.close(startOffset + loopDuration, rep.midiNote, 0);
					}
					activeSounds[i].clear();
				}
			}
		}

		final Object[] batch;
		synchronized (this) {

			// The queue is swapped out under the lock, so send can keep adding while the batch is
			// inserted.
			batch = addedSounds.toArray();
			addedSounds.clear();
		}

		if (batch.length > 0) {

			// The counter and tag advance only after a pass that recorded something.
			loopNum++;

			curTag = ("seq" + loopNum).intern();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Bean selectionRoot;

					// New sounds go under the selected sound group when the selection holds
					// sounds; otherwise they go under the document's "sounds" child.
					if (context.getSelection() instanceof SoundSelection) {
						selectionRoot = ((ObjectSelection) context
								.getSelection()).getSelectionRoot();
					} else {
						selectionRoot = context.getDocumentBean().getChild(
								"sounds");
					}
					context.getUndoManager().startCommand(
							res.getString("new sequence"));
					for (int i = 0; i < batch.length; i++) {
						selectionRoot.addValue("0", batch[i]);
					}

					context.getUndoManager().endCommand();
				}
			});
		}
	}

	public void close() {
		// Recording is switched off first, so nothing new is queued while loop flushes.
		captureOn = false;
		loop();
		synthesizer.close();
	}

	protected void addSound(SimpleSound s) {
		s.getTags().add(curTag);
		synchronized (this) {
			addedSounds.add(s);
		}
	}

	/**
	 * Example: a loop of 4000 ms and a last report of 3000 ms at wall time T. A message at T+1500
	 * gives q = 4500, which wraps to 500 and is stamped startOffset+500. Only ShortMessages are
	 * interpreted.
	 */
	public void send(MidiMessage msg, long a) {

		long q = System.currentTimeMillis() - startPlace + lastKnownTime;
		if (q > loopDuration) {
			q -= loopDuration;
		}
		if (msg instanceof ShortMessage) {
			interpret((ShortMessage) msg, q + startOffset);
		}
	}

	/**
	 * This handler and the three after it follow one pattern. Each echoes the event to the
	 * matching synthesizer channel, and passes it to the translator only while capture is on.
	 */
	protected void startNote(int chan, int key, int velocity, long start) {
		if (!dontPlay) {
			channels[chan].noteOn(key, velocity);
		}
		if (captureOn) {
			super.startNote(chan, key, velocity, start);
		}
	}

	protected void endNote(int chan, int key, int velocity, long end) {
		if (!dontPlay) {
			channels[chan].noteOff(key, velocity);
		}
		if (captureOn) {
			super.endNote(chan, key, velocity, end);
		}
	}

	protected void controlChange(int chan, int param, int value, long eltTime) {
		if (!dontPlay) {
			channels[chan].controlChange(param, value);
		}
		if (captureOn) {
			super.controlChange(chan, param, value, eltTime);
		}
	}

	protected void pitchChange(int chan, int pitch, long eltTime) {
		if (!dontPlay) {
			channels[chan].setPitchBend(pitch);
		}
		if (captureOn) {
			super.pitchChange(chan, pitch, eltTime);
		}
	}

	/**
	 * Ignores devices whose vendor starts with "Sun" and keeps those with transmitters (a maximum
	 * of -1 means unlimited). A device matching the stored name wins at once. Several candidates
	 * bring up a dialog, and a single candidate is taken directly.
	 */
	MidiDevice getInputDevice() {
		String name = (String) Context.get().getPref("midiInput", null);

		MidiDevice.Info[] devInfo = MidiSystem.getMidiDeviceInfo();
		MidiDevice dev = null;
		java.util.ArrayList choices;
		try {
			choices = new java.util.ArrayList();

			for (int i = 0; i < devInfo.length; i++) {
				if (devInfo[i].getVendor().startsWith("Sun")) {
					continue;
				}
				MidiDevice d = MidiSystem.getMidiDevice(devInfo[i]);
				boolean valid = (d.getMaxTransmitters() != 0);
				System.err.println("" + i + "  " + d.getMaxTransmitters() + " "
						+ d.getMaxReceivers() + " " + devInfo[i].getName()
						+ ", " + devInfo[i].getVendor() + ", "
						+ devInfo[i].getVersion() + ", "
						+ devInfo[i].getDescription());
				if (valid) {
					System.err.println("using " + i + "  "
							+ devInfo[i].getName());
					if ((name == null) || !devInfo[i].getName().equals(name)) {
						choices.add(devInfo[i]);
					} else {
						// the stored preference matches: use it without asking
						choices.clear();
						dev = d;
						break;
					}

				}
			}

			if (choices.size() > 1) {
				Object x = JOptionPane
						.showInputDialog(
								context.getMainWindow(),
								res
										.getString("Please choose the device to use.\n(This device will be stored in your preferences and reused. Edit your \"midiInput\" preference to reset it.)"),
								res.getString("MIDI Input Device Selection"),
								JOptionPane.QUESTION_MESSAGE, null, choices
										.toArray(), choices.get(0));

				if (x != null) {
					System.err.println("chosen " + ((MidiDevice.Info) x).getName());
					dev = MidiSystem.getMidiDevice((MidiDevice.Info) x);
					name = ((MidiDevice.Info) x).getName();
				}
			} else if (choices.size() == 1) {
				MidiDevice.Info i = (MidiDevice.Info) choices.get(0);
				dev = MidiSystem.getMidiDevice(i);
				name = i.getName();

			}
		} catch (MidiUnavailableException e) {
			e.printStackTrace();
		}

		// Saves the stored, chosen or sole device name. If the dialog is cancelled, any earlier
		// preference is kept.
		if (name != null) {
			Context.get().setPref("midiInput", name);

		}

		return dev;
	}

	public boolean isCapturing() {
		return capturing;
	}

	public void setCapturing(boolean captureMode) {
		// Asking for the current mode does nothing, so prepare and stopCapture never run twice in
		// a row from here.
		if (captureMode == capturing) {
			return;
		}
		if (!captureMode) {
			capturing = false;
			stopCapture();
			AudioControl.stop();
		} else {
			prepare();
		}
	}

	public void started() {
		context.started();

	}

	public void precomputed() {
		context.precomputed();

	}

	public void precompute_progress(double elapsed, double total, double time) {
		context.precompute_progress(elapsed, total, time);

	}

	public void compute_progress(double p, double max, double elapsed,
			double remaining) {
		context.compute_progress(p, max, elapsed, remaining);

	}

	public void computed() {
		context.computed();

	}

	/**
	 * Converts the loop bounds from seconds to milliseconds, resets the clock and turns recording
	 * on.
	 */
	public void start_playing(double from, double to) {
		startOffset = (long) (1000.0 * from);
		loopDuration = (long) (1000.0 * (to - from));
		lastKnownTime = 0;
		startPlace = System.currentTimeMillis();
		captureOn = true;
		context.start_playing(from, to);
	}

	public void play_progress(double p, double start, double end) {
		// The clock is rebased on every report, so send only extrapolates from the latest one.
		long prev = lastKnownTime;
		lastKnownTime = (long) (1000.0 * p);
		startPlace = System.currentTimeMillis();
		context.play_progress(p, start, end);
		// playback position went backwards: the loop restarted
		if (prev > lastKnownTime) {
			// loop is run on the Swing thread, after this callback returns.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					loop();
				}
			});
		}
	}

	public void looping(double d, double q) {
		context.looping(d, q);

	}

	public void ending() {
		context.ending();

	}

	public void stopped() {
		context.stopped();
	}
}
