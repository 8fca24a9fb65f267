/*
 * A drawn sound: the time points inherited from TimeFunction plus a level, envelope and waveform
 * names, and a list of interned tags. makeOscillators asks the context for links whose from-name
 * is this sound and emits a SoundVoice only when there are none, so a sound that modulates others
 * plays no voice of its own. move and resize rewrite each point from the matching point of a
 * snapshot clip, so the clip needs at least as many points as this sound. reparent qualifies names
 * that lack a leading ":" with a library prefix.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

public class SimpleSound extends TimeFunction 
    implements Sound {

    private double level;
    private String envelopeName;
    private String waveformName;
    private List tags;
    
    
    public SimpleSound() {
        super();
        level = 1;
        envelopeName = "base:default";
        waveformName = "base:Sine";
        tags = new ArrayList();
    }

    /**
     * Returns the number of voices added to l, 1 or 0; any non-null list from getModulating, even
     * an empty one, counts as modulating.
     */
    public int makeOscillators(List l, ContextProvider p)
    {
        ArrayList v;
        if ((v = p.getModulating(this)) == null) {
            l.add(new SoundVoice(this, p));
            return 1;
        } 
        return 0;
    }

    /**
     * A name without a leading ":" gets libName prepended, and one with it loses the colon.
     * Example: with libName "lib:", "env" becomes "lib:env" and ":other:env" becomes "other:env".
     */
    public void reparent(String libName, ContextProvider provider) {

        // Default to provider's default library
        if (!envelopeName.startsWith(":")) {
            envelopeName = libName + envelopeName;
        } else {
            envelopeName = envelopeName.substring(1, envelopeName.length());
        }

        // Default to provider's default library
        if (!waveformName.startsWith(":")) {
            waveformName = libName + waveformName;
        } else {
            waveformName = waveformName.substring(1, waveformName.length());
        }

    }


    /**
     * Point i is set from the clip's point i: its time shifted by dt and, when dg is nonzero, its
     * frequency shifted by dg on the linear scale and converted back. Example: a clip point at t
     * 1.0 with dt 0.5 ends at 1.5. Each moved point is passed to listener when one is given.
     */
    public void move(Sound clip, double dt, double dg, TimePointListener listener) {
    
        SimpleSound c = (SimpleSound)clip;
        TimePoint p;
        TimePoint n;

        int numPoints = getPointCount();
        for (int i = 0; i < numPoints; i++) {

            p = c.getPoint(i);
            n = getPoint(i);
            n.setT(p.getT() + dt);
            if (dg != 0) {
                n.setF(TimePoint.linearToF(p.getLinearF() + dg));
            }
            if (listener != null) listener.accept(n);
        }

    }

    

    /**
     * dt takes priority over dg. Times scale about start by (duration - dt)/duration for corner 0
     * and by (duration + dt)/duration otherwise. Example: start 2, duration 4, clip point at 6, dt
     * 1, corner 0 gives 2 + 4*3/4 = 5. For dg, start and duration act as origin and span on the
     * linear frequency scale, with + for corner 1.
     */
    public boolean resize(Sound clip, double dt, double dg, double start, double duration, 
        boolean keepx, int cornerIndex, TimePointListener listener) {
        SimpleSound c = (SimpleSound)clip;
        TimePoint p;
        TimePoint n;

        boolean mirrored = false;

        int numPoints = getPointCount();
        for (int i = 0; i < numPoints; i++) {

            p = c.getPoint(i);
            n = getPoint(i);
            if (dt != 0) {
                if (cornerIndex == 0) {
                    n.setT(start + (p.getT() - start) * (duration - dt) / duration); 
                } else {
                    n.setT(start + (p.getT() - start) * (duration + dt) / duration); 
                }
            } else if (dg != 0) {
                if (cornerIndex == 1) {
                    n.setF(TimePoint.linearToF(start + (p.getLinearF() - start) * (duration + dg) / duration)); 
                } else {
                    n.setF(TimePoint.linearToF(start + (p.getLinearF() - start) * (duration - dg) / duration)); 
                }
            }
            if (listener != null) listener.accept(n);
        }

        // When scaling pushed the end before the start, point times are reversed pairwise so they
        // run forward again, with frequencies swapped too unless keepx, and the result is true.
        // With an odd point count the middle point stays put.
        if (getEnd() < getStart()) {
            mirrored = true;
            for (int i = 0; i < numPoints / 2; i++) {
                TimePoint low  = getPoint(i);
                TimePoint high = getPoint(numPoints - 1 - i);
                double t = low.getT();

                low.setT(high.getT());
                high.setT(t);

                if (!keepx) {
                    double f = low.getF();
                    low.setF(high.getF());
                    high.setF(f);
                }
            }
        } else if (keepx) {
            mirrored = false;
            for (int i = 0; i < numPoints / 2; i++) {
                TimePoint low  = getPoint(i);
                TimePoint high = getPoint(numPoints - 1 - i);
                double f = low.getF();
                low.setF(high.getF());
                high.setF(f);
            }
        }

        return mirrored;

    }


    /**
     * Beyond the superclass test, the tags must match in order, and the level and both names must
     * be equal.
     */
    public boolean equals(Object obj) {
        if (!super.equals(obj)) return false;

        if (((SimpleSound)obj).tags.size() != tags.size()) return false;

        for (int i = 0; i < tags.size(); i++) {
            if (!getTag(i).equals(((SimpleSound)obj).getTag(i))) return false;
        }
        
        if (level != ((SimpleSound)obj).level ||
            !envelopeName.equals(((SimpleSound)obj).envelopeName) ||
            !waveformName.equals(((SimpleSound)obj).waveformName)) return false;


        return true;
    }
    

    public void setLevel(double v) {
        level = v;
    }

    public double getLevel() {
        return level;
    }

    public List getTags() {
        return tags;
    }

    /**
     * Interns each tag in place within the given list, which then becomes this sound's list.
     */
    public void setTags(List tags) {
        this.tags = tags;
        for(int i = 0; i < tags.size(); i++) {
            tags.set(i, ((String)tags.get(i)).intern());
        }
    }

    /**
     * A null s removes tag i, an index inside the list replaces that tag, and any larger index
     * appends.
     */
    public void setTag(int i, String s) {
        if (s == null) {
            tags.remove(i);
        } else if (i < tags.size()) {
            tags.set(i, s.intern());
        } else {
            tags.add(s.intern());
        }
    }
    
    public String getTag(int i) {
        return (String) tags.get(i);
    }
    
    public int getTagCount() {
        return tags.size();
    }
    
    /**
     * Compares the tags by value, so s need not be interned.
     */
    public boolean hasTag(String s) {
        for (int i = 0; i < tags.size(); i++) {
            if (s != null && s.equals(tags.get(i))) return true;
        }
        return false;
    }
    
    
    public String getEnvelope() {
        return envelopeName;
    }
    
    public void setEnvelope(String s) {
        envelopeName = s;
    }
    
    /**
     * Stores the full name that Piece.pathToFullName builds from the tree path.
     */
    public void setEnvelope(TreePath p) {
        envelopeName = Piece.pathToFullName(p);
    }
    
    public String getWaveform() {
        return waveformName;
    }
    
    public void setWaveform(String s) {
        waveformName = s;
    }
    
    public void setWaveform(TreePath p) {
        waveformName = Piece.pathToFullName(p);
    }


}
