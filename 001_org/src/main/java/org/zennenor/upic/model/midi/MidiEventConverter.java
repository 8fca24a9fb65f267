package org.zennenor.upic.model.midi;

import java.util.ArrayList;

import javax.sound.midi.ShortMessage;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;

/**
 * Base class for converting MIDI short messages into the sounds of a UPIC
 * {@link Piece Piece}.
 * <p>
 * A sub-class may override a subset of the following:
 * <ul>
 *   <li>noteOn
 *   <li>noteOff
 *   <li>controlChange
 *   <li>pitchBend
 * </ul>
 * The default noteOn adds a new {@link ActiveNote ActiveNote} to a list,
 * and the default noteOff finishes one and removes it from the list.
 */
public abstract class MidiEventConverter
{
	/**
	 * All channels start at program 0 until a program change arrives.
	 */
	private int[] programs = new int[16]; // the current program for each channel
	Piece piece;
	int currentTrack = 0;
	/**
	 * One list per MIDI channel, indexed 0 to 15.
	 */
	ArrayList[] activeNotes = new ArrayList[16];
	ConversionSettings settings;
	private static double[] octaveFactors = new double[12];
	private static double[] noteFrequencies = new double[12];

	double secondsPerTick;
	
	static {
		double a440 = 440;
		for (int i = 0; i < 12; i++)
			noteFrequencies[i] = a440 * Math.pow(2, (i - 9) / 12.0);
		double d = 1.0/32;
		// Factors start at 1/32 and double, so index 5 is 1.
		for (int i = 0; i < octaveFactors.length; i++, d *= 2)
			octaveFactors[i] = d;
	}
	
	/**
	 * This initializes the object for converting a MIDI stream. 
	 */
	public MidiEventConverter()
	{
		super();
		for (int i = 0; i < activeNotes.length; i++)
			activeNotes[i] = new ArrayList();
		// One tick counts as a millisecond unless a subclass sets its own rate.
		secondsPerTick = 0.001;
	}

	/**
	 * This returns the frequency of the given MIDI <code>key</code>, 
	 * using a table of the twelve note frequencies, multiplied
	 * by a power of two taken from a second table. 
	 */
	static double midiNoteFrequency(int key)
	{
		// Example: key 69 gives base 9 and octave index 5, so 440 Hz. Key 60 gives about 261.63
		// Hz.
		int base = key % 12;
		return (noteFrequencies[base] * octaveFactors[(key - base) / 12]);
	}

	private final static String[] systemMessageNames = {
			"System Exclusive (should not be in ShortMessage!)",
			"MTC Quarter Frame: ",
			"Song Position: ",
			"Song Select: ",
			"Undefined",
			"Undefined",
			"Tune Request",
			"End of SysEx (should not be in ShortMessage!)",
			"Timing clock",
			"Undefined",
			"Start",
			"Continue",
			"Stop",
			"Undefined",
			"Active Sensing",
			"System Reset"
	};
	private final static String[] timecodeFieldNames = {
		"frame count LS: ",
		"frame count MS: ",
		"seconds count LS: ",
		"seconds count MS: ",
		"minutes count LS: ",
		"minutes count MS: ",
		"hours count LS: ",
		"hours count MS: "
	};
	private final static String[] frameRateNames = {
		"24 frames/second",
		"25 frames/second",
		"30 frames/second (drop)",
		"30 frames/second (non-drop)"
	};

