/*
 * Abstract base for a sound built from other sounds. Subclasses supply the member count, member
 * access, start, end, move and resize. This class derives pitch range and duration from those, and
 * keeps a level and a list of interned tag strings. Interning is what lets hasTag compare tags by
 * reference. Cloning goes through bean serialization.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.beans.Bean;

public abstract class SoundGroup implements Sound {
	double level = 1.0;
	List tags = new ArrayList();

	public Object clone() {
		Bean bean = Bean.makeBean(this);
		if (bean != null)
			return bean.duplicateValue();
		else {
			// When no bean can be made, the object itself is returned, so the caller then shares
			// all state with the original.
			Bean.warning("Could not clone {1} by bean serialization.", this, null);
			return this;
		}
	}

	public boolean equals(Object o) {
		// The tag and level checks below run only after super.equals has accepted o.
		if (!super.equals(o))
			return false;
		SoundGroup sound = (SoundGroup) o;
		if (sound.tags.size() != tags.size())
			return false;
		for (int i = 0; i < tags.size(); i++) {
			if (!getTag(i).equals(sound.getTag(i)))
				return false;
		}
		return level == ((SoundGroup) o).getLevel();
	}

	public abstract int getSoundCount();

	public abstract Sound getSound(int i);

	public abstract double getStart();

	public abstract double getEnd();

	/** Maximum pitch value over all sounds of this group */
	public double maxVal() {
		// Starts at -Double.MAX_VALUE so that any member's value replaces it; with no members,
		// that value is returned.
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < getSoundCount(); i++) {
			double val = getSound(i).maxVal();
			if (val > max)
				max = val;
		}
		return max;
	}

	public double minVal() {
		double min = Double.MAX_VALUE;
		for (int i = 0; i < getSoundCount(); i++) {
			double val = getSound(i).minVal();
			if (val < min)
				min = val;
		}
		return min;
	}

	public double getDuration() {
		return getEnd() - getStart();
	}

	public abstract void move(Sound original, double dtime, double dpitch, Sound.Snapper snapper);
	public abstract boolean resize(Sound original, double dwidth, double duration, double x1, double winWidth, boolean snapping, int edge, Sound.Snapper snapper);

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
	 * Keeps the given list itself and interns each entry in place, so every element must be a
	 * String.
	 */
	public void setTags(List l) {
		tags = l;
		for (int i = 0; i < tags.size(); i++)
			tags.set(i, ((String) tags.get(i)).intern());
	}

	/**
	 * A null s removes the tag at i. An index at or past the end appends, so the tag can end up at
	 * a lower index than i.
	 */
	public void setTag(int i, String s) {
		if (s == null)
			tags.remove(i);
		else {
			if (i < tags.size())
				tags.set(i, s.intern());
			else
				tags.add(s.intern());
		}
	}

	public String getTag(int i) {
		return (String) tags.get(i);
	}

	public int getTagCount() {
		return tags.size();
	}

	public boolean hasTag(String tag) {
		for (int i = 0; i < tags.size(); i++) {
			// Compares by reference, so it matches only the same interned instance, such as a
			// string literal or the result of intern().
			if (tags.get(i) == tag)
				return true;
		}
		return false;
	}
}
