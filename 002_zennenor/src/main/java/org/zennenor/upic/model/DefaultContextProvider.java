/*
 * Keeps a list of sounds and a list of modulation links, and serves lookups through caches rebuilt
 * on demand. A name-to-sound map and two maps from sound name to links, one keyed by source and
 * one by target, are rebuilt by makeCache whenever dirty is set. Duration, pitch range and level
 * range are cached by compute, which runs again only after computed is cleared. setSound updates
 * the caches piece by piece, while setSounds, setModulators and setModulator only raise the flags.
 * Envelope, waveform, template and waveform-list lookups pass to the parent context, and the root
 * is found by following parents.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.beans.Bean;
import org.zennenor.util.project.DefaultDocumentElement;
import org.zennenor.util.project.DocumentElement;

public class DefaultContextProvider extends DefaultDocumentElement implements ContextProvider {


    /**
     * The sound elements.
     */

    List sounds;

    /**
     * The modulation links for this score.
     */

    List modulators = new ArrayList();

    /**
     * The default pitch for the score.
     */

    double defaultPitch = 1.0;
    
    /**
     * True while the name map and both link maps may be stale; lookups by name call makeCache
     * first, and only makeCache clears it.
     */
    boolean dirty = true;

    /**
     * Maps a sound name to the list of links whose getFrom is that name; toLinks does the same for
     * getTo.
     */
    HashMap fromLinks = new HashMap();

    HashMap toLinks = new HashMap();

    /**
     * Sounds with an empty name are never put in this map.
     */
    HashMap namesToSounds = new HashMap();

    boolean computed = false;

    /**
     * These hold the results of compute; the getters return them without running compute again.
     */
    double cachedDuration, cachedMaxPitch, cachedMinPitch, cachedMaxLevel, cachedMinLevel;

    ContextProvider context;

    /** Creates an empty score. */

    public DefaultContextProvider() {
        sounds = new ArrayList();
    }

    /**
     * Creates an empty score with the given name.
     */
    public DefaultContextProvider(String newName) {
        super(newName);
        sounds = new ArrayList();
    }

    /**
     * The duration is the latest end, not the span: sounds 2 to 5 and 3 to 8 give 8. With no
     * sounds the minimum pitch stays Double.MAX_VALUE, the maximum pitch stays 0, and both levels
     * fall back to 1.0. maxEnd starts at Double.MIN_VALUE, the smallest positive double, not a
     * negative one.
     */
    public void compute() {

        if (computed)
            return;
        computed = true;
        double minStart = Double.MAX_VALUE;
        double maxEnd = Double.MIN_VALUE;
        double maxPitch = 0;
        double minPitch = Double.MAX_VALUE;
        double maxLevel = 0;
        double minLevel = Double.MAX_VALUE;

        for (int counter = 0; counter < sounds.size(); counter++) {
            Sound sound = getSound(counter);
            if (sound.getStart() < minStart) {
                minStart = sound.getStart();
            }
            if (sound.getEnd() > maxEnd) {
                maxEnd = sound.getEnd();
            }
            double newPrice;
            newPrice = sound.minVal();
            if (newPrice < minPitch) {
                minPitch = newPrice;
            }
            newPrice = sound.maxVal();
            if (newPrice > maxPitch) {
                maxPitch = newPrice;
            }
            if (sound.getLevel() > maxLevel)
                maxLevel = sound.getLevel();
            if (sound.getLevel() < minLevel)
                minLevel = sound.getLevel();
        }

        if (sounds.size() == 0) {
            cachedDuration = 0;
        } else {
            cachedDuration = maxEnd;
        }

        cachedMinPitch = minPitch;
        cachedMaxPitch = maxPitch;
        // A maximum level of 0 or less is stored as 1.0.
        cachedMaxLevel = maxLevel > 0.0 ? maxLevel : 1.0;
        cachedMinLevel = minLevel < Double.MAX_VALUE ? minLevel : 1.0;
    }

    /*CLASS::DefaultContextProvider
     *METHOD::adjust
     *DESC::compute the start and end times from all the sounds and shift all of the sounds back to start at zero.
     */
    public void adjust() {

        // For starts 2 and 3 and ends 5 and 8, each sound is moved by -2 and the duration becomes
        // 6. With no sounds, minStart stays at Double.MAX_VALUE, which is not 0, so the duration
        // is set to 0.
        double minStart = Double.MAX_VALUE;
        double maxEnd = Double.MIN_VALUE;

        for (int counter = 0; counter < sounds.size(); counter++) {
            Sound sound = getSound(counter);
            if (sound.getStart() < minStart) {
                minStart = sound.getStart();
            }
            if (sound.getEnd() > maxEnd) {
                maxEnd = sound.getEnd();
            }
        }
        if (minStart != 0.0) {
            if (sounds.size() == 0) {
                cachedDuration = 0;
            } else {
                for (int i = 0; i < sounds.size(); i++) {
                    Sound sound = getSound(i);
                    sound.move(sound, -minStart, 0, null);
                }
                cachedDuration = maxEnd - minStart;
            }
        }
    }

    /**
     * Finds the sound at a given index.
     */
    public Sound getSound(int index) {
        return (Sound) sounds.get(index);
    }

    /** Returns the index of the given sound, or -1 if it is not present. */
    public int getSoundIndex(Sound sound) {
        // Compares by identity, so an equal but distinct sound gives -1.
        for (int i = 0; i < sounds.size(); i++) {
            if (sound == (Sound) sounds.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the sound with the given name.
     */
    public final Sound getSound(String name) {
        if (dirty) makeCache();
        return (Sound) namesToSounds.get(name);
    }

    public void resetLevel() {
        computed = false;
    }

    /**
     * Changes a sound into a new sound at the specified index. The index is
     * ignored if the sound is new; a null sound deletes the one at the index.
     */

    public void setSound(int index, Sound newSound) {
        // After a deletion newSound is null, so the initModel call below skips it. The link maps
        // lose the name's entries through checkModulators.
        if (newSound == null) {
        	// delete this sound
            newSound = (Sound)sounds.get(index);
            checkModulators(newSound, null);
            namesToSounds.remove(newSound.getName());
            if (newSound instanceof AbstractSoundInstance) ((AbstractSoundInstance)newSound).initModel(null);
            sounds.remove(index);
            newSound = null;
        } else if (index < sounds.size()) {
            // replace the sound at this index
        	 Sound oldSound = getSound(index);
            // Removes the old name's link entries and rebuilds those for the new name from the
            // full modulator list.
            checkModulators(oldSound, newSound);
            namesToSounds.remove(oldSound.getName());
            if (!"".equals(newSound.getName())) {
                namesToSounds.put(newSound.getName(), newSound);
            }
            sounds.set(index, newSound);
        } else {
            // Appending ignores index; any index at or past the size lands here.
            if (!"".equals(newSound.getName())) {
                namesToSounds.put(newSound.getName(), newSound);
            }
            checkModulators(null, newSound);
            sounds.add(newSound);
        }
        if (newSound instanceof AbstractSoundInstance) ((AbstractSoundInstance)newSound).initModel(this);
        // Clears computed first, because compute returns at once while it is set.
        computed = false;
        compute();
    }

    /**
     * Returns the number of sounds.
     */

    public int getSoundCount() {
        return sounds.size();
    }

    /**
     * Returns the computed duration.
     */

    public double getDuration() {
        return cachedDuration;
    }

    /**
     * Returns the default pitch for the score.
     */
    public double getDefaultPitch() {
        return defaultPitch;
    }

    /**
     * Compute the default pitch for this score.
     */
    public void computeDefaultPitch() {
        // Takes the lowest minVal among sounds that are the source of no link, starting from
        // 44100. For unlinked sounds at 220 and 300 and a modulating one at 110 the result is 220;
        // with no unlinked sound it stays 44100.
        double defPitch = 44100;

        for (int counter = 0; counter < this.sounds.size(); counter++) {
            Sound sound = getSound(counter);
            List from = getModulating(sound);
            if ((from == null || from.isEmpty()) && (sound.minVal() < defPitch)) {
                defPitch = sound.minVal();
            }
        }

        setDefaultPitch(defPitch);
    }

    /**
     * Sets the default pitch for the score.
     */
    public void setDefaultPitch(double pitch) {
        defaultPitch = pitch;
    }

    /**
     * Equality operator.
     */
    public boolean equals(Object o) {
        // The cast below relies on super.equals rejecting other types. Sounds and links are then
        // compared pairwise in order.
        if (!super.equals(o)) {
            return false;
        }
        DefaultContextProvider other = (DefaultContextProvider) o;
        if (other.getSoundCount() != getSoundCount()) {
            return false;
        }
        if (!name.equals(other.getName())) {
            return false;
        }
        if (defaultPitch != other.defaultPitch) {
            return false;
        }
        for (int i = 0; i < getSoundCount(); i++) {
            if (!((getSound(i).equals(other.getSound(i))))) {
                return false;
            }
        }
        if (other.modulators.size() != modulators.size()) 
        	return false;
        for (int i = 0; i < modulators.size(); i++) {
            if (!((modulators.get(i).equals(other.modulators.get(i))))) {
               return false;
            }
         }
         return true;
    }

    /**
     * cloning operator.
     */
    public Object clone() {
        DefaultContextProvider result = (DefaultContextProvider) super.clone();
        // The clone shares the same parent context object.
        result.context = context;
        return result;
    }

    public ContextProvider getParentContext() {
    	return context;
    }
    
    public ContextProvider getRootContext() {
    	// Recurses up the parent chain; a context without a parent is its own root.
    	if (context != null) return context.getRootContext();
    	return this;
    }

    public double minVal() {
        return cachedMinPitch;
    }

    public double maxVal() {
        return cachedMaxPitch;
    }

    public List getSounds() {
        return sounds;
    }

    void checkModulators(Sound old, Sound nnew) {
        // Only the cache entries keyed by these names change. A new sound with an empty name gets
        // no entries, and the dirty flag is neither read nor set.
        if (old != null) {
        	toLinks.remove(old.getName());
    		fromLinks.remove(old.getName());
        }
        if (nnew != null) {
        	if (!"".equals(nnew.getName())) {
        		toLinks.remove(nnew.getName());
        		fromLinks.remove(nnew.getName());
	        	for (int i = 0; i < modulators.size(); i++) {
	        		Link link = getModulator(i);
	        		if (link.getFrom().equals(nnew.getName())) {
	        			addCachedLink(fromLinks, link.getFrom(), link);
	        		}
	        		if (link.getTo().equals(nnew.getName())) {
	        			addCachedLink(toLinks, link.getTo(), link);
	        		}
	        	}
        	}
        }
    }

    private void addCachedLink(HashMap cache, Object key, Link link) {
    	ArrayList list = (ArrayList) cache.get(key);
    	if (list == null) {
    		list = new ArrayList();
    		cache.put(key, list);
    	}
    	list.add(link);
    }

    /**
     * Removes all of the links from and to the given sound, either through the
     * "modulators" child of the given bean or directly when there is none.
     */
	public void cleanUpLinks(Sound one, Bean commandBean) {
		// A sound with an empty name is never a key in the link maps, so it has no links to
		// remove.
		if (one.getName().equals("")) return;
		ArrayList foundLinks = new ArrayList();
		if (dirty) makeCache();
		ArrayList incoming = (ArrayList) fromLinks.get(one.getName());
		ArrayList outgoing = (ArrayList) toLinks.get(one.getName());
		for (int j = 0; incoming != null && j < incoming.size(); j++) {
			foundLinks.add(incoming.get(j));
		}
		for (int j = 0; outgoing != null && j < outgoing.size(); j++) {
			foundLinks.add(outgoing.get(j));
		}
		Bean linkBean = commandBean == null ? null : commandBean.getChild("modulators");
		for (int j = 0; j < foundLinks.size(); j++) {
			// The index is looked up again for each link, so one removed through setModulator does
			// not leave stale indices for the next.
			int index = getModulatorIndex((Link) foundLinks.get(j));
			if (index >= 0) {
				// With a command bean, each link is removed through its "modulators" child, keyed
				// by the index as a string; without one the list is edited directly.
				if (linkBean != null) {
					linkBean.removeValue(String.valueOf(index));
				} else {
					setModulator(index, null);
				}
			}
		}
		
	}
	
	public void gatherRelatedLinks(Collection objs, List outgoing, List incoming) {
		for (Iterator soundIt = objs.iterator(); soundIt.hasNext();) {
			Sound sound = (Sound) soundIt.next();
			ArrayList fromLinks = getModulating(sound);
			for (int i = 0; fromLinks != null && i < fromLinks.size(); i++) {
				Link link = (Link)fromLinks.get(i);
				// A link whose end names no sound gives null here, so it is never counted as
				// internal.
				Sound from = getSound(link.getFrom());
				Sound to = getSound(link.getTo());
				// As for links entering a selected sound below, a link goes to outgoing (the
				// internal list) when both ends are selected and to incoming otherwise. A link
				// already in outgoing is never added again.
				if (objs.contains(from) && objs.contains(to)) {
					if (!outgoing.contains(link)) outgoing.add(link);
					
				} else {
					if (!outgoing.contains(link)) incoming.add(link);
				}
			}
			ArrayList toLinks = getModulators(sound);
			for (int i = 0; toLinks != null && i < toLinks.size(); i++) {
				Link link = (Link)toLinks.get(i);
				Sound from = getSound(link.getFrom());
				Sound to = getSound(link.getTo());
				if (objs.contains(from) && objs.contains(to)) {
					if (!outgoing.contains(link)) 
						outgoing.add(link);
					
				} else {
					if (!outgoing.contains(link))
						incoming.add(link);
				}
			}
		}
	}

    public void setSounds(List sounds) {
        // The given list is kept, not copied. Each sound instance is bound to this context, then
        // both caches are marked stale and the values are recomputed.
        this.sounds = sounds;
        for (int i = 0; i < sounds.size(); i++) {
        	Sound sound = (Sound) sounds.get(i);
            if (sound instanceof AbstractSoundInstance) ((AbstractSoundInstance)sound).initModel(this);
        }
        dirty = true;
        computed = false;
		compute();
    }

    public double getMaxLevel() {
        return cachedMaxLevel;
    }

    public double getMinLevel() {
        return cachedMinLevel;
    }

	public List getModulators() {
		return modulators;
	}

	public void setModulators(List modulators) {
		// Only the link maps are marked stale; the computed values are left as they are.
		this.modulators = modulators;
		dirty = true;
	}
    
	public void setModulator(int index, Link newLink) {
		// A null link removes the entry at index, an index within the list replaces, and any
		// larger index appends; each path marks the maps stale.
		if (newLink == null) {
			dirty = true;
            modulators.remove(index);
		} else if (modulators.size() > index) {
			dirty = true;
            modulators.set(index, newLink);
		} else {
			dirty = true;
            modulators.add(newLink);
		}
	}

	public final Link getModulator(int i) {
        // Past the end this gives null; a negative index reaches the list and throws.
        if (i < modulators.size())
            return (Link) modulators.get(i);
        return null;
    }

    /**
     * Returns the index of the given link, or -1 if it is not present.
     */
    public final int getModulatorIndex(Link link) {
        for (int i = 0; i<modulators.size(); i++) {
        	if (getModulator(i) == link) return i;
        }
        return -1;
    }

	public int getModulatorCount() {
		return modulators.size();
	}
	
	public void addModulator(Link newLink) {
		setModulator(modulators.size(), newLink);
	}

	public ArrayList getModulators(Sound sound) {
		if (dirty) makeCache();
		return (ArrayList) toLinks.get(sound.getName());
	}

	public ArrayList getModulating(Sound sound) {
		if (dirty) makeCache();
		return (ArrayList) fromLinks.get(sound.getName());
	}
	
	void makeLinkCache(Link newLink) {
    	// Adds the link under its source name in fromLinks and under its target name in toLinks,
    	// creating each list when it is first needed.
    	ArrayList inbound = (ArrayList) fromLinks.get(newLink.getFrom());
    	if (inbound == null) {
    		inbound = new ArrayList();
    		fromLinks.put(newLink.getFrom(), inbound);
    	}
    	inbound.add(newLink);
    	ArrayList outbound = (ArrayList) toLinks.get(newLink.getTo());
    	if (outbound == null) {
    		outbound = new ArrayList();
    		toLinks.put(newLink.getTo(), outbound);
    	}
    	outbound.add(newLink);
    	
    }
	
    void makeLinkCache() {
    	// Both maps are cleared first, so links removed since the last build do not linger.
    	fromLinks.clear();
    	toLinks.clear();
    	for (int i = 0; i < modulators.size(); i++) {
    		Link newLink = getModulator(i);
    		makeLinkCache(newLink);
    	}
    }
    
    void makeNameCache() {
    	namesToSounds.clear();
    	for (int j = 0; j < getSoundCount(); j++) {
    		if (!"".equals(getSound(j).getName()))
    			namesToSounds.put(getSound(j).getName(), getSound(j));
    	}
    }

    void makeCache() {
    	// dirty is cleared only after both maps are rebuilt.
    	makeLinkCache();
    	makeNameCache();
    	dirty = false;

    }
    
    public Envelope getEnvelope(String id) {
    	// Without a parent there is nothing to look up, so null is returned.
    	if (context == null) return null;
        return context.getEnvelope(id);
    }

    public Waveform getWaveform(String id) {
    	if (context == null) return null;
        return context.getWaveform(id);
    }

	public SoundTemplate getTemplate(String id) {
		if (context == null) return null;
		return context.getTemplate(id);
	}

	public ContextProvider context() {
		return context;
	}
	
	public void setContext(ContextProvider context) {
		this.context = context;
        computed = false;
		// compute runs only when a parent is set; clearing the parent just marks the values stale.
		if (context != null) compute();
	}

	public void reparent(ContextProvider newContext) {
		// When moving to the current root, each sound is told the prefix of the old parent chain.
		// It must be taken before context is replaced, because prefix reads the current chain.
		if (newContext == getRootContext()) {
			String oldName = prefix();
			for (int j = 0; j < sounds.size(); j++) {
				Sound one = (Sound) sounds.get(j);
				one.reparent(oldName, newContext);
			}
		}
		context = newContext;
        computed = false;
		if (context != null) compute();
	}

	public String prefix() {
		StringBuilder builder = new StringBuilder();
		ContextProvider score = context;
		// Joins the ancestors' names from the top down, each followed by ":", leaving out the
		// root. For this → A → B → root the loop yields "A:", then "B:A:", and stops at the root,
		// whose parent is null.
		while (score != null && score.getParentContext() != null) {
			builder.insert(0, ":");
			builder.insert(0, score.getName());
			score = score.getParentContext(); 
		}
		return builder.toString();
	}
	
	public void markDirty() {
		// Only the computed values are marked stale, not the name or link maps.
		computed = false;
	}

	public List getWaveforms() {
		if (context == null) return null;
		return context.getWaveforms();
	}

	/**
	 * @return an available sound name for this context.
	 */
	public String newSoundName() {
		if (dirty) makeCache();
		// Counting starts at the sound count plus one: with names "1", "2" and "4", "4" is taken
		// and "5" is returned.
		int consec = getSoundCount() + 1;
		while (namesToSounds.get(String.valueOf(consec)) != null) {
			consec++;
		}
		return String.valueOf(consec).intern();
	}

	public void refreshSoundName(Sound one, String oldName) {
		// Edits the name map in place without marking it dirty, so an unnamed sound is simply left
		// out.
		if (!"".equals(oldName))
	    	namesToSounds.remove(oldName);
	    if (!"".equals(one.getName())) {
	    	namesToSounds.put(one.getName(), one);
	    }
	}

	public String checkUniqueName(String suggestedName, List children) {
		// Names shorter than two characters become "default".
		if (suggestedName.equals("") || suggestedName.length() < 2) {
			suggestedName = "default";
		}
		int nameRoot = suggestedName.length()-1;
		// find the boundary where numbers start
		while (nameRoot > 0 && Character.isDigit(suggestedName.charAt(nameRoot))) {
			nameRoot--;
		}
		String root = suggestedName.substring(0, nameRoot+1);
		int count = 0;
		boolean found = true;
		// If the name is free it is returned unchanged. For "track12" with "track12" and "track0"
		// taken, the root is "track": "track0" is tried next and is taken, so "track1" is
		// returned.
		while (found) {
			found = false;
			for (int i = 0; i < children.size(); i++) {
				DocumentElement child = (DocumentElement) children.get(i);
				if (child.getName().equals(suggestedName)) {
					found = true;
					break;
				}
			}
			if (found) {
				suggestedName = root + count;
				count++;
			}
		}
		return suggestedName;
	}

}
