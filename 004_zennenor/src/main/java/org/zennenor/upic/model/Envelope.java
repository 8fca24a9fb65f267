/*
 * Holds an amplitude envelope as a time function with optional attack and release lengths.
 * normalize rescales the stored points in place to a 0..1 time span and a peak of 1, and when
 * attack or release is set it splits the curve at the thirds of that span into attack, middle and
 * release arrays. Every point-changing call clears normalizedPoints so the next normalize rebuilds
 * them. iterator then picks a plain EnvelopeIterator, or an EnvelopeCurve when attack or release
 * is non-zero.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.AppContext;

public class Envelope extends TimeFunction {
    TimePoint attackPoints[];
    TimePoint normalizedPoints[];
    TimePoint releasePoints[];
    double attack;
    double release;
    /**
     * Must stay declared before defaultEnvelope: static fields initialise in textual order, so
     * below it the default envelope would be built with a null name.
     */
    public static String defaultName = ":base:default";
    public static Envelope defaultEnvelope = new Envelope(defaultName);

    public Envelope() {
        this("");
    }

    public Envelope(String name) {
        super(name);
        attack = 0.0D;
        release = 0.0D;
    }

    public void modified() {
        normalizedPoints = null;
    }

    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        Envelope e = (Envelope) o;
        if (e.attack != attack || e.release != release)
            return false;
        else
            return true;
    }

    public void normalize() {
        double gap, start = getStart();
        // Rebuilds when the stored span is neither 0 nor 1 wide, or when the cached arrays were
        // cleared; a span of exactly 1 with arrays present counts as already normalized.
        if ((gap = getEnd() - start) != 0.0D && gap != 1.0D
            || normalizedPoints == null) {
        double amin, amax;
        amax = maxVal();
        if ((amin = minVal()) != 0.0D)
            AppContext.getInstance().notifyStatus(3, "min val for envelope " + getName()
                + " is > 0. This should never happen.");
        List att = new ArrayList();
        List rel = new ArrayList();
        List base = new ArrayList();
        TimePoint last = null;
        int i = 0;
        do {
        if (i >= points.size())
            break;
        TimePoint p = getPoint(i);
        // Points are changed in place, so after one pass the span is 0..1 and the guard above
        // skips the next call. Example: start 2, end 6, a point at 4 gets time 0.5.
        if (gap != 0.0D)
            p.time = (p.time - start) / gap;
        if (amax != 0.0D && amax != 1.0D) {
            p.frequency /= amax;
            p.linearCache = 4.9406564584124654E-324D;
        }
        // A point whose time does not exceed the previous kept point's time is dropped.
        if (last == null || last.time < p.time) {
        if (attack > 0.0D || release > 0.0D)
        if (p.time < 0.33333333333333331D && attack > 0.0D) {
            att.add(new TimePoint(3D * p.time * attack, p.frequency));
        } else {
        if (base.size() == 0 && last != null) {
            // interpolated point where the attack part ends
            double perc = (0.33333333333333331D - last.time)
                    / (p.time - last.time);
            TimePoint p1;
            att.add(p1 = new TimePoint(attack, perc
                    * p.frequency + (1.0D - perc) * last.frequency));
            base.add(new TimePoint(0.0D, p1.frequency));
        }
        if (p.time < 0.66666666666666663D || release <= 0.0D) {
        if (release > 0.0D) {
            // Maps the middle third onto 0..1, so t=0.5 gives 0.5; with no attack, the first two
            // thirds map onto 0..1.
            base.add(new TimePoint(attack > 0.0D ? 3D * p.time - 1.0D : 1.5D * p.time, p.frequency));
        } else {
            // Reached only when release is 0 and attack is positive, mapping 1/3..1 onto 0..1; t
            // 2/3 gives 0.5.
            base.add(new TimePoint(1.5D * p.time - 0.5D, p.frequency));
        }
        } else {
        if (rel.size() == 0 && last != null) {
            // interpolated point where the release part begins
            double perc = (0.66666666666666663D - last.time)
                    / (p.time - last.time);
            TimePoint p1;
            base.add(p1 = new TimePoint(1.0D, perc
                    * p.frequency + (1.0D - perc) * last.frequency));
            rel.add(new TimePoint(0.0D, p1.frequency));
        }
        // Maps 2/3..1 onto 0..release; with release 0.2, t 1 gives 0.2.
        rel.add(new TimePoint((3D * p.time - 2D) * release, p.frequency));
        }
        }
        else
            base.add(new TimePoint(p.time, p.frequency));
        last = p;
        }
        i++;
        } while (true);
        attackPoints = new TimePoint[att.size()];
        attackPoints = (TimePoint[]) att
            .toArray(attackPoints);
        normalizedPoints = new TimePoint[base.size()];
        normalizedPoints = (TimePoint[]) base
            .toArray(normalizedPoints);
        releasePoints = new TimePoint[rel.size()];
        releasePoints = (TimePoint[]) rel
            .toArray(releasePoints);
        }
    }

    public EnvelopeIterator iterator(double sampleRate) {
        if (attack == 0.0D && release == 0.0D)
            return new EnvelopeIterator(this, sampleRate);
        else
            return new EnvelopeCurve(this, sampleRate);
    }

    public double getAttack() {
        return attack;
    }

    public void setAttack(double attack) {
        this.attack = attack;
        normalizedPoints = null;
    }

    public double getRelease() {
        return release;
    }

    public void setRelease(double release) {
        this.release = release;
        normalizedPoints = null;
    }

    /**
     * A locked envelope ignores every point edit; insertPoint signals this by returning -1.
     */
    public void setPoints(List l) {
        if (locked)
            return;
        else {
            normalizedPoints = null;
            super.setPoints(l);
            return;
        }
    }

    public void setPoint(int no, TimePoint p) {
        if (locked)
            return;
        else {
            normalizedPoints = null;
            super.setPoint(no, p);
            return;
        }
    }

    public int insertPoint(double time, double frequency) {
        if (locked) {
            return -1;
        } else {
            normalizedPoints = null;
            int res = super.insertPoint(time, frequency);
            return res;
        }
    }

    public void addPoint(double time, double frequency) {
        if (locked) {
            return;
        } else {
            normalizedPoints = null;
            super.addPoint(time, frequency);
            return;
        }
    }

    static {
        // Default shape: rises from 0 to full at 0.1, falls to 0.75 by 0.8 and ends at 0 at 1.0.
        defaultEnvelope.addPoint(0.0D, 0.0D);
        defaultEnvelope.addPoint(0.10000000000000001D, 1.0D);
        defaultEnvelope.addPoint(0.80000000000000004D, 0.75D);
        defaultEnvelope.addPoint(1.0D, 0.0D);
    }
}
