/*
 * Holds a context's list of Sound instances and list of Link instances, keeps lookups over them
 * that are rebuilt when needed, and caches span and level measures. Three HashMaps index sounds by
 * name and links by source name and by destination name. indexDirty marks them stale, and every
 * name-based lookup rebuilds them first, while setSound and refreshSoundName patch them in place.
 * compute() fills duration, value and level bounds and is skipped until the computed flag is
 * cleared, which setSound, setSounds, setContext, reparent and markDirty do. Envelope, Waveform,
 * template and waveform-list lookups are passed up the parent chain and return null at a root.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zennenor.util.beans.Bean;

/** The default implementation of ContextProvider.
 * Use this as a base implementation only; do NOT compare class to class,
 * and use instead a ContextProvider interface.
 * @see ContextProvider
 */
public class DefaultContextProvider extends DefaultPieceElement implements ContextProvider {

	/** The list containing 1st level sound children.
	 * Filled in as Sound instances.
	 * Modify with care.
	 */
	List sounds;
	/** A list containing 1st level Link instances.
	 * Filled in as Link instances.
	 * Modify with care.
	 */
	private List modulators = new ArrayList();

    /**
     * Compared in equals and overwritten by computeDefaultPitch; starts at 1.
     */
    private double defaultPitch = 1.0d;	
	/** Is the name/sound index dirty? */
    private boolean indexDirty = true;
	/** A hash map of, per sound name, the list of Link instances whose source is that sound.
	 */
    private HashMap modulatingMap = new HashMap();
	/** A hash map of, per sound name, the list of Link instances whose destination is that sound.
	 */
    private HashMap modulatorMap = new HashMap();
	/** An index of sounds, by their name.
	 * Used for various index operations.
	 */
	private HashMap soundsByName = new HashMap();

	/**
	 * compute() does nothing while this is true; changes to the sounds or the parent clear it so
	 * the measures below are refreshed.
	 */
	boolean computed = false;
	private double duration;
	private double maxValue;
	private double minValue;
	private double maxLevel;
	private double minLevel;
	/**
	 * Enclosing context; null for a root, which ends the walks in getRoot and prefix and makes the
	 * delegated lookups return null.
	 */
	private ContextProvider parent;
    
    public DefaultContextProvider() {
        sounds = new ArrayList();
    }
	/** Constructs a context given its name. */
	public DefaultContextProvider(String n) {
        super(n);
        sounds = new ArrayList();
    }
	
	/**
	 * Scans every sound once: duration becomes the latest end time, not end minus earliest start,
	 * so sounds ending at 2 and 5 give 5. maxValue starts at 0 and so never drops below it. With
	 * no sounds, minValue stays at Double.MAX_VALUE and both levels fall back to 1; maxLevel also
	 * falls back to 1 when no level is positive.
	 */
	public void compute() {
		if (computed) return;
		computed = true;
		
		double start = Double.MAX_VALUE;
		double end = Double.MIN_VALUE;
		double mx = 0;
		double mn = Double.MAX_VALUE;
		double maxL = 0;
		double minL = Double.MAX_VALUE;
		for (int i=0; i<sounds.size(); ++i) {
			Sound s = getSound(i);
			if (s.getStart() < start) start = s.getStart();
			if (s.getEnd() > end) end = s.getEnd();

			double temp = s.minVal();
			if (temp < mn) mn = temp;
			temp = s.maxVal();
			if (temp > mx) mx = temp;

			if (s.getLevel() > maxL) maxL = s.getLevel();
			if (s.getLevel() < minL) minL = s.getLevel();
		}
		if (sounds.size() == 0) duration = 0;
		else duration = end;

		minValue = mn; maxValue = mx;
		maxLevel = maxL > 0 ? maxL : 1;
		minLevel = minL < Double.MAX_VALUE ? minL : 1;
    }

