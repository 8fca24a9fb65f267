/*
 * A drawn sound built on TimeFunction's points. It holds names of a waveform and an envelope that
 * the context resolves, and it can be moved from an original copy, turned into an oscillator and
 * have its names prefixed.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawn sound: a pitch line (frequencies in Hz over time) played with a waveform and an envelope
 * at a level.
 */
public class SimpleSound extends TimeFunction implements Sound {
    private String waveform = "";
    private String envelope = "";
    private double level = 1.0;
    private List tags = new ArrayList();

    public SimpleSound() {
    }

    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        SimpleSound s = (SimpleSound) o;
        return level == s.level && waveform.equals(s.waveform) && envelope.equals(s.envelope) && tags.equals(s.tags);
    }

    public String getWaveform() {
        return waveform;
    }

    public void setWaveform(String waveform) {
        this.waveform = waveform;
    }

    public String getEnvelope() {
        return envelope;
    }

    public void setEnvelope(String envelope) {
        this.envelope = envelope;
    }

    public double getLevel() {
        return level;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    public List getTags() {
        return tags;
    }

    public void setTags(List tags) {
        this.tags = tags;
    }

    public String getTag(int i) {
        return (String) tags.get(i);
    }

    public int getTagCount() {
        return tags.size();
    }

    public void move(Sound original, double dtime, double dpitch, TimePointVisitor snapper) {
        SimpleSound from = (SimpleSound) original;
        // Points are paired by index up to the shorter count. Every position is recomputed from
        // the original, so repeated drags do not pile up offsets.
        for (int i = 0; i < getPointCount() && i < from.getPointCount(); i++) {
            TimePoint source = from.getPoint(i);
            TimePoint target = getPoint(i);
            target.time = source.time + dtime;
            // The pitch is shifted on the linear axis and turned back into a frequency. The
            // snapper then sees each finished point.
            target.value = TimePoint.linearToF(source.getLinearF() + dpitch);
            if (snapper != null)
                snapper.accept(target);
        }
    }

    public void makeOscillators(List oscillators, ContextProvider context) {
        // A line of one point, or none, makes no oscillator.
        if (getPointCount() > 1)
            oscillators.add(new Oscillator(this, context));
    }

    /**
     * Names that are not absolute (no leading ':') get the prefix.
     */
    public void reparent(String prefix, Piece piece) {
        // With prefix "lib:", "bell" becomes "lib:bell" while ":bell" stays as it is. An empty
        // name also gets the prefix.
        if (!waveform.startsWith(":"))
            waveform = prefix + waveform;
        if (!envelope.startsWith(":"))
            envelope = prefix + envelope;
    }
}
