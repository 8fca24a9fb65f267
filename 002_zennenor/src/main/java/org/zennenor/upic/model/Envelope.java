/*
 * Builds a piecewise-linear envelope from time points and plays it back over a duration given to
 * its iterator. normalize() rescales point times to the unit interval and values so the maximum
 * becomes 1. When attack or release is set, it also splits the points into attack, sustain and
 * release arrays. A null sustainPoints marks those arrays as stale: every mutator clears it, and
 * normalize() must run before an iterator is used, because both iterator classes read the arrays
 * directly. iterator(dur) picks the plain iterator when attack and release are both zero,
 * otherwise the sectioned one.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.Context;

/**
 * Defines an Envelope for "scaling" some event or function over some period of time.
 * An Envelope has a series of time points that define how a function develops
 * over a duration given to its iterator.
 * <p>
 * An Envelope may also have an Attack period and a Release period.  When either is set,
 * the points are split into attack, sustain and release sections.
 * <p>
 * The sections must be recalculated if the points, the attack or the release change.
 */
public class Envelope extends TimeFunction {
    /**
     * Attack and release lengths, in the same units as the iterator duration; zero turns the
     * section off.
     */
    double attack = 0.0, release = 0.0;

    /**
     * Section arrays filled by normalize(); with attack and release both zero, only sustainPoints
     * is filled, holding the whole curve.
     */
    TimePoint[] attackPoints, sustainPoints, releasePoints;

    public static String defaultEnvelopeName = ":base:default";
    /**
     * Shared default: rises to 1 at 0.1, falls to 0.75 at 0.8 and to 0 at the end, with no attack
     * or release.
     */
    public static Envelope defaultEnvelope = new Envelope(defaultEnvelopeName);
    static {
        defaultEnvelope.addPoint(0.0, 0);
        defaultEnvelope.addPoint(0.1, 1);
        defaultEnvelope.addPoint(0.8, 0.75);
        defaultEnvelope.addPoint(1.0, 0);
    }
    
    public static Envelope flatEnvelope = new Envelope("flat");
    static {
        flatEnvelope.addPoint(0.0, 0);
        flatEnvelope.addPoint(0.1, 1);
        flatEnvelope.addPoint(0.9, 1);
        flatEnvelope.addPoint(1.0, 0);
        // After normalize() the flat envelope splits into attack (0,0),(0.015,1),(0.05,1), sustain
        // (0,1),(1,1) and release (0,1),(0.035,1),(0.05,0).
        flatEnvelope.setAttack(0.05);
        flatEnvelope.setRelease(0.05);
    }
    
    public Envelope() {
        this("");
    }
    
    public Envelope(String name) {
        super(name);
    }

    /**
     * Invalidate the computed sections so that they are rebuilt by normalize().
     */
    public void modified() {
        // Clearing sustainPoints alone is enough, since normalize() tests only that field.
        sustainPoints = null;
    }

    /* (non-Javadoc)
     * @see org.zennenor.upic.model.UObject#equals(java.lang.Object)
     */
    public boolean equals(Object arg0) {
        // Adds attack and release to the inherited comparison.
        if(!super.equals(arg0))
            return false;
        Envelope env = (Envelope)arg0;
        return env.attack == attack && env.release == release;
    }

