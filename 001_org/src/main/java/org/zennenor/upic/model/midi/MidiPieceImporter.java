package org.zennenor.upic.model.midi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Patch;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.beans.io.BeanReader;

/**
 * This class will convert the given MIDI stream to a UPIC {@link
 * Piece Piece}, using the default settings for program-change
 * mappings.
 */
public class MidiPieceImporter extends MidiEventConverter
{
	private static ResourceBundle messages = HighCContext.getBundle(MidiPieceImporter.class);
	private Sequence sequence;
	private Patch[] patches;
	
	/**
	 * Reads the MIDI sequence from the given InputStream and loads
	 * the default conversion settings.
	 */
	public MidiPieceImporter(InputStream i)
	{
		super();
		try {
			sequence = MidiSystem.getSequence(i);
		} catch (InvalidMidiDataException imde) {
			HighCContext.getInstance().showStatus(3, messages.getString("Invalid MIDI file."));
			// On a read failure, sequence and settings stay null, and convert() then returns an
			// empty piece.
			return;
		} catch (IOException ioe) {
			HighCContext.getInstance().showStatus(3, messages.getString("Could not read MIDI file."));
			return;
		}
		
		// One average rate for the whole sequence, so tempo changes are not followed. Example:
		// 2,000,000 microseconds over 960 ticks gives about 0.00208 seconds per tick.
		secondsPerTick = ((double) sequence.getMicrosecondLength()) / 1000000 / sequence.getTickLength();
		patches = sequence.getPatchList();
		URL url = ResourceLocator.getResource("/upic/model/midi/midiSettings.txt");
		InputStream is = null;
		try {
			is = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			settings = (ConversionSettings) (new BeanReader(br, "midiSettings")).readDocument();
		} catch (IOException ioe) { 
			System.err.println("Could not find default midi settings");
			ioe.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException closeException) {
				}
			}
		}
		// Reached when the settings file cannot be read or yields nothing. Every program then uses
		// the built-in defaults.
		if (settings == null)
			settings = new ConversionSettings(patches);
	}

	/**
	 * Convert the MIDI stream this MIDI Converter was
	 * initialized with into a Piece.
	 */
	public final Piece convert()
	{
		piece = new Piece();
		if (sequence == null)
			return piece;
		
		piece.setDuration(((double) sequence.getMicrosecondLength()) / 1e6);

		// Convert each track separately, in order to tag each track differently. 
		Track[] tracks;
		Track t;
		tracks = sequence.getTracks();
		// The per-channel lists are reset for each track, so notes left from the previous track
		// are dropped after being finished below.
		for (currentTrack = 0; currentTrack < tracks.length; currentTrack++) {
			t = tracks[currentTrack];
			
			// Initialize the List used to keep active notes in, for each channel. 
			for (int i = 0; i < activeNotes.length; i++)
				activeNotes[i] = new ArrayList();
			
			// Go through the track, and handle each short message. 
			for (int i = 0; i < t.size(); i++) {
				MidiEvent event = t.get(i);
				MidiMessage m = event.getMessage();
				long tick = event.getTick();
				if (m instanceof ShortMessage)
					handleMessage((ShortMessage) m, tick);
			}
			
			// Finish the sounds that are still active at the end of this
			// track (i.e. which end concurrently with the end of the track), 
			// and tag and add the sound to the pool built up so far. 
			for (int i = 0; i < activeNotes.length; i++) {
				for (Iterator iterator = activeNotes[i].iterator(); iterator.hasNext();) {
					ActiveNote note = (ActiveNote) iterator.next();
					// Notes still sounding end at the track's last tick.
					note.finish(t.ticks());
				}
			}
		}
		return piece;
	}
	
	public final void addSound(SimpleSound s)
	{
		// Tags use the zero-based track index, e.g. track_0 for the first track.
		s.getTags().add(("track_" + currentTrack).intern());
		super.addSound(s);
	}
}
