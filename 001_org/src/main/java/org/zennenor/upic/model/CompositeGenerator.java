/*
 * Acts as a single oscillator that sums the SoundVoices built from a composite waveform's sounds.
 * reset must run before sample, since it creates the OscillatorScheduler and prepares each voice.
 * Sample times must then rise, because the scheduler and each voice only move forward until the
 * next reset.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** To optimize computation, oscillators are scheduled and rendered by an OscillatorScheduler. */

final class CompositeGenerator extends Oscillator
{
    private double start, end;
    OscillatorScheduler scheduler;
    private SoundVoice[] oscillators;
    private final CompositeWaveform waveform;
    
    CompositeGenerator(CompositeWaveform w, SoundVoice container)
    {
        waveform = w;
        
        if (container == null)
        {
            start = 0;
            end = w.getDuration();
        }
        else
        {
            start = container.startTime();
            end = container.endTime();
        }
        
        List v = new ArrayList();
        
        for (int i = 0; i < w.getSoundCount(); ++i)
            w.getSound(i).makeOscillators(v, w);
        
        oscillators = (SoundVoice[]) v.toArray(new SoundVoice[v.size()]);
        // The scheduler's activateDue stops at the first voice that starts after the current time,
        // so voices with earlier starts must come first.
        Arrays.sort(oscillators, new WaveformComparator());
        
        if (container != null)
        {            // Combine the container, if applicable
            // Example: a 2 s container over a 4 s waveform gives tScale 0.5, which halves each
            // voice's times, and the default pitch is subtracted from the summed levels.
            for (int i = 0; i < oscillators.length; ++i)
                oscillators[i].combine(
                        container, container.duration / w.getDuration(), w.getDefaultPitch());
        }
        
        if (w.cachedFactor < 0)
            w.rebuildIndex();
    }
    
    public final void reset()
    {
        
        if (scheduler == null)
        {
            final double MAX_STEP = 1e-3;
            scheduler = new OscillatorScheduler(oscillators, MAX_STEP, start, end);
        }
        
        for (int i = 0; i < oscillators.length; ++i)
            oscillators[i].prepare(waveform.peakLevel);
        scheduler.reset(start);
    }
    
    /** Has no effect; the phase is not used. */
    
    public final void setPhase(double p)
    {
    }
    
    public final double sample(double level, double time, double offset)
    {
        
        // Ended voices are dropped before due ones are added, and cursor is cleared so nextActive
        // walks the active set from its start.
        scheduler.time = time;
        scheduler.deactivateEnded();
        scheduler.activateDue();
        scheduler.cursor = 0;
        double amp = 0;
        SoundVoice ev;
        
        while ((ev = scheduler.nextActive()) != null)
        {
            ev.seek(time);
            amp += ev.renderSample(time, offset);
        }

        return amp;
    }
}