    /**
     * Make sure the Envelope's points are normalized to the unit time period 
     * and that the sustain points are rebuilt if the attack or release have been changed.
     */
    public void normalize() {
        double xs = getEnd()-getStart();
        // Rebuilds when the time span is neither 0 nor already 1, or when the sections were
        // invalidated; a unit span with valid sections skips all work.
        if(xs != 0 && xs != 1 || sustainPoints == null) {
            // Values are divided by this maximum so the peak becomes 1; a nonzero minimum only
            // raises a status warning and processing goes on.
            double ym = maxVal();
            if(minVal() != 0)
                Context.get().setStatusInfo(3, "min val for envelope " + getName() + " is > 0. This should never happen.");
            List ala = new ArrayList(), rla = new ArrayList(), points = new ArrayList();
            TimePoint p0 = null;
            double start = getStart();
            // Rewrites each point from getPoint in place, then sorts it into a section; a point
            // whose time is not after the previous kept point is skipped.
            for(int i=0; i<this.points.size(); i++) {
                TimePoint p1 = getPoint(i);
                if(xs != 0)
                    p1.time = (p1.time-start)/xs;  // Normalize time here.
                if(ym != 0 && ym != 1) {
                    p1.value = p1.value/ym;  // Normalize value here.
                    p1.cachedY = Double.MIN_VALUE;  // Invalidate cached Y
                }
                // Compute Attack, Release and Sustain
                if(p0 == null || p0.time < p1.time) {
                    if(attack > 0 || release > 0) {  // Are we gonna do attack and release?
                        // Normalized time [0,1/3) is the attack, stretched to [0,attack]: with
                        // attack 0.05, t=0.1 becomes 0.015.
                        if(p1.time < 1.0/3.0 && attack > 0)
                            ala.add(new TimePoint(3.0*p1.time*attack, p1.value));
                        else {
                            // On the first point past 1/3, interpolates the curve at exactly 1/3
                            // and uses that value both to end the attack at time attack and to
                            // start the sustain at 0.
                            if(points.size() == 0 && p0 != null) {
                                // After the end of the attack.
                                double k = (1/3.0-p0.time)/(p1.time-p0.time);
                                TimePoint ap = new TimePoint(attack, k*p1.value+(1-k)*p0.value);
                                ala.add(ap);
                                points.add(new TimePoint(0, ap.value));
                            }
                            // With attack and release, 3t-1 maps [1/3,2/3] to [0,1]; with release
                            // only, 1.5t maps [0,2/3] to [0,1]. Without release,
                            // 1.5t-0.5 maps [1/3,1] to [0,1].
                            if(p1.time < 2.0/3.0 || release <= 0)
                                // We're in sustain time.
                                if(release > 0)
                                    points.add(new TimePoint(attack > 0 ? 3.0*p1.time-1.0 : 1.5*p1.time, p1.value));
                                else
                                    points.add(new TimePoint(1.5*p1.time-0.5, p1.value));
                            else {
                                // On the first point past 2/3, interpolates at 2/3 so the sustain
                                // ends at time 1 and the release starts at 0 with the same value.
                                if(rla.size() == 0 && p0 != null) {
                                    // At the beginning of the release section
                                    double k = (2/3.0-p0.time)/(p1.time-p0.time);
                                    TimePoint rp = new TimePoint(1.0, k*p1.value+(1-k)*p0.value);
                                    points.add(rp);
                                    rla.add(new TimePoint(0, rp.value));
                                }
                                // Release covers normalized [2/3,1], mapped to [0,release]: with
                                // release 0.05, t=0.9 gives 0.035.
                                rla.add(new TimePoint((3.0*p1.time-2.0)*release, p1.value));
                            }
                        }
                    } else
                        points.add(new TimePoint(p1.time, p1.value));
                    // Only kept points become the previous point, so interpolation weights never
                    // divide by a zero or negative gap.
                    p0 = p1;  // Set last norm point.
                }
            }
            attackPoints = (TimePoint[])ala.toArray(new TimePoint[ala.size()]);
            sustainPoints = (TimePoint[])points.toArray(new TimePoint[points.size()]);
            releasePoints = (TimePoint[])rla.toArray(new TimePoint[rla.size()]);
        }
    }

    /**
     * The choice is made once; changing attack or release later does not switch an existing
     * iterator's class.
     */
    public EnvIterator iterator(double dur) {
        if(attack == 0 && release == 0)
            return new EnvIterator(dur);
        else
            return new AtStartEnvIterator(dur);
    }

    public double getAttack() {
        return attack;
    }
    
    public void setAttack(double attack) {
        this.attack = attack;
        // Clearing sustainPoints forces the next normalize() to rebuild all three sections.
        sustainPoints = null;
    }

    public double getRelease() {
        return release;
    }
    
    public void setRelease(double release) {
        this.release = release;
        sustainPoints = null;
    }

    public void setPoints(List pl) {
        // A locked envelope ignores edits and keeps its sections valid.
        if(locked) return;
        sustainPoints = null;
        super.setPoints(pl);
    }

    public void setPoint(int i, TimePoint tp) {
        if(locked) return;
        sustainPoints = null;
        super.setPoint(i, tp);
    }

    public int insertPoint(double t, double v) {
        // Returns -1 instead of an index when locked.
        if(locked) return -1;
        sustainPoints = null;
        return super.insertPoint(t, v);
    }

    public void addPoint(double t, double v) {
        if(locked) return;
        sustainPoints = null;
        super.addPoint(t, v);
    }

    //
    // Iterator classes.
    //

    public class EnvIterator {
        /**
         * Cursor into sustainPoints; it only moves forward, so value and nextTime expect
         * non-decreasing times until reset().
         */
        int segment = 0;
        final double duration;
        
        EnvIterator(double tp) {
            duration = tp;
        }
        
