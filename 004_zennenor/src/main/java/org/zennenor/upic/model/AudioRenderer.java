/*
 * Turns a provider's sounds into a 16-bit, high-byte-first, one-channel PCM byte buffer.
 * initialize chooses the sample rate, calibrates the shared static realtime estimate by timing a
 * test render whenever it is below 1.0, and collects SoundVoice objects from the selected or all
 * sounds. precompute must run before render: it allocates the buffer, sorts voices, builds the
 * VoiceMixer, measures peak level and load, and prepares every voice with the resulting
 * normalization. render then fills the buffer frame by frame, advancing bytePos, which LineWriter
 * reads from another thread. cancel clears active to stop either phase.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.AppContext;

public class AudioRenderer 
{
    /**
     * Realtime capacity estimate shared by all instances. The mode 3 load measure and LineWriter's
     * miscalibration step use it.
     */
    public static double calibration = 0.0;

    /**
     * Passed with peakAmplitude to VoiceMixer.render when the mode is not 3.
     */
    private double safetyFactor = 0.8;

    /**
     * 0 selects 11025 Hz, 1 selects 22050 Hz, and any other value 44100 Hz; 3 also selects the
     * inline load measure in precompute.
     */
    private int sampleRateMode = 1;

    double sampleRate = 22050.0;

        /**
         * Volatile because cancel may clear it from another thread while precompute or render is
         * looping.
         */
        volatile boolean active = true;

        /**
         * Render span in seconds: the piece duration, or the extent of the selected sounds.
         */
        double endTime;

        double startTime;
        /**
         * Peak level handed to each voice's prepare; a zero level is replaced by 1.0.
         */
        private double normalization = 0.0;
        private double peakAmplitude = 0.1;
        ContextProvider provider;
        private SoundVoice oscillators[];
        private VoiceMixer scheduler;

        /**
         * Next write index into buffer. LineWriter reads it to avoid passing unrendered bytes, and
         * getProgress divides it by the buffer length.
         */
        int bytePos = 0;
        private byte buffer[];
        private PlaybackListener listener;

    /**
     * Used only for the calibration render: all of the provider's sounds at mode 2 (44100 Hz),
     * with no listener.
     */
    private AudioRenderer(ContextProvider provider, int sampleRateMode)
    {
        this(provider, null, 2, null);
    }

    public AudioRenderer(ContextProvider provider,Collection selectedSounds,int sampleRateMode,PlaybackListener listener)
    {
        initialize(provider, selectedSounds, sampleRateMode, listener);
    }

    public final double getSampleRate() {
        return sampleRate;
    }

        public final int getSampleRateMode() 
        {
                return sampleRateMode;
        }

        public final double getPeakAmplitude() 
        {
                return this.peakAmplitude;
        }

        public final void precompute() 
        {

                // Two bytes per frame, so 22050 Hz over 2 s gives 44100 frames and 88200 bytes.
                int bufferLength = (int) (sampleRate * (endTime - startTime)) << 1;

                if (!active) {
                    buffer = null; 
                    return;
                }

                buffer = new byte[bufferLength];
                
                // Voices are sorted by start unless the provider is a Piece whose demo property is
                // TRUE, the mode is above 1 and calibration is not exactly 1.0.
                if (provider == null || !(provider instanceof Piece) 
                		|| ((Piece) provider).getProp("demo") != Boolean.TRUE 
                		|| sampleRateMode <= 1
                		|| calibration == 1.0)                       
                {
                	Arrays.sort(oscillators, new OscillatorSortComparator(this));
                }
                
                // Checked again because cancel may have run during the sort.
                if (!active) {
                    buffer = null;
                    return;
                }  
                
                
                peakAmplitude = 0.5;
                // Steps by one sample period, 1/sampleRate seconds.
                scheduler = new VoiceMixer(oscillators, 1.0 / sampleRate, startTime, endTime);


                // Mode 3 measures inline instead of calling VoiceMixer.render. It tracks the
                // sample extremes and how accumulated voice weight compares with the capacity.
                if (sampleRateMode == 3)
                {
                        // measure the realtime load and the peak level sample by sample
                        VoiceMixer mixer = scheduler;
                        double loudest = peakAmplitude;

                        mixer.stopped = !active;
                        mixer.seek(mixer.start);

                        int frameTotal = (int) (sampleRate * (mixer.end - mixer.start));
                        mixer.loudness = loudest;

                        // Starts one period before start, so the first frame adds exactly one
                        // sample period of load.
                        double lastTime = mixer.start - 1.0 / sampleRate;
                        // Capacity scales inversely with the rate: at 22050 Hz it is twice the
                        // calibration value.
                        double capacity = calibration * (44100.0 / sampleRate);
                        double maxSample = 0.0;
                        double minSample = 0.0;
                        mixer.load = 0.0;

                        // The voices are prepared with unit scale for measuring and prepared again
                        // with the real normalization at the end.
                        for (int v = 0; v < mixer.voices.length; v++)
                                mixer.voices[v].prepare(1.0);

                        exact:
                        {
                                for (int l = 0; l < frameTotal; l++)
                                {
                                        double activeLoad = 0.0;
                                        double sample = 0.0;

                                        SoundVoice voice = null;
                                        while ((voice = mixer.nextActiveVoice()) != null)
                                        {
                                                voice.advanceTo(mixer.time);
                                                sample += voice.sampleAt(mixer.time);
                                                activeLoad += voice.getWeight();
                                        }

                                        // Load integrates summed voice weight over elapsed time.
                                        // Loudness is load over capacity minus elapsed time:
                                        // capacity 10 and weight 20 held for 1 s gives 20 / 10 - 1
                                        // = 1.
                                        mixer.load += activeLoad * (mixer.time - lastTime);
                                        mixer.loudness = mixer.load / capacity - (mixer.time - mixer.start);

                                        if (mixer.loudness > loudest)
                                                loudest = mixer.loudness;

                                        if (sample < minSample)
                                                minSample = sample;
                                        else if (sample > maxSample)
                                                maxSample = sample;

                                        // A cancel sets stopped, and leaving the block here skips
                                        // storing peakLevel and loudness.
                                        if (mixer.stopped)
                                                break exact;

                                        lastTime = mixer.time;
                                        mixer.advance();
                                }

                                // The division leaves headroom: a peak sample of 0.45 gives a
                                // level of 0.5.
                                mixer.peakLevel = Math.max(Math.abs(minSample), Math.abs(maxSample)) / 0.9;
                                mixer.loudness = loudest;
                        }
                }
                else scheduler.render(peakAmplitude, safetyFactor);


                // Catches a cancel in either measurement path; the cleared buffer tells PlayThread
                // to stop.
                if (scheduler.stopped) {
                        active = false;
                        buffer = null;
                        return;
                }

                this.normalization = scheduler.peakLevel;
                this.peakAmplitude = scheduler.loudness;

                // Silence or no voices gives a zero peak, so 1.0 is used instead.
                if (this.normalization == 0.0)
                        this.normalization = 1.0;

                for (int i = 0; i < oscillators.length; i++)
                        oscillators[i].prepare(normalization);

                if (this.listener != null)
                        listener.precomputed();
        }

        public final void render()
        {
                // Restarts at the buffer start. This needs the scheduler and buffer that
                // precompute created.
                this.bytePos = 0;

                int totalFrames = (int) (sampleRate * (endTime - startTime));
                double offset;

                scheduler.seek(startTime);

                // min keeps the largest value above 1 and upper the smallest below -1, each with
                // the time it occurred, for the error report.
                double min = 1d, upper = -1d, minTime = 0, maxTime = 0;

                for (int l = 0; l < totalFrames; l++) 
                {
                        offset = 0d;

                        SoundVoice operator = null;
                        while ((operator = scheduler.nextActiveVoice()) != null) 
                        {
                                operator.advanceTo(scheduler.time);
                                offset += operator.sampleAt(scheduler.time);
                        }

                        // Clips to [-1, 1] after recording the worst overshoot on each side.
                        if (offset > 1d) 
                        {
                                if (offset > min) {
                                        min = offset;
                                        minTime = scheduler.time;
                                }
                                offset = 1D;
                        } 
                        else
                                if (offset < -1d) 
                                {
                                        if (offset < upper) {
                                                upper = offset;
                                                maxTime = scheduler.time;
                                        }
                                        offset = -1D;
                                }

                        // 16-bit sample, high byte first
                        int value = (int) Math.floor(offset * 32767d);

                        // 0.5 becomes floor(16383.5) = 16383, written as bytes 63 and -1; -1.0
                        // becomes -32767.
                        this.buffer[bytePos] = (byte) (value >> 8);
                        this.buffer[bytePos + 1] = (byte) value;

                        bytePos += 2;

                        // Checked every frame so a cancel stops within one sample. The null buffer
                        // makes getProgress return 0.
                        if (!active) {
                                buffer = null;
                                return;
                        }
                        
                        // Fires once per second of audio, at frames 0, sampleRate, 2 × sampleRate
                        // and so on, passing whole seconds rendered.
                        if ((l % (int) sampleRate) == 0 && listener != null)
                                listener.compute_progress( 
                                		(int)((double) l / (double) sampleRate), 
                                		startTime, endTime, peakAmplitude);
                
                        scheduler.advance();
                }

                // Only reports the overshoot; the clipped samples are already in the buffer.
                if (upper < -1.00 || min > 1.00)
                        System.err.print("computation error: peakAmp min: " 
                        		+ upper + " peakAmp max:" + min + " at: " + maxTime + " and "
                                + minTime);
        }

        /**
         * Releases each voice once rendering is done.
         */
        public final void finish() 
        {
              for (int j = 0; j < oscillators.length; j++) oscillators[j].unlock();
        }

        /**
         * The calibration runs first with calibration set to 1.0, so the nested renderer does not
         * calibrate again. It times a 44100 Hz render of a 20-second, two-sound test piece.
         */
        private synchronized void initialize(ContextProvider provider,
                        Collection selectedSounds, int sampleRateMode, PlaybackListener listener) {

                this.provider = provider;
                this.sampleRateMode = sampleRateMode;

                if (sampleRateMode == 0)
                        sampleRate = 11025;
                else if (sampleRateMode == 1)
                        sampleRate = 22050; 
                else
                        sampleRate = 44100; 

                if (!(calibration >= 1.0)) {

                        calibration = 1.0;
                        Piece whiteNoiseBurst = new Piece();
                        whiteNoiseBurst.setDuration(20);

                        SimpleSound loSound = new SimpleSound();
                        loSound.addPoint(0, 440);
                        loSound.addPoint(20, 880);
                        whiteNoiseBurst.addSound(loSound);

                        SimpleSound hiSound = new SimpleSound();
                        hiSound.addPoint(0, 4400);
                        hiSound.addPoint(20, 110);
                        whiteNoiseBurst.addSound(hiSound);

                        AudioRenderer noteRenderer = new AudioRenderer(
                                        whiteNoiseBurst,
                                        2);

                        noteRenderer.buffer = new byte[
                                (int) (noteRenderer.sampleRate 
                                                * (noteRenderer.endTime - noteRenderer.startTime)) << 1];

                        noteRenderer.precompute();

                        long noteMillis = System.currentTimeMillis();
                        noteRenderer.render();
                        double noteSeconds = (System.currentTimeMillis() - noteMillis) / 1000d;

                        noteRenderer.finish();

                        // A test rendered in 4 s gives 40 / 4 = 10. That drops to 8 with more than
                        // one processor, or to 5 with a single one.
                        calibration = 40d / (noteSeconds);

                        if (Runtime.getRuntime().availableProcessors() > 1)
                                calibration *= 0.8d;
                        else
                                calibration *= 0.5d;

                        String calibrationStatus = "System calibrated for "
                                        + Math.round(calibration * 10D) / 10D
                                        + " oscillators in realtime.";

                        if (AppContext.getInstance() != null) 
                        {
                                AppContext.getInstance().notifyStatus(2,
                                                calibrationStatus);
                        } 
                        else
                                System.err.println(calibrationStatus);
                }

                this.active = true;

                List voicesList = new ArrayList();

                // A non-empty selection whose size differs from the provider's sound list renders
                // only those sounds over their combined span. Otherwise the whole piece from 0 to
                // its duration is rendered.
                if (selectedSounds != null && !selectedSounds.isEmpty() 
                		&& selectedSounds.size() != this.provider.getSounds().size())
                {

                        // Inverted bounds, so the first sound's start and end replace both.
                        this.startTime = this.provider.getDuration();
                        this.endTime = 0.0;

                        this.oscillators = new SoundVoice[selectedSounds.size()];

                        Iterator soundArrayIterator = selectedSounds.iterator();

                        for (int soundIndex = 0; soundArrayIterator.hasNext()
                                        && soundIndex < this.oscillators.length; soundIndex++) 
                        {
                                Sound sound = (Sound) soundArrayIterator.next();

                                if (sound.getStart() < this.startTime)
                                        this.startTime = sound.getStart();

                                if (sound.getEnd() > this.endTime)
                                        this.endTime = sound.getEnd();

                                sound.makeOscillators(voicesList, this.provider);
                        }
                }
                else {
                        this.startTime = 0;
                        this.endTime = this.provider.getDuration();

                        List sounds = this.provider.getSounds();
                        for (int i = 0; i < sounds.size(); i++) 
                        {
                                Sound sound = (Sound) sounds.get(i);
                                sound.makeOscillators(voicesList, this.provider);
                        }
                }

                this.oscillators = (SoundVoice[]) voicesList
                                .toArray(new SoundVoice[voicesList.size()]);

                this.listener = listener;
        }

        /**
         * May be called from another thread. It also stops a VoiceMixer that is already measuring.
         */
        public final void cancel() 
        {
                this.active = false;
                if (scheduler != null)
                        scheduler.stopped = true;
        }

        public final byte[] getBuffer() 
        {
                return buffer;
        }

        public final float getProgress() 
        {
                // The field is read once, so a concurrent cancel that nulls it cannot strike
                // between the check and the division.
                byte[] current = buffer;
                if (current == null)
                        return 0.0f;

                return ((float) bytePos / (float) current.length);
        }

        public final long getPlayedSeconds() 
        {
                // Bytes become frames, then whole seconds: 88200 bytes at 22050 Hz give 2.
                return ((long) (bytePos / 2) / (long) sampleRate);
        }
}
