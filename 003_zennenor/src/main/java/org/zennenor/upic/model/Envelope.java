package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An amplitude envelope drawn as points over its span. Without attack and release times the span
 * is stretched over the whole sound. With them, the first third of the span plays over attackTime
 * seconds, the last third over releaseTime seconds, and the middle third fills the rest.
 */
public class Envelope extends TimeFunction {
    public double attackTime;
    public double releaseTime;

    /** Set by normalize(): attack and release times in seconds, sustain times from 0 to 1. */
    public TimePoint[] attackPoints;
    public TimePoint[] sustainPoints;
    public TimePoint[] releasePoints;

    /** Used when a sound names no envelope that can be found. */
    public static final Envelope defaultEnvelope = new Envelope("default");

    static {
        defaultEnvelope.addPoint(0.0, 0.0);
        defaultEnvelope.addPoint(0.1, 1.0);
        defaultEnvelope.addPoint(0.8, 0.75);
        defaultEnvelope.addPoint(1.0, 0.0);
    }

    public Envelope() {
        this("");
    }

    public Envelope(String name) {
        super(name);
    }

    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        Envelope e = (Envelope) o;
        return attackTime == e.attackTime && releaseTime == e.releaseTime;
    }

    public double getAttackTime() {
        return attackTime;
    }

    public void setAttackTime(double attackTime) {
        this.attackTime = attackTime;
    }

    public double getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(double releaseTime) {
        this.releaseTime = releaseTime;
    }

    /**
     * Splits the points into the attack, sustain and release stages, with the span scaled to 0..1
     * and the values divided by the largest one. The points themselves are left unchanged.
     */
    public void normalize() {
        List attack = new ArrayList(), sustain = new ArrayList(), release = new ArrayList();
        int n = getPointCount();
        double max = (n > 0) ? maxVal() : 1.0;
        if (max <= 0)
            max = 1.0;
        double span = (n > 1) ? getEnd() - getStart() : 0.0;
        // the shape's first third is the attack, its last third the release, when they have a time
        double a = (attackTime > 0) ? 1.0 / 3 : 0.0;
        double r = (releaseTime > 0) ? 2.0 / 3 : 1.0;
        double s = 0, u = 0;
        for (int i = 0; i < n; i++) {
            double t = (span > 0) ? (getPoint(i).time - getStart()) / span : 0.0;
            double v = getPoint(i).value / max;
            if (i > 0) {
                // the stage boundaries get an interpolated point in both stages
                if (s < a && t >= a)
                    addBoundary(attack, attackTime, sustain, u + (v - u) * (a - s) / (t - s));
                if (r < 1.0 && s < r && t >= r)
                    addBoundary(sustain, 1.0, release, u + (v - u) * (r - s) / (t - s));
            }
            if (t < a)
                attack.add(new TimePoint(t / a * attackTime, v));
            else if (t < r || r == 1.0)
                sustain.add(new TimePoint((t - a) / (r - a), v));
            else
                release.add(new TimePoint((t - r) / (1 - r) * releaseTime, v));
            s = t;
            u = v;
        }
        if (sustain.isEmpty()) {
            sustain.add(new TimePoint(0.0, n == 0 ? 1.0 : u));
            sustain.add(new TimePoint(1.0, n == 0 ? 1.0 : u));
        }
        attackPoints = (TimePoint[]) attack.toArray(new TimePoint[attack.size()]);
        sustainPoints = (TimePoint[]) sustain.toArray(new TimePoint[sustain.size()]);
        releasePoints = (TimePoint[]) release.toArray(new TimePoint[release.size()]);
    }

    private static void addBoundary(List before, double end, List after, double value) {
        before.add(new TimePoint(end, value));
        after.add(new TimePoint(0.0, value));
    }

    /**
     * An iterator giving the envelope's value over a sound of the given duration.
     */
    public EnvelopeIterator iterator(double duration) {
        normalize();
        return new EnvelopeSource(this, duration);
    }
}