        public void reset() {
            segment = 0;
        }
        
        public boolean hasNext() {
            // True while a point still lies after the cursor.
            return segment < sustainPoints.length;
        }
        
        public double value(double t) {
            // Maps seconds to normalized time, moves past points at or before it, then blends the
            // two neighbours. With the default envelope and dur 2, t=0.2 gives 0.1; the cursor
            // stops at (0.8,0.75) and k=0, so the result is 1.
            t /= duration;
            while(segment < sustainPoints.length && sustainPoints[segment].time <= t)
                segment++;
            // At this point we know that segment is my right neighbor, if he exists.
            if(segment < sustainPoints.length && segment > 0) {
                TimePoint p0 = sustainPoints[segment-1];
                TimePoint p1 = sustainPoints[segment];
                double k = (t-p0.time)/(p1.time-p0.time);
                return p0.value*(1-k)+p1.value*k;
            } else
                if(t == 0)
                    return sustainPoints[0].value;
            // Past the last point, or before the first at t>0, the value is 0.
            return 0;
        }

        public double nextTime(double t) {
            t /= duration;
            // Advances the shared cursor and returns the next point's time in seconds, or the full
            // duration when none remain.
            while(segment < sustainPoints.length && sustainPoints[segment].time <= t)
                segment++;
            if(segment < sustainPoints.length)
                return sustainPoints[segment].time*duration;
            else
                return duration;
        }

        public double peekNextTime(double t) {
            t /= duration;
            // Same search on a local copy, so the cursor is left unchanged.
            int psegment = segment;
            while(psegment < sustainPoints.length && sustainPoints[psegment].time <= t)
                psegment++;
            if(psegment < sustainPoints.length)
                return sustainPoints[psegment].time*duration;
            else
                return duration;
        }
    }
    
    class AtStartEnvIterator extends EnvIterator {
        /**
         * 0 attack, 1 sustain, 2 release, 3 finished; ss and rs are cursors in the sustain and
         * release arrays, while the inherited segment serves as the attack cursor.
         */
        int portion = 0;
        int ss, rs;
        final double sustain, lrelease, lattack;
        final double acomp, rcomp;  // Attack/release compression ratios
        
        AtStartEnvIterator(double dur) {
            super(dur);
            // When attack plus release would not fit, they are squeezed into 4/5 of the duration.
            // With attack=release=0.05 and dur 0.08, each gets 0.032, acomp=1.5625 and sustain
            // becomes 0.016.
            if(attack+release > dur) {
                // Now our comps are not 1.
                if(attack == 0) {             // Release only, so give it 4/5 of time
                    lattack = 0;
                    lrelease = 4.0*dur/5.0;
                    acomp = 1.0;
                    rcomp = release/lrelease;
                } else if(release == 0) {     // Attack only
                    lattack = 4.0*dur/5.0;
                    lrelease = 0;
                    acomp = attack/lattack;
                    rcomp = 1.0;
                } else {                      // Both 2/5 and 2/5
                    lattack = 2.0*dur/5.0;
                    lrelease = 2.0*dur/5.0;
                    acomp = attack/lattack;
                    rcomp = release/lrelease;
                }
            } else {
                lattack = attack;
                lrelease = release;
                acomp = 1.0;
                rcomp = 1.0;
            }
            // Whatever time the attack and release do not use goes to the sustain, so it is never
            // negative.
            sustain = dur-lattack-lrelease;
            // Must run after lattack is set, since the starting portion depends on it.
            reset();
        }
        
        public boolean hasNext() {
            // With a release, iteration lasts until the release cursor nears its last point;
            // otherwise until the sustain cursor does.
            if(release > 0)
                return portion < 2 || rs < releasePoints.length-1;
            else
                return portion < 1 || ss < sustainPoints.length-1;
        }
        
        public void reset() {
            if(lattack > 0)
                portion = 0;
            else
                portion = 1;
            ss = 0;
            rs = 0;
            super.reset();
        }
        
