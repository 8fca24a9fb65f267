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
import javax.sound.midi.Transmitter;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.zennenor.util.AppContext;
import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PlaybackListener;
import org.zennenor.upic.model.SimpleSound;

/**
 * Input tracker that reads notes from an external MIDI keyboard via the javax.sound package.
 * This implements a Receiver object that can listen to events from a MIDI input port.
 */
public class MidiCapture extends MidiNoteTracker implements Receiver, PlaybackListener
{
    
    /**
     * Localized texts for the status messages and the device selection dialog.
     */
    ResourceBundle bundle = AppContext.getBundle(MidiCapture.class);
    
    /** a reference to the enclosing UPIC application */
    UpicApplication app;
    
    /** the input MIDI device */
    private MidiDevice inputDevice = null;
    
    /** the synthesizer channels used to echo the input notes */
    private MidiChannel[] channels;
    
    /**
     * Sounds finished by the note tracker and waiting for flushPending. Every access is inside
     * synchronized(this), so addSound and flushPending can run on different threads.
     */
    private List pendingSounds = new ArrayList();
    
    /** snapshot of the pending sounds, taken when they are flushed */
    Object[] pendingSnapshot;
    
    /** sequence number for the tags in the simpleSounds created by this source */
    private int sequenceNumber;
    
    /** corresponding tag for this sequence */
    private String sequenceTag;

    /** flag is true if capture is on */
    private boolean inputOpen = false;
    
    /** true while the piece is playing; incoming notes are only recorded then */
    private boolean playing = false;
    
    /** if this flag is true, the input notes are not played back */
    private boolean silent = false;
    
    /** current playback time in millisec */
    private long playMillis;
    
    /** time codes are read referred to the current time in millisec */
    private long lastTickMillis;
    
    /** origin of sequence in milliseconds from beginning of piece */
    private long startMillis;
    
    /** length of the sequence in milliseconds */
    private long durationMillis;

    /**
     * Default constructor.
     * @param app the enclosing app.
     */
    public MidiCapture(UpicApplication app) {
        super();
        this.app=app;
        // Time stamps passed to handleShortMessage are in milliseconds, so each tick is one
        // millisecond.
        secondsPerTick = 0.001;
    }
    
    /** initializes the I/O devices and starts capture */
    private boolean openDevices() {
        piece = app.getPiece();
        if (piece == null)
            return false;
        // Only slot 0 of the envelope and waveform names is set here, from the active paths in the
        // application.
        envelopes.envelopes[0] = Piece.pathToFullName(app.getActiveEnvelopePath());
        envelopes.waveforms[0] = Piece.pathToFullName(app.getActiveWaveformPath());
        // attach the tag
        sequenceTag = ("seq"+String.valueOf(sequenceNumber)).intern();
        // A preference that is not a number falls back to program 1. Program 0 means silent: input
        // notes are recorded but not echoed.
        String programs = (String)AppContext.getInstance().getPreference("preferredMIDIprogram", "1");
        int progNo;
        try {
            progNo = Integer.parseInt(programs);
        }
        catch (NumberFormatException e) {
            progNo = 1;
        }
        if (progNo==0) silent = true;
        else silent = false;
        // Open the device, if it exists
        try {
            synth = MidiSystem.getSynthesizer();
            if (synth != null) {
                // Instruments, channels and the program change are set up only when this call
                // opens the synthesizer.
                if (!synth.isOpen()) {
                    synth.open();
                    Soundbank sb = synth.getDefaultSoundbank();
                    if (sb != null) {
                        synth.loadAllInstruments(sb);
                    }
                    channels = synth.getChannels();
                    if (progNo!=0) channels[0].programChange(progNo);
                }
            }
            inputDevice = chooseInputDevice();
            if (inputDevice != null) {
                inputDevice.open();
                inputOpen = true;
            } else {
                if (AppContext.osType == 2) { // Mac OS X
                    app.reportStatus(2, bundle.getString(
                            "No Input MIDI device found. Check the documentation to install the proper Java extension on Mac OS X."));
                } else {
                    app.reportStatus(2, bundle.getString("No Input MIDI device found."));
                }
                inputOpen = false;
            }
        } catch (MidiUnavailableException e1) {
            app.reportStatus(2, e1.getLocalizedMessage());
            e1.printStackTrace();
            inputOpen = false;
        }
        // Open a channel
        try {
            // Without an input device, capture stays off even if the synthesizer was opened.
            if (inputDevice==null) inputOpen = false;
            else {
                Transmitter t = inputDevice.getTransmitter();
                // Once the transmitter is connected, incoming messages arrive in send().
                t.setReceiver(this);
            }
        } catch (MidiUnavailableException e1) {
            app.reportStatus(2, e1.getLocalizedMessage());
            e1.printStackTrace();
            inputOpen = false;
        }
        if (!inputOpen && synth != null) synth.close();
        // input open okay: start playing the piece and don't reset position
        if (inputOpen) AudioPlayer.startPlayback(app.getPiece(), null, true, this);
        return inputOpen;
    }

