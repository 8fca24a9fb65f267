/*
 * Base for grouped sounds that keeps the tag list and level itself and leaves membership and
 * timing to subclasses through getSoundCount, getSound, getStart, getEnd, move and resize. The
 * value range folds over the members, and duration is derived from the abstract start and end.
 * Tags are interned by both setters so hasTag can compare by identity.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.beans.BeanNode;

/**
 * A sound group groups sounds. Its properties are its tags and level.
 */
public abstract class SoundGroup implements Sound {
    double level = 1.0;
    private List tags = new ArrayList();

    /**
     * Copies through bean serialization; when no bean node exists it reports an error and returns
     * this same object, so the caller gets no copy.
     */
    public Object clone() {
	BeanNode n = BeanNode.forBean(this);
	if (n != null) return n.copy();
	BeanNode.reportError("Could not clone {1} by bean serialization.", this, null);
	return this;
    }

    public boolean equals(Object o) {
	if (!super.equals(o)) return false;
	SoundGroup sg = (SoundGroup)o;
	if (sg.tags.size() != tags.size()) return false;
	for (int i = 0; i < tags.size(); i++) {
	    if (!getTag(i).equals(sg.getTag(i))) return false;
	}
	if (level != ((SoundGroup)o).getLevel()) return false;
	return true;
    }

    public abstract int getSoundCount();
    public abstract Sound getSound(int i);
    public abstract double getStart();
    public abstract double getEnd();
    public abstract void move(Sound template, double oldParent, double parentT,
			      TimePointListener listener);
    public abstract boolean resize(Sound template, double factor, double tTrans, double maxTime, double duration, boolean invert, int resizeMode, TimePointListener listener);

    public double maxVal() {
	// An empty group returns -Double.MAX_VALUE.
	double maxval = -Double.MAX_VALUE;
	for (int i = 0; i < getSoundCount(); i++) {
	    double m = getSound(i).maxVal();
	    if (maxval < m) maxval = m;
	}
	return maxval;
    }

    public double minVal() {
	double minval = Double.MAX_VALUE;
	for (int i = 0; i < getSoundCount(); i++) {
	    double m = getSound(i).minVal();
	    if (minval > m) minval = m;
	}
	return minval;
    }

    public double getDuration() {
	return getEnd() - getStart();
    }

    public double getLevel() {
	return level;
    }

    public void setLevel(double l) {
	level = l;
    }

    public List getTags() {
	return tags;
    }

    /**
     * Keeps the given list itself and interns each element in place, so every element must be a
     * String.
     */
    public void setTags(List l) {
	tags = l;
	for (int i = 0; i < l.size(); i++) 
	    l.set(i, ((String)l.get(i)).intern());
    }

    /**
     * A null tag removes the entry at i; an index at or past the end appends the tag instead of
     * placing it at i.
     */
    public void setTag(int i, String tag) {
	if (tag == null) {
	    tags.remove(i);
	} else {
	    if (i < tags.size()) tags.set(i, tag.intern());
	    else tags.add(tag.intern());
	}
    }
	
    public String getTag(int i) {
	return (String)tags.get(i);
    }

    public int getTagCount() {
	return tags.size();
    }

    /** Tags are interned, so identity comparison is used. */
    public boolean hasTag(String s) {
	// The argument must be interned too: an equal but separate String is not found.
	for (int i = 0; i < tags.size(); i++) 
	    if (tags.get(i) == s) return true;
	return false;
    }
}