        public double value(double t) {
            // Times before the envelope's first point time give 0.
            if(t < getStart()) {
                return 0;
            } else if(t < lattack) {
                portion = 0;
                /* attack */
                t *= acomp;
                // t has been multiplied by acomp to land on attack-point times, which span 0 to
                // attack.
                while(segment < attackPoints.length && attackPoints[segment].time <= t)
                    segment++;
                if(segment <= 0)
                    return attackPoints[0].value;
                else if(segment < attackPoints.length) {
                    TimePoint p0 = attackPoints[segment-1];
                    TimePoint p1 = attackPoints[segment];
                    double k = (t-p0.time)/(p1.time-p0.time);
                    return p0.value*(1-k)+p1.value*k;
                } else {
                    return attackPoints[attackPoints.length-1].value;
                }
            } else if(t < lattack+sustain) {
                /* sustain */
                portion = 1;
                // Maps the sustain window onto the sustain points' 0..1 time range.
                t = (t-lattack)/sustain;
                while(ss < sustainPoints.length && sustainPoints[ss].time <= t)
                    ss++;
                if(ss <= 0) {
                    return sustainPoints[0].value;
                } else if(ss < sustainPoints.length) {
                    TimePoint p0 = sustainPoints[ss-1];
                    TimePoint p1 = sustainPoints[ss];
                    double k = (t-p0.time)/(p1.time-p0.time);
                    return p0.value*(1-k)+p1.value*k;
                }
                else
                    return sustainPoints[sustainPoints.length-1].value;
            } else if(t > duration || lrelease <= 0) {
                // Beyond the duration, or with no release, the envelope is finished and stays at
                // 0.
                rs = releasePoints.length+1;
                portion = 3;
                return 0;
            } else {
                portion = 2;
                /* release */
                t = (t-(duration-lrelease))*rcomp;
                // t is now measured from the release start and scaled by rcomp onto release-point
                // times.
                while(rs < releasePoints.length && releasePoints[rs].time <= t)
                    rs++;
                if(rs <= 0 && releasePoints.length > 0)
                    return releasePoints[0].value;
                else if(rs < releasePoints.length) {
                    TimePoint p0 = releasePoints[rs-1];
                    TimePoint p1 = releasePoints[rs];
                    double k = (t-p0.time)/(p1.time-p0.time);
                    return p0.value*(1-k)+p1.value*k;
                }
                else {
                    // Beyond last release point.
                    rs = releasePoints.length+1;
                    portion = 3;
                    return 0;
                }
            }
        }

        public double nextTime(double t) {
            // Tries the sections in order, so a time with no further attack point goes on to the
            // sustain and then the release search.
            if(t < lattack) {
                // Attack gives us a new time point.
                while(segment < attackPoints.length && attackPoints[segment].time <= t*acomp)
                    segment++;
                // Dividing by acomp turns an attack-point time back into iterator seconds.
                if(segment < attackPoints.length)
                    return attackPoints[segment].time/acomp;
            }
            if(t < lattack+sustain) {
                // In sustain.
                portion = 1;
                double st = (t-lattack)/sustain;
                while(ss < sustainPoints.length && sustainPoints[ss].time <= st)
                    ss++;
                if(ss < sustainPoints.length)
                    return sustainPoints[ss].time*sustain+lattack;
            }
            // Release-point times become seconds by dividing by rcomp and adding lattack+sustain,
            // which is where the release begins.
            if(t <= duration && lrelease > 0) {
                portion = 2;
                /* release */
                double rt = (t-(duration-lrelease))*rcomp;
                while(rs < releasePoints.length && releasePoints[rs].time <= rt)
                    rs++;
                if(rs < releasePoints.length)
                    return releasePoints[rs].time/rcomp+lattack+sustain;
            }
            // No section has a later point, so the iterator is marked finished and the duration is
            // returned.
            portion = 3;
            rs = releasePoints.length+1;
            return duration;
        }

        public double peekNextTime(double t) {
            // Same section search as nextTime but on local cursor copies, leaving portion and all
            // cursors unchanged.
            if(t < lattack) {
                // Attack gives us a new time point.
                int psegment = segment;
                while(psegment < attackPoints.length && attackPoints[psegment].time <= t*acomp)
                    psegment++;
                if(psegment < attackPoints.length)
                    return attackPoints[psegment].time/acomp;
            }
            if(t < lattack+sustain) {
                // In sustain.
                int pss = ss;
                double st = (t-lattack)/sustain;
                while(pss < sustainPoints.length && sustainPoints[pss].time <= st)
                    pss++;
                if(pss < sustainPoints.length)
                    return sustainPoints[pss].time*sustain+lattack;
            }
            if(t > duration || lrelease <= 0)
                return duration;
            else {
                /* release */
                int prs = rs;
                t = (t-(duration-lrelease))*rcomp;
                while(prs < releasePoints.length && releasePoints[prs].time <= t)
                    prs++;
                if(prs < releasePoints.length)
                    return releasePoints[prs].time/rcomp+lattack+sustain;
            }
            return duration;
        }
    }
}
