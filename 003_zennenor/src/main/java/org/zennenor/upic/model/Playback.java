package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.zennenor.util.ObfuscatedContext;

/**
 * Starts and stops playback: a {@link PlaybackThread} renders, the shared {@link PlayLoop} plays.
 * Playback listeners hear the actions (1 rendering started, 2 rendered, 3 playing, 6 ended).
 */
public final class Playback {
    static ResourceBundle messages = ObfuscatedContext.getBundleFor(Playback.class);

    /** The thread rendering now, if any. */
    static PlaybackThread activeThread;
    static PlayLoop playLoop;
    static volatile boolean rendering;
    /** Set to make the play loop take the next switch again. */
    static boolean repeatPending;
    /** Quality level of the next rendering. */
    static int outputFormat = AudioRenderer.defaultQuality();
    /** The quality set on the player, which every rendering takes whatever the preferences hold; -1 for none. */
    private static int fixedQuality = -1;

    private static final List listeners = new ArrayList();
    private static int runCount = 0;

    private Playback() {
    }

    /**
     * Renders the selection (the whole context when null or empty) between the times (-1 for the
     * whole range) and plays it, in a loop if asked.
     */
    public static void play(ContextProvider context, Collection selection, double startTime, double endTime,
                            boolean looping, AudioEventListener listener) {
        stop();
        runCount++;
        outputFormat = getDefault();
        PlaybackThread thread = new PlaybackThread(context, selection, startTime, endTime, looping, listener);
        activeThread = thread;
        thread.start();
    }

    /**
     * Cancels the rendering and stops the line playing.
     */
    public static void stop() {
        PlaybackThread thread = activeThread;
        if (thread != null)
            thread.cancel();
        activeThread = null;
        if (playLoop != null) {
            synchronized (playLoop) {
                playLoop.pending = null;
            }
            playLoop.requestStop();
        }
    }

    /**
     * Stops and forgets any pending repeat.
     */
    public static void reset() {
        repeatPending = false;
        stop();
    }

    /**
     * The quality level set on the player, else that of the preference "defaultQuality" (0 11025 Hz,
     * 1 22050 Hz, 2 44100 Hz, 3 44100 Hz sample by sample).
     */
    public static int getDefault() {
        if (fixedQuality >= 0)
            return fixedQuality;
        if (ObfuscatedContext.getInstance() == null)
            return AudioRenderer.defaultQuality();
        Object value = ObfuscatedContext.getInstance().getPreference("defaultQuality", new Integer(AudioRenderer.defaultQuality()));
        try {
            return (value instanceof Number) ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException ex) {
            return AudioRenderer.defaultQuality();
        }
    }

    /** Sets the quality of every rendering, whatever the preferences hold. */
    public static void setQuality(int quality) {
        fixedQuality = quality;
    }

    /** How many times play was called. */
    public static int getRunCount() {
        return runCount;
    }

    /**
     * A line for the renderer's output: mono 16-bit signed big-endian samples.
     */
    static SourceDataLine openLine(AudioRenderer renderer) throws LineUnavailableException {
        AudioFormat format = new AudioFormat((float) renderer.getSampleRate(), 16, 1, true, true);
        SourceDataLine line = AudioSystem.getSourceDataLine(format);
        line.open(format, 44100);
        return line;
    }

    public static void addListener(PlaybackListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    static void fireAudioEvent(int action, AudioEventListener listener, ContextProvider context) {
        Object[] all;
        synchronized (listeners) {
            all = listeners.toArray();
        }
        for (int i = 0; i < all.length; i++)
            ((PlaybackListener) all[i]).audioEvent(action, listener, context);
    }
}
