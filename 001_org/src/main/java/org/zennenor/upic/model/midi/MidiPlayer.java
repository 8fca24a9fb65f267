/*
 * Plays incoming MIDI input live on the default synthesizer and, while the piece is playing in a
 * loop, turns the same events into sounds for the piece. openDevices prepares the conversion
 * settings and synthesizer, picks an input device, registers this object as its receiver and
 * restarts playback with this object as the playback listener. Playback callbacks record the loop
 * start, length and latest position with a wall-clock time, so send can estimate the loop time of
 * each event. Converted sounds build up in a list shared with the MIDI thread under this object's
 * lock, and flushPending hands them to the Swing thread as one tagged batch.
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
import javax.sound.midi.Transmitter;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.SoundPlaybackListener;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.SoundPlayer;
import org.zennenor.util.HighCContext;

/* Receives MIDI input, plays it on the synthesizer and, while the piece is playing,
 records it as sounds. Timing is derived from the playback progress reports. */
public class MidiPlayer extends MidiEventConverter
                        implements Receiver, SoundPlaybackListener
{
	ResourceBundle bundle=HighCContext.getBundle( MidiPlayer.class );
	
    PieceWorkspace view;
    private Synthesizer synth;
    private MidiDevice inputDevice=null;
    private boolean inputOpen = false;
    private MidiChannel[] channels;
    private List pendingSounds = new ArrayList();
    private int sequenceCount;
    private long lastPlayPos;
    private long lastTickMillis;
    private long startOffset;
    private long duration;
    private boolean playing=false;
    private boolean muted=false;
    private String sequenceTag;
    private boolean previousState=false;
    Object[] pendingBatch;
    
    public MidiPlayer( PieceWorkspace view ) {
        this.view = view;
        this.secondsPerTick = 0.001;
        settings = new ConversionSettings();
    }
    /**
     * Returns true only when an input device was found, opened and connected; on any failure the
     * synthesizer is closed and playback is left unchanged. Program setting 0 is overwritten with
     * the workspace's current envelope and waveform each time, so newly recorded sounds use
     * whatever is selected when input is opened.
     */
    private boolean openDevices() {
		piece=view.getPiece();
		if( piece==null ) 
			return false;
        String envelopeName = Piece.pathToFullName(view.getEnvelopePath());
        String waveformName = Piece.pathToFullName(view.getWaveformPath());
        if( settings.getProgramSettings().size()>0 ) {
            settings.getProgramSetting(0).setEnvelope(envelopeName);
            settings.getProgramSetting(0).setWaveform(waveformName);
        } else
            settings.setProgramSetting(0, new ConversionSettings.ProgramSettings(envelopeName,waveformName));
        sequenceTag = ("seq" + String.valueOf(sequenceCount)).intern();
		// A parse failure falls back to program 1; a value of 0 leaves the synthesizer silent but
		// still records events while playing.
		String sys = (String)HighCContext.getInstance().getPreference("preferredMIDIprogram","1");
		int iprog=0;
		try {
			iprog= Integer.parseInt(sys);
		} catch ( NumberFormatException e ) {
			iprog=1;
		}
		if( iprog==0 ) // zero is no midi
			this.muted=true;
		else
			this.muted=false;
        try {
            synth = MidiSystem.getSynthesizer();
            if (synth!=null && !synth.isOpen()) {
                synth.open();
                Soundbank sb;
                if( (sb=synth.getDefaultSoundbank())!=null ) 
                    synth.loadAllInstruments(sb);
                channels = synth.getChannels();
                if( iprog != 0 )
                    channels[0].programChange(iprog);
            }
			if ((inputDevice=findInputDevice()) != null ) {
				inputDevice.open();
				inputOpen=true;
			} else {
				if( HighCContext.osType == 2 ) // Mac OS X
					view.reportStatus(2,bundle.getString("No Input MIDI device found. Check the documentation to install the proper Java extension on Mac OS X.") );
				else
					view.reportStatus(2,bundle.getString("No Input MIDI device found.") );
				inputOpen=false;
				if( synth!=null )
					synth.close();
			}
        } catch (MidiUnavailableException ex) {
			view.reportStatus(2,ex.getLocalizedMessage());
			ex.printStackTrace();
			inputOpen=false;
			if( synth!=null )
				synth.close();
		}
		try {
			if( inputDevice==null )
				inputOpen=false;
			else {
				Transmitter tr = inputDevice.getTransmitter();
				tr.setReceiver(this);
			}
		} catch (MidiUnavailableException ex) {
			view.reportStatus(2,ex.getLocalizedMessage());
			ex.printStackTrace();
			inputOpen=false;
			inputDevice.close();
			if( synth!=null )
				synth.close();
		}

		// Looping is forced on so input can be layered pass after pass; the previous setting is
		// saved for setOpen(false). Playback is stopped and restarted with this object as
		// listener, so start_playing sets the timing fields before any event is recorded.
		if( inputOpen ) {
			previousState=view.isLooping();
			view.setLooping(true);
			if( view.isRunning() )
				view.togglePlayback(false,null);
            view.togglePlayback(false,this);
        }
        return inputOpen;
    }
	/**
	 * Any note still held is closed at the end of the loop (startOffset+duration) before the
	 * pending sounds are taken, so each note is in the batch. The snapshot and clearing happen
	 * under the lock shared with addSound and send, so no sound is lost or handed over twice. A
	 * non-empty batch advances the sequence tag, so later sounds go into a new, separately tagged
	 * group.
	 */
	public final void flushPending() {
		synchronized(this) {
		if( activeNotes!=null ) {
			for(int i = 0; i < activeNotes.length; i++) {
				if( activeNotes[i] != null ) {
					for(Iterator itActive = activeNotes[i].iterator(); itActive.hasNext();) {
						ActiveNote activeNote = (ActiveNote) itActive.next();
						activeNote.finish(startOffset+duration);
					}
					activeNotes[i].clear();
				}
			}
		}
			pendingBatch=pendingSounds.toArray();
			pendingSounds.clear();
		}
		if( pendingBatch.length>0 ) {
			sequenceCount++;
			sequenceTag = ("seq" + String.valueOf(sequenceCount)).intern();
			SwingUtilities.invokeLater( new ImportSoundsTask(this) );
		}
	}
    /**
     * Clearing playing first stops the note handlers from recording further events before the last
     * batch is flushed.
     */
    public void close() {
		playing=false;
		flushPending();
		synth.close();
	}

	/**
	 * Every sound carries the sequence tag current at creation, which groups it with the other
	 * sounds of the same flush.
	 */
	protected final void addSound( SimpleSound sound ) {
        sound.getTags().add(sequenceTag);
        synchronized(this) {
            pendingSounds.add(sound);
        }
    }
    /**
     * The event time is in milliseconds: the last reported position plus the wall-clock time since
     * that report, wrapped once past the loop length. Example: duration 10000, last position 9800
     * and 500 ms since the report give 10300, wrapped to 300, and startOffset is then added. Only
     * ShortMessages are handled; other message types are dropped.
     */
    public void send(MidiMessage msg, long timeStamp) {
        long curMicros = System.currentTimeMillis()-lastTickMillis+lastPlayPos;
        if( curMicros>duration ) 
            curMicros-=duration;
        if( msg instanceof ShortMessage ) {
            synchronized(this) {
                handleMessage((ShortMessage) msg, curMicros + startOffset );
            }
        }
    }
	/**
	 * Each of the four handlers below sounds the event on the matching synthesizer channel at once
	 * unless muted, and passes it to the superclass for recording only while playback is running.
	 */
	protected final void noteOn(int chan, int pitch, int velocity, long timeStamp) {
		if( ! muted ) {
			MidiChannel chanobj=channels[chan];
			chanobj.noteOn(pitch,velocity);
		}
		if( playing )
			super.noteOn(chan, pitch, velocity, timeStamp);
	}
	protected final void noteOff(int chan, int pitch, int velocity, long timeStamp) {
		if( ! muted ) {
			MidiChannel chanobj=channels[chan];
			chanobj.noteOff(pitch,velocity);
		}
		if( playing )
			super.noteOff(chan, pitch, velocity, timeStamp);
	}
	protected final void controlChange(int chan, int controller, int value, long timeStamp) {
		if( ! muted ) {
			MidiChannel chanobj=channels[chan];
			chanobj.controlChange(controller,value);
		}
		if( playing ) 
			super.controlChange(chan, controller, value, timeStamp);
	}
	protected final void pitchBend(int chan, int bend, long timeStamp) {
		if( ! muted ) {
			MidiChannel chanobj=channels[chan];
			chanobj.setPitchBend(bend);
		}
		if( playing )
			super.pitchBend(chan, bend, timeStamp);
	}
	/**
	 * Devices whose vendor starts with "Sun" are skipped, and only those with transmitters count
	 * (getMaxTransmitters returns -1 for no limit, so any non-zero value qualifies). A device
	 * named in the "midiInput" preference is used at once; otherwise a single candidate is picked
	 * silently, and several trigger a chooser dialog whose cancel gives null. The chosen name is
	 * stored back as the preference.
	 */
	private MidiDevice findInputDevice() {
		String desiredDevice=(String)HighCContext.getInstance().getPreference("midiInput",null);
		MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
		MidiDevice elected=null;
		MidiDevice device;
		try {
			ArrayList possibilities=new ArrayList();
			for(int i=0;i<infos.length;i++) {
				if( infos[i].getVendor().startsWith("Sun") )
					continue;
				device=MidiSystem.getMidiDevice(infos[i]);
				boolean transmitter=(device.getMaxTransmitters()!=0);
				System.err.println(""+i+"  "+device.getMaxTransmitters()+" "+device.getMaxReceivers()+" "+infos[i].getName() + ", "+infos[i].getVendor() +", "+infos[i].getVersion() +", "+infos[i].getDescription() );
				if( transmitter ) {
					System.err.println("using "+i+"  "+infos[i].getName());
					if( desiredDevice!=null && infos[i].getName().equals(desiredDevice)) {
						elected=device;
						possibilities.clear();
						break;
					} else 
						possibilities.add(infos[i]);
				}
			}
			if( possibilities.size()>1 ) {
				MidiDevice.Info which=(MidiDevice.Info) JOptionPane.showInputDialog(
						view.getWindow(),
						bundle.getString("Please choose the device to use.\n(This device will be stored in your preferences and reused. Edit your \"midiInput\" preference to reset it.)"),
						bundle.getString("MIDI Input Device Selection"),
						JOptionPane.QUESTION_MESSAGE,
						null,
						possibilities.toArray(),
						possibilities.get(0));
				if( which!=null ) {
					System.err.println("chosen "+which.getName());
					elected=MidiSystem.getMidiDevice(which);
					desiredDevice=which.getName();
				}
			} else if( possibilities.size()==1 ) {
				MidiDevice.Info inf=(MidiDevice.Info)possibilities.get(0);
				elected=MidiSystem.getMidiDevice(inf);
				desiredDevice=inf.getName();
			}
		} catch (MidiUnavailableException e) {
			e.printStackTrace();
		}
		if( desiredDevice!=null )
			HighCContext.getInstance().setPreference("midiInput",desiredDevice);
		return elected;
	}
	public final boolean isOpen() {
		return inputOpen;
	}
	/**
	 * Calls that do not change the state return at once. On closing, recording is flushed and the
	 * synthesizer closed only when an input device exists; looping is then restored and all sound
	 * playback stopped. Opening ignores the result of openDevices, since that method sets
	 * inputOpen itself.
	 */
	public final void setOpen(boolean open) {
		if( open==inputOpen ) return;
		if( ! open ) {
			inputOpen=false;
			if( inputDevice!=null ) {
				close();
				inputDevice.close();
			}
			view.setLooping(previousState);
			inputDevice=null;
			inputOpen=false;
			SoundPlayer.stop();
		} else
			openDevices();
	}
	public void started() {
		view.started();
	}
	public void precomputed() {
		view.precomputed();
	}
	public void precompute_progress(double current_sec, double start_sec, double end_sec) {
		view.precompute_progress(current_sec,start_sec,end_sec);
	}
	public void compute_progress(double current_sec, double current_sample, double start_sec, double end_sec) {
		view.compute_progress(current_sec,current_sample,start_sec,end_sec);
	}
	public void computed() {
		view.computed();
	}
	/**
	 * Seconds become milliseconds here, so the loop start and length share the units used by send.
	 * Resetting the position and clock reference before setting playing gives the first events an
	 * offset that starts from zero.
	 */
	public void start_playing(double start_sec, double end_sec) {
		startOffset = (long) (start_sec*1000);
		duration = (long)((end_sec - start_sec)*1000);
		lastPlayPos = 0L;
		lastTickMillis = System.currentTimeMillis();		
		playing=true;
		view.start_playing(start_sec, end_sec);
	}
	/**
	 * A position lower than the one before means playback wrapped to the loop start, e.g. 9900
	 * followed by 100, and a piece conversion is then queued on the Swing thread.
	 */
	public void play_progress(double current_sec, double start_sec, double end_sec) {
		long lastPos=lastPlayPos;
		lastPlayPos = (long)(current_sec*1000L);
		lastTickMillis = System.currentTimeMillis();
		view.play_progress(current_sec,start_sec,end_sec);
		if( lastPos>lastPlayPos ) {
			SwingUtilities.invokeLater(new ConvertPieceTask(this));
		}
	}
	public void looping(double new_loop_start, double old_loop_start) {
		view.looping(new_loop_start,old_loop_start);
	}
	public void ending() {
		view.ending();
	}
	public void stopped() {
		view.stopped();
	}	
}