	/**
	 * Shifts every sound left by the earliest start so the first one begins at 0, and sets
	 * duration to the span: sounds spanning 2 to 7 are each moved by -2 and duration becomes 5.
	 * Returns without touching duration when the earliest start is already 0.
	 */
	public void adjust() {
		double start = Double.MAX_VALUE;
		double end = Double.MIN_VALUE;
		for (int i=0; i<sounds.size(); ++i) {
			Sound s = getSound(i);
			if (s.getStart() < start) start = s.getStart();
			if (s.getEnd() > end) end = s.getEnd();
		}
		
		if (start == 0) return;

		// With no sounds, start is still Double.MAX_VALUE, so the early return is not taken and
		// duration is set to 0.
		if (sounds.size() == 0) {
			duration = 0;
		}
		else {
			for (int i=0; i<sounds.size(); ++i) {
				Sound s = getSound(i);
				s.move(s, -start, 0, null);
			}
			duration = end - start;
		}
	}

	/**
	 * Sounds and links are compared position by position, so two contexts holding the same
	 * elements in a different order are unequal.
	 */
	public boolean equals(Object obj) {
		if (!super.equals(obj)) return false;
		DefaultContextProvider other = (DefaultContextProvider) obj;
		if (other.getSoundCount() != getSoundCount()) return false;
		if (!name.equals(other.getName())) return false;
		if (defaultPitch != other.defaultPitch) return false;
		for (int i=0; i<getSoundCount(); ++i) {
			if (!getSound(i).equals(other.getSound(i)))
				return false;
		}
		if (other.modulators.size() != modulators.size())
			return false;
		for (int i=0; i<modulators.size(); ++i) {
			if (!modulators.get(i).equals(other.modulators.get(i)))
				return false;
		}
		return true;
	}

	/**
	 * The clone is given the same parent reference, so it resolves envelopes and waveforms through
	 * the same enclosing context.
	 */
	public Object clone() {
		DefaultContextProvider piece = (DefaultContextProvider)super.clone();
		piece.parent = parent;
		return piece;
	}

	public ContextProvider getParent() {
		return parent;
	}

	/**
	 * Walks up the parent chain recursively; a context with no parent is its own root.
	 */
	public ContextProvider getRoot() {
		if (parent != null) return parent.getRoot();
		else return this;
	}

	public double minVal() { return minValue; }

	public double maxVal() { return maxValue; }

	public Sound getSound(int i) {
        return (Sound)sounds.get(i);
    }

	/** Retrieves the index of a sound in the context. */
	public int getSoundIndex(Sound s) {
		// Matches by identity, not equals, and returns -1 when the sound is absent.
		for (int i=0; i<sounds.size(); ++i) {
			if (s == sounds.get(i)) return i;
		}
		return -1;
	}

	/** Retrieves a Sound instance by name.
	 * @param name the name of the Sound instance.
	 */
	public final Sound getSound(String name) {
		// Returns null for an unknown name and for any sound with an empty name, since empty names
		// are never put in the index.
		if (indexDirty) rebuildIndex();
		return (Sound)soundsByName.get(name);
	}
        
	/**
	 * Handles three cases. A null s2 removes the sound at i, drops its name and link entries, and
	 * detaches a SoundInstance from this model. An index within the list replaces that sound. Any
	 * larger index appends s2 at the end rather than at i. The indexes are patched in place here
	 * instead of being marked stale, and the measures are recomputed at the end.
	 */
	public void setSound(int i, Sound s2) {
		if (s2 == null) {
			Sound s = (Sound)sounds.get(i);
			reindexSound(s, null);
			soundsByName.remove(s.getName());
			if (s instanceof SoundInstance) ((SoundInstance)s).initModel(null);
			sounds.remove(i);
		} else if (i < sounds.size()) {
			Sound s = getSound(i);
			reindexSound(s, s2);
			soundsByName.remove(s.getName());
			if (!"".equals(s2.getName())) soundsByName.put(s2.getName(), s2);
			sounds.set(i, s2);
		} else {
			if (!"".equals(s2.getName())) soundsByName.put(s2.getName(), s2);
			reindexSound(null, s2);

			sounds.add(s2);
		}
		// In the removal case s2 is null, so nothing is attached.
		if (s2 instanceof SoundInstance) ((SoundInstance)s2).initModel(this);
		
		computed = false;
		compute();
	}
        