	/**
	 * This is used as a dispatching method.
	 */
    protected final void handleMessage(ShortMessage message, long timeInTicks)
	{
		String errorString = null;
		
		switch (message.getCommand())
		{
			case ShortMessage.NOTE_ON:
				// A note-on with velocity 0 is a note-off under the MIDI convention.
				if (message.getData2() == 0)
					noteOff( message.getChannel(),  message.getData1(),  message.getData2(), timeInTicks);
				else
					noteOn( message.getChannel(),  message.getData1(),  message.getData2(), timeInTicks);
				break;
			case ShortMessage.NOTE_OFF: 
				noteOff( message.getChannel(),  message.getData1(),  message.getData2(), timeInTicks); 
				break;
			case ShortMessage.POLY_PRESSURE: /* ignored */ break;
			case ShortMessage.CHANNEL_PRESSURE: /* ignored */ break;
			case ShortMessage.PROGRAM_CHANGE: 
				// Affects only notes started afterwards. Sounding notes keep the program they
				// began with.
				programs[message.getChannel()] = message.getData1();
				break;
			case ShortMessage.CONTROL_CHANGE: 
				controlChange( message.getChannel(),  message.getData1(),  message.getData2(), timeInTicks);
				break;
			case ShortMessage.PITCH_BEND: 
				pitchBend(message.getChannel(), fourteenBitValue(message.getData1(), message.getData2()),  timeInTicks);
				break;
			
			default:
				/* handle as a system message */
				errorString = systemMessageNames[message.getChannel()];
				switch (message.getChannel()) {
					case 1: // MTC Quarter Frame
						// Data bits 4 to 6 hold the field and bits 0 to 3 the value. For field 7,
						// only bit 0 is value and bits 1 and 2 give the frame rate. Example: 0x76
						// is field 7, value 0, rate "30 frames/second (non-drop)".
						int fieldCode = (message.getData1() & 0x70) >> 4;
						int value = message.getData1() & 0x0F;
						if (fieldCode==0x7) value &= 0x01;
						errorString = errorString + (timecodeFieldNames[fieldCode]) + value;
						if (fieldCode==0x7)
							errorString = errorString + ", frame type: " + frameRateNames[(message.getData1() & 0x06)>>1];
						break;
					case 2: // Song Position
						// Example: data bytes 0x10 and 0x01 give 16 + 128 = 144.
						errorString = errorString + fourteenBitValue(message.getData1(), message.getData2());
						break;
					case 3: // Song Select
						errorString = errorString + message.getData1();
						break;
					default:
						/* the other system messages only print their name */
				}
				if (errorString == null)
					errorString = "unknown message: status = " + message.getStatus() +
					  ", byte1 = " + message.getData1() +
					  ", byte2 = " + message.getData2() ;
				break;
		} 
		/* end of switch() */
		
		/* Print the error string, if there is one */
		if (errorString != null) {
			if (message.getCommand() != 0xF0)
			{
				int channel = message.getChannel() + 1;
				String prefix = "channel " + channel + ": ";
				errorString = prefix + errorString;
			}
			System.err.println(errorString);
		}
	}
	
	/** This adds a new ActiveNote to the active notes for the channel given. 
	 * @param channel
	 * @param key
	 * @param velocity
	 * @param timeInTicks
	 */
	protected void noteOn(int channel, int key, int velocity, long timeInTicks)
	{
		// On channel 9 (MIDI channel 10, the percussion channel) the program is derived from the key.
		int program = (channel != 9) ? programs[channel] : key + 129;
		// Example: key 36 on channel 9 gives program 165, which the settings lookups shift to 129.
		activeNotes[channel].add(new ActiveNote(this, program, timeInTicks, key, velocity));
	}

	/**
	 * This finds the ActiveNote corresponding to the channel and key given, 
	 * finishes it, and adds it to the piece, and removes it from the active note list. 
	 * @param channel
	 * @param key
	 * @param velocity
	 * @param timeInTicks
	 */
	protected void noteOff(int channel, int key, int velocity, long timeInTicks)
	{
		ArrayList notes = activeNotes[channel];
		ActiveNote n = null;
		int index = 0;
		// The first match is the oldest note on that key, so overlapping notes with the same key
		// end in the order they started. A note-off with no match is ignored, and velocity is not
		// used.
		for (int i = 0; i < notes.size(); i++)
			if (((ActiveNote) notes.get(i)).key == key) {
				n = (ActiveNote) notes.get(i);
				index = i;
				break;
			}
		if (n != null) {
			n.finish( timeInTicks);
			notes.remove(index);
		}
	}

	/**
	 * Hook for subclasses. The base version leaves the active notes unchanged.
	 */
	protected void controlChange(int channel, int controller, int value, long timeInTicks)
	{
		ArrayList notes = activeNotes[channel];
		for (int i = 0; i < notes.size(); i++)
			notes.get(i);
	}

	/**
	 * Hook for subclasses. The value is the 14-bit bend, 8192 at center, and the base version
	 * leaves the notes unchanged.
	 */
	protected void pitchBend(int channel, int value, long timeInTicks)
	{
		ArrayList notes = activeNotes[channel];
		for (int i = 0; i < notes.size(); i++)
			notes.get(i);
	}

	protected void addSound(SimpleSound sound) 
	{
		// Sounds produced before a piece exists are dropped.
		if (piece != null) { 
			piece.addSound(sound);
		}
	}

	/** Combines two 7-bit data bytes into a 14-bit value, low byte first. */
	private static int fourteenBitValue(int low, int high)
	{
		// Example: low 0x00 and high 0x40 give 8192.
		return (low & 0x7F) | ((high & 0x7F) << 7);
	}

}