    /** stop any notes that are on, turn them into sounds, and write them to the document. */
    public final void flushPending() {
        // turn off any note still active, then clear the active note lists
        if (activeNotes!=null) {
            // Notes still held are ended at the end of the playback range, startMillis +
            // durationMillis.
            for (int chan=0; chan<activeNotes.length; chan++) {
                if (activeNotes[chan]==null) {
                    continue;
                }
                for (Iterator i = activeNotes[chan].iterator();
                i.hasNext();) {
                    Note n = (Note)i.next();
                    n.noteOff(startMillis+durationMillis);
                }
                activeNotes[chan].clear();
            }
        }
        
        // The snapshot and the clear happen under one lock, so a sound added meanwhile either goes
        // into this batch or stays for the next one.
        synchronized (this) {
            pendingSnapshot = pendingSounds.toArray();
            pendingSounds.clear();
        }
        // The tag advances only when something was captured. Later notes then get a new sequence
        // tag, while empty takes keep the current one.
        if (pendingSnapshot.length>0) {
            sequenceNumber++;
            sequenceTag = ("seq"+String.valueOf(sequenceNumber)).intern();
            // change current sequence on the AWT thread
            SwingUtilities.invokeLater(new NewSequenceTask(this));
        }
    }
    
    /** terminate I/O and cleanup */
    public void close() {
        // Clearing playing first stops new notes from being recorded while the flush runs.
        playing = false;
        flushPending();
        synth.close();
    }
    
    /** update the local sequence with the SimpleSound output by the superclass, with proper tags. */
    /* (non-Javadoc)
     * @see org.zennenor.upic.model.midi.MidiNoteTracker#addSound(org.zennenor.upic.model.SimpleSound)
     */
    protected final void addSound(SimpleSound ss) {
        // Only the list is shared, so the tag is added outside the lock.
        ss.getTags().add(sequenceTag);
        synchronized (this) {
            pendingSounds.add(ss);
        }
    }
    
    /***************************
     * Receiver Interface methods
     ****************************/
    
    public void send(MidiMessage message, long timeStamp) {
        // The device time stamp is ignored. Time is the wall clock elapsed since the last progress
        // tick plus the play position, wrapped once into the range. Example: durationMillis 10000,
        // playMillis 9800 and 500 ms since the tick give 10300, which wraps to 300, and
        // startMillis is then added.
        long myTimeStamp = (System.currentTimeMillis()-lastTickMillis)+playMillis;
        if (myTimeStamp > durationMillis) myTimeStamp -= durationMillis;
        if (message instanceof ShortMessage)
            handleShortMessage((ShortMessage)message, startMillis+myTimeStamp);
        // else ignore other types of messages
    }

    /**
     * The note is always echoed unless silent, but it is recorded only while the piece plays. chan
     * indexes the synthesizer channels.
     */
    protected final void noteOn(int chan, int note, int velo, long timeStamp) {
        if (!silent) {
            MidiChannel channel = channels[chan];
            channel.noteOn(note, velo);
        }
        if (playing) super.noteOn(chan, note, velo, timeStamp);
    }
    
    protected final void noteOff(int chan, int note, int velo, long timeStamp) {
        if (!silent) {
            MidiChannel channel = channels[chan];
            channel.noteOff(note, velo);
        }
        if (playing) super.noteOff(chan, note, velo, timeStamp);
    }
    
    protected final void controlChange(int chan, int controller, int value, long timeStamp) {
        if (!silent) {
            MidiChannel channel = channels[chan];
            channel.controlChange(controller, value);
        }
        if (playing) super.controlChange(chan, controller, value, timeStamp);
    }
    
    protected final void pitchBend(int chan, int value, long timeStamp) {
        if (!silent) {
            MidiChannel channel = channels[chan];
            channel.setPitchBend(value);
        }
        if (playing) super.pitchBend(chan, value, timeStamp);
    }
    