    public int getSoundCount() {
        return sounds.size();
    }

	public double getDuration() { return duration; }
        
    public double getDefaultPitch() {
        return defaultPitch;
    }
    /**
     * Takes the smallest minVal among sounds that are the source of no link, starting from 44100,
     * so with no such sound the pitch becomes 44100. If sound A has minVal 220 and sound B has
     * minVal 110, and B modulates A, the result is 220.
     */
    public void computeDefaultPitch() {
        double def = 44100;
        for (int i=0; i<sounds.size(); ++i) {
            Sound s = getSound(i);
            List l = getModulating(s);
            if (l == null || l.isEmpty()) {
                if (s.minVal() < def) def = s.minVal();
            }
        }
        this.setDefaultPitch(def);
    }
    public void setDefaultPitch(double v) {
        this.defaultPitch = v;
    }
    
    public List getSounds() {
        return sounds;
    }
	/**
	 * Stores the given list itself, attaches each SoundInstance to this context, then marks the
	 * indexes stale and recomputes.
	 */
	public void setSounds(List newSounds) {
        sounds = newSounds;
		for (int i=0; i<sounds.size(); ++i) {
			Sound s = (Sound)sounds.get(i);
			if (s instanceof SoundInstance)
				((SoundInstance)s).initModel(this);
		}
		indexDirty = true;
		computed = false;
		compute();
    }

	public double getMaxLevel() { return maxLevel; }
	public double getMinLevel() { return minLevel; }

	public List getModulators() {
        return modulators;
    }

	/**
	 * Only marks the indexes stale; the cached measures are not recomputed.
	 */
	public void setModulators(List newLinks) {
        modulators = newLinks;
		indexDirty = true;
    }

	/**
	 * Uses the same three cases as setSound: null removes the link at i, an index in range
	 * replaces, and anything larger appends. Each case only marks the indexes stale, so the maps
	 * are rebuilt on the next name-based lookup.
	 */
	public void setModulator(int i, Link l) {
		if (l == null) {
			indexDirty = true;
			modulators.remove(i);
		} else if (modulators.size() > i) {
			indexDirty = true;
			modulators.set(i, l);
		} else {
			indexDirty = true;
			modulators.add(l);			
		}
	}

	/**
	 * Returns null for an index past the end instead of throwing.
	 */
	public final Link getModulator(int i) {
		if (i < modulators.size())
			return (Link)modulators.get(i);
		else return null;
	}

	/**
	 * cleanUpLinks uses this to find a link's current position after earlier removals have shifted
	 * the list.
	 */
	public final int getModulatorIndex(Link l) {
		for (int i=0; i<modulators.size(); ++i)
			if (getModulator(i) == l) return i;
		return -1;
	}

    public int getModulatorCount() {
        return modulators.size();
    }
    
	public void addModulator(Link l) { setModulator(modulators.size(), l); }

    /**
     * Links are keyed by sound name, not by Sound object. Returns the index's own list, or null
     * when no link targets the sound.
     */
    public ArrayList getModulators(Sound s) {
		if (indexDirty) rebuildIndex();
        return (ArrayList)modulatorMap.get(s.getName());
    }
    /**
     * computeDefaultPitch treats a null or empty result as a sound that modulates nothing.
     */
    public ArrayList getModulating(Sound s) {
		if (indexDirty) rebuildIndex();
        return (ArrayList)modulatingMap.get(s.getName());
    }        

