/*
 * Converts a standard MIDI file into a Piece of sounds. The constructor reads the sequence and
 * works out seconds per tick. It then loads conversion settings from a bundled text resource,
 * falling back to defaults. parse feeds each track's short messages through the translator, tags
 * each sound with its track, and closes any notes still sounding when the track ends. If the file
 * cannot be read, input stays null and parse returns an empty piece.
 */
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
import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.beans.io.BeanReader;

public class MidiLoader extends MidiTranslator {
	
	static ResourceBundle res = Context.getResources( MidiLoader.class);
	Sequence input;
	Patch[] patches;

	public MidiLoader(InputStream inf) {
			
		try {
			input = MidiSystem.getSequence(inf);
		} catch (InvalidMidiDataException vd) {
			Context.get().setStatusInfo( 3,
					res.getString("Invalid MIDI file."));
			return;
		} catch ( IOException ie) {
			Context.get().setStatusInfo( 3,
					res.getString("Could not read MIDI file."));
			return;
		}
		
		// Seconds per tick: 2,000,000 µs over 960 ticks gives about 0.00208 s.
		tickDuration = input.getMicrosecondLength() / 1000000.0 / input.getTickLength();
		 
		patches = input.getPatchList();

		URL settingsURL = ClassRegistry.getResource("/upic/model/midi/midiSettings.txt");
		InputStream midiIn = null;
		try { 
			midiIn = settingsURL.openStream();
			BufferedReader utf8In = new BufferedReader(
					new InputStreamReader(midiIn));
			// The settings are read as a bean named "midiSettings" from the text resource.
			settings = (ConversionSettings) new BeanReader( utf8In, "midiSettings").readObject();
		} catch (IOException io) {
			System.err.println("Could not find default midi settings");
			io.printStackTrace();
		} finally {
			if (midiIn != null) {
				try { midiIn.close(); } catch (IOException closing) { }
			}
		}
		
		// This also covers a resource that could not be read.
		if( settings == null) {
			settings = new ConversionSettings(patches);
		}
		
	}
	
	public Piece parse(InputStream inf) {
		
		output =  new Piece();
		if (input == null) {
			return output;
		}

		output.setDuration(input.getMicrosecondLength() / 1000000.0);
		Track[] tracks = input.getTracks();

		for (curTrack = 0; curTrack < tracks.length; curTrack++) {

			Track curT = tracks[curTrack];
			
			// Fresh per-channel lists are made for each track, so held notes do not carry over
			// from one track into the next.
			for( int i = 0; i < activeSounds.length; i++) {
				activeSounds[i] = new ArrayList();
			}
						
			for (int i = 0; i < curT.size(); i++) {
				interpret(curT.get(i));
			}
			for( int i = 0; i < activeSounds.length; i++) {
				for( Iterator j = activeSounds[i].iterator(); j.hasNext();) {
					SoundRep rep = (SoundRep) j.next();
					// Notes left open are closed at the track's last tick with velocity 0.
					rep.close(curT.ticks(), rep.midiNote, 0);
				}			
			}
		}
		
		return output;
	}	
	
	protected void interpret(MidiEvent me) {
		MidiMessage msg = me.getMessage();
		long eltTime = me.getTick();
		
		if (msg instanceof ShortMessage) {
			interpret((ShortMessage) msg, eltTime);
		}
	}
		
	public void addSound(SimpleSound nv) {
		// The track tag is added before the parent handles the sound.
		nv.getTags().add(("track_" + curTrack).intern());
		super.addSound( nv);
	}
}