    /**
     * Devices whose vendor starts with "Sun" and devices with zero transmitters are skipped. A
     * getMaxTransmitters of -1 means unlimited and is kept. A match with the saved name wins at
     * once. Otherwise one usable device is taken directly, and several bring up a dialog.
     */
    private MidiDevice chooseInputDevice() {
        String deviceName = (String)AppContext.getInstance().getPreference("midiInput", null);
        MidiDevice chosenDevice = null;
        MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
        try {
            ArrayList usableDevices = new ArrayList();
            for (int i = 0; i<infos.length; i++) {
                if (infos[i].getVendor().startsWith("Sun")) continue;
                MidiDevice device = MidiSystem.getMidiDevice(infos[i]);
                boolean input = (device.getMaxTransmitters()!=0);
                System.err.println(""+i+"  "+device.getMaxTransmitters()+" "+device.getMaxReceivers()+" "+
                        infos[i].getName()+", "+infos[i].getVendor()+", "+infos[i].getVersion()+", "+infos[i].getDescription());
                if (!input) continue;
                System.err.println("using "+i+"  "+infos[i].getName());
                // look for the device with the name that was saved... 
                if (deviceName!=null && infos[i].getName().equals(deviceName)) {
                    // Clearing the list keeps the selection dialog from showing once the saved
                    // device is found.
                    usableDevices.clear();
                    chosenDevice = device;
                    break;
                } else {
                    usableDevices.add(infos[i]);
                }
            }
            // If there are more than 1 devices and no choice was saved, ask.
            if (usableDevices.size()>1) {
                MidiDevice.Info choice = (MidiDevice.Info)JOptionPane.showInputDialog(
                        app.getMainWindow(),
                        bundle.getString(
                        "Please choose the device to use.\n(This device will be stored in your preferences and reused. Edit your \"midiInput\" preference to reset it.)"),
                        bundle.getString("MIDI Input Device Selection"),
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        usableDevices.toArray(),
                        usableDevices.get(0)
                        );
                // A cancelled dialog returns null: no device is opened, and the name already
                // saved, if any, is kept.
                if (choice != null) {
                    System.err.println("chosen " + choice.getName());
                    chosenDevice = MidiSystem.getMidiDevice(choice);
                    deviceName = choice.getName();
                }
            }
            // If there is one device, take that one.
            else if (usableDevices.size()==1) {
                MidiDevice.Info choice = (MidiDevice.Info)usableDevices.get(0);
                chosenDevice = MidiSystem.getMidiDevice(choice);
                deviceName = choice.getName();
            }
        } catch (MidiUnavailableException e2) {
            e2.printStackTrace();
        }
        // The chosen or matched name is written back every time. Nothing is stored when no device
        // was chosen and none was saved.
        if (deviceName!=null) AppContext.getInstance().putPreference("midiInput", deviceName);
        return chosenDevice;
    }

    /** @return true if capture is on */
    public final boolean isCapturing() {
        return inputOpen;
    }

    /** starts capture, or stops it and closes the input device */
    public final void setCapturing(boolean capture) {
        // Does nothing when capture is already in the requested state.
        if (capture == inputOpen) return;
        if (!capture) {
            inputOpen = false;
            System.err.println("stop capture");
            if (inputDevice != null) {
                // close() flushes pending notes and closes the synthesizer before the input device
                // closes.
                close();
                inputDevice.close();
            }
            inputDevice = null;
            inputOpen = false;
            AudioPlayer.stopPlayback();
            return;
        }
        // The result is not returned here. isCapturing reports it through inputOpen.
        openDevices();
    }
    
    /**
     * The PlaybackListener interface. This updates the screen as the piece plays.
     * We only use the start_playing and play_progress properties, but we redirect all
     * events to the app, just in case.
     */
    public void started() {
        app.started();
    }

    public void precomputed() {
        app.precomputed();
    }

    public void compute_progress(double startSec, double endSec, double curSec, double sampleRate) {
        app.compute_progress(startSec, endSec, curSec, sampleRate);
    }

    public void computed() {
        app.computed();
    }

    public void start_playing(double startSeconds, double endSeconds) {
        // The range is converted to milliseconds for send(). Example: 2.5 s to 12.5 s gives
        // startMillis 2500 and durationMillis 10000.
        startMillis = (long)(startSeconds*1000);
        durationMillis = (long)((endSeconds-startSeconds)*1000);
        playMillis = 0;
        lastTickMillis = System.currentTimeMillis();
        playing = true;
        app.start_playing(startSeconds, endSeconds);
    }

    public void play_progress(double curSec, double startSec, double endSec) {
        long newPlayMillis = (long)(curSec*1000);
        // A position that moved backwards means playback went round to the start of the range, so
        // the display is refreshed on the AWT thread.
        boolean recycle = (playMillis>newPlayMillis);
        playMillis = newPlayMillis;
        lastTickMillis = System.currentTimeMillis();
        app.play_progress(curSec, startSec, endSec);
        // notify a reset
        if (recycle) {
            SwingUtilities.invokeLater(new RefreshTask(this));
        }
    }

    public void looping(double startSec, double endSec) {
        app.looping(startSec, endSec);
    }

    public void ending() {
        app.ending();
    }

    public void stopped() {
        app.stopped();
    }
    
}