	/**
	 * Drops the link lists stored under the old sound's name, then indexes again every link whose
	 * source or destination is the new name. Sounds with an empty name get no link entries.
	 */
	private void reindexSound(Sound oldSound, Sound newSound) {
		if (oldSound != null) {
			modulatorMap.remove(oldSound.getName());
			modulatingMap.remove(oldSound.getName());
		}
		if (newSound != null && !"".equals(newSound.getName())) {
			for (int i=0; i<modulators.size(); i++) {
				Link lnk = getModulator(i);
				if (lnk.getFrom().equals(newSound.getName()) || lnk.getTo().equals(newSound.getName())) {
					// the other end may still list the link: drop it there before indexing again
					ArrayList other = (ArrayList)modulatingMap.get(lnk.getFrom());
					if (other != null) other.remove(lnk);
					if ((other = (ArrayList)modulatorMap.get(lnk.getTo())) != null) other.remove(lnk);
					indexLink(lnk);
				}
			}
		}
	} 

	/** Cleans up all Link instances, corresponding to a given Sound instance. */	
	public void cleanUpLinks(Sound s, Bean modulatorBean) {
		// An unnamed sound never has link entries, so there is nothing to remove.
		if (s.getName().equals("")) return;
        // Links from and to s are gathered into one list before any removal; a link from s to
        // itself appears twice.
        ArrayList l = new ArrayList();
		if (indexDirty) rebuildIndex();
        ArrayList l2 = (ArrayList)modulatingMap.get(s.getName());
		ArrayList l3 = (ArrayList)modulatorMap.get(s.getName());
        if (l2 != null)
            for (int i=0; i<l2.size(); ++i)
                l.add(l2.get(i));
        if (l3 != null)
            for (int i=0; i<l3.size(); ++i)
                l.add(l3.get(i));
        
		// With an inspector bean, removal goes through its "modulators" child, keyed by the link's
		// position as a string; without one, the link is removed from the list directly.
		Bean beans = modulatorBean == null ? null : modulatorBean.getChild("modulators");
        // Each position is looked up just before removal because earlier removals shift later
        // links. The index >= 0 check skips links no longer found, such as the second copy of a
        // self-link.
        for (int i=0; i<l.size(); ++i) {
			int index = getModulatorIndex((Link)l.get(i));
			if (index >= 0) {
				if (beans != null)
					beans.removeItem(String.valueOf(index));
				else
					setModulator(index, null);
			}
		}

	}

	/**
	 * Adds the link both to the list under its source name and to the list under its destination
	 * name, creating either list on first use.
	 */
	private void indexLink(Link l) {
		ArrayList list = (ArrayList)modulatingMap.get(l.getFrom());
		if (list == null) {
			list = new ArrayList();
			modulatingMap.put(l.getFrom(), list);
		}
        list.add(l);
		ArrayList modulatorList = (ArrayList)modulatorMap.get(l.getTo());
		if (modulatorList == null) {
			modulatorList = new ArrayList();
			modulatorMap.put(l.getTo(), modulatorList);
		}
        modulatorList.add(l);
	}

	/**
	 * Rebuilds all three maps from scratch from the current lists. When two sounds share a name,
	 * the later one in the list holds the name entry.
	 */
	private void rebuildIndex() {
        DefaultContextProvider piece = this;
        piece.modulatingMap.clear();
        piece.modulatorMap.clear();
        for (int i=0; i<piece.modulators.size(); ++i) {
            Link lnk = piece.getModulator(i);
			piece.indexLink(lnk);
        }

		piece = this;
		piece.soundsByName.clear();
		for (int i=0; i<piece.getSoundCount(); i++) {
			if (!"".equals(piece.getSound(i).getName()))
				piece.soundsByName.put(piece.getSound(i).getName(), piece.getSound(i));
		}
		indexDirty = false;
    }
    
	/**
	 * Envelope, Waveform and template lookups are resolved by the ancestors.
	 */
	public Envelope getEnvelope(String name) {
		if (parent == null) return null;
		return parent.getEnvelope(name);
	}
	public Waveform getWaveform(String name) {
		if (parent == null) return null;
		return parent.getWaveform(name);
	}
	public SoundTemplate getTemplate(String name) {
		if (parent == null) return null;
		return parent.getTemplate(name);
	}

	public ContextProvider context() { 	return parent; }
    
	/**
	 * The measures are recomputed only when a parent is set; after detaching, they wait for the
	 * next compute() call.
	 */
	public void setContext(ContextProvider context) {
        parent = context;
		computed = false;
        if (parent != null) compute();
    }
    
    /**
     * When the new parent is the current root, each sound is given the prefix built from the old
     * chain. That prefix must be read before parent is replaced, because prefix() walks parent.
     */
    public void reparent(ContextProvider newRoot) {
		if (newRoot == getRoot()) {
			String oldP = prefix();
			for (int i=0; i<sounds.size(); ++i) {
				Sound s = (Sound)sounds.get(i);
				s.reparent(oldP, newRoot);
			}
		}
        parent = newRoot;
		computed = false;
        if (parent != null) compute();
    }
    
    /**
     * Joins the names of the ancestors below the root, outermost first, each followed by a colon.
     * For a context under B, under A, under root R, the loop visits B then A and yields "A:B:"; a
     * direct child of the root gets "".
     */
    public String prefix() {
        StringBuffer sb = new StringBuffer();
        ContextProvider pe = parent;
        while (pe != null && pe.getParent() != null) {
            sb.insert(0, ":");
            sb.insert(0, pe.getName());
            pe = pe.getParent();
        }
        return sb.toString();
    }
	
	/**
	 * Only clears the flag; the measures are refreshed on the next compute() call.
	 */
	public void markDirty() { computed = false; }

	/**
	 * Delegates to the parent; a root context has none and returns null, as the other lookups do.
	 */
	public List getWaveforms() {
		if (parent == null) return null;
		return parent.getWaveforms();
	}

	/**
	 * Counts up from the sound count plus one until the number is not a sound name. With sounds
	 * named 1, 2 and 4, it tries 4, finds it taken and returns "5".
	 */
	public String newSoundName() {
		if (indexDirty) rebuildIndex();
		int i = getSoundCount() + 1;
		while (soundsByName.get(String.valueOf(i)) != null)
			i++;
		String s = String.valueOf(i);
		return s.intern();
	}

	/**
	 * Patches the name index after a rename without a full rebuild; empty names are neither
	 * removed nor added.
	 */
	public void refreshSoundName(Sound s, String oldName) {
		if (!"".equals(oldName)) {
			soundsByName.remove(oldName);
		}
		if (!"".equals(s.getName())) {
			soundsByName.put(s.getName(), s);
		}
	}
	
	/**
	 * Names shorter than two characters become "default". The trailing digits are cut off to form
	 * a base, and while any child has the same name the candidate becomes the base plus a counter
	 * starting at 0. For "Sine2" with children "Sine2" and "Sine0", the base is "Sine", "Sine0"
	 * also clashes, and "Sine1" is returned.
	 */
	public String checkUniqueName(String name, List children) {
		if (name.equals("") || name.length() < 2) name = "default";
		// check for name ending in numbers
		int i = name.length() - 1;
		// Stops at position 0, so a leading digit always stays in the base.
		while (i > 0 && Character.isDigit(name.charAt(i)))
			i--;
		String begin = name.substring(0, i+1);
		int rightNumber = 0;
		boolean conflict = true;
		while (conflict) {
			conflict = false;
			for (int j=0; j<children.size(); ++j) {
				if (((PieceElement)children.get(j)).getName().equals(name)) {
					conflict = true;
					break;
				}
			}
			if (conflict) {
				name = begin + rightNumber;
				rightNumber++;
			}
		}
		return name;
	}
}
