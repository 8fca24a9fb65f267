package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.project.DefaultDocumentElement;
import org.zennenor.util.project.DocumentElement;

/** default implementation of ContextProvider. */

public class DefaultContextProvider extends DefaultDocumentElement implements ContextProvider {

	List sounds;
	private List modulators = new ArrayList();
	private double defaultPitch = 1.0;
	private boolean indexStale = true;
	private HashMap linksFrom = new HashMap();
	private HashMap linksTo = new HashMap();
	private HashMap soundsByName = new HashMap();
	boolean computed = false;
	private double duration;
	private double maxValue;
	private double minValue;
	private double maxLevel;
	private double minLevel;
	private ContextProvider parentContext;

	public DefaultContextProvider() {
		sounds = new ArrayList();
	}

	public DefaultContextProvider(String name) {
		super(name);
		sounds = new ArrayList();
	}

	/** update cached values based on current state. */
	public void compute() {

		// Cached results stay until computed is cleared, as resetLevel, markDirty, setSound,
		// setSounds, setContext and reparent do.
		if (computed)
			return;
		computed = true;

		// iterate through sounds, retrieving values
		double start = Double.MAX_VALUE;
		double end = Double.MIN_VALUE;
		double minVal = 0;
		double maxVal = Double.MAX_VALUE;
		double maxL = 0;
		double minL = Double.MAX_VALUE;
		// Inside the loop maxVal tracks the lowest sound minimum and minVal the highest sound
		// maximum; the assignments after the loop store them into minValue and maxValue.
		for (int i = 0; i < (sounds.size()); i++) {
			Sound sound = getSound(i);

			if (sound.getStart() < start)
				start = sound.getStart();

			if (sound.getEnd() > end)
				end = sound.getEnd();

			if (sound.minVal() < maxVal)
				maxVal = sound.minVal();

			if (sound.maxVal() > minVal)
				minVal = sound.maxVal();

			if (sound.getLevel() > maxL)
				maxL = sound.getLevel();

			if (sound.getLevel() < minL)
				minL = sound.getLevel();
		}

		// Duration is the latest sound end, measured from time 0, and 0 when there are no sounds.
		if (sounds.size() == 0)
			duration = 0;
		else
			duration = end;
		// With no sounds minValue stays Double.MAX_VALUE and maxValue stays 0.
		minValue = maxVal;
		maxValue = minVal;
		// maxLevel falls back to 1 when there are no sounds or no level above 0; minLevel falls
		// back to 1 only when there are no sounds.
		maxLevel = maxL > 0 ? maxL : 1;
		minLevel = minL < Double.MAX_VALUE ? minL : 1;
	}

	/**
	 * Shifts every sound so the earliest one starts at 0; sounds spanning 2..10 become 0..8 with
	 * duration 8. When the earliest start is already 0, duration is left as is.
	 */
	public void adjust() {
		double start = Double.MAX_VALUE;
		double end = Double.MIN_VALUE;
		for (int i = 0; i < (sounds.size()); i++) {
			Sound sound = getSound(i);
			if (sound.getStart() < start)
				start = sound.getStart();
			if (sound.getEnd() > end)
				end = sound.getEnd();
		}

		// if earliest sound does not start at time 0, shift everything to start at time = 0
		if (start != 0) {
			// With no sounds start stays Double.MAX_VALUE, so this branch runs and duration
			// becomes 0.
			if (sounds.size() == 0)
				duration = 0;
			else {
				for (int i = 0; i < (sounds.size()); i++) {
					Sound sound = getSound(i);
					sound.move(sound, -start, 0d, null);
				}
				duration = end - start;
			}
		}
	}

	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;

		// The cast assumes super.equals has already returned false for objects of another type.
		// Sounds and modulators must match in order.
		DefaultContextProvider other = (DefaultContextProvider) o;
		if (other.getSoundCount() != getSoundCount()
			|| !name.equals(other.getName())
			|| defaultPitch != other.defaultPitch)
			return false;

		for (int i = 0; i < (getSoundCount()); i++)
			if (!getSound(i).equals(other.getSound(i)))
				return false;

		if (other.modulators.size() != modulators.size())
			return false;

		for (int i = 0; i < modulators.size(); i++)
			if (!modulators.get(i).equals(other.modulators.get(i)))
				return false;

		return true;

	}

	public Object clone() {
		DefaultContextProvider clone = (DefaultContextProvider) super.clone();
		// The clone refers to the same parent context as this one.
		clone.parentContext = parentContext;
		return clone;
	}

	public ContextProvider getParentContext() {
		return parentContext;
	}

	/** @return ultimate parent context, or self if no parent */
	public ContextProvider getRootContext() {
		if (null != parentContext)
			return parentContext.getRootContext();
		return this;
	}

	/** @return lowest value in context */
	public double minVal() {
		return minValue;
	}

	/** @return highest value in context */
	public double maxVal() {
		return maxValue;
	}

	public Sound getSound(int i) {
		return (Sound) sounds.get(i);
	}

	public int getSoundIndex(Sound sound) {
		// Matches by identity, not equals; -1 when the sound is not in this context.
		for (int i = 0; i < sounds.size(); i++)
			if (sound == sounds.get(i))
				return i;
		return -1;
	}

	public final Sound getSound(String name) {
		// The name index is rebuilt lazily; sounds named "" are never indexed, so they are not
		// found by name.
		if (indexStale)
			rebuildIndex();
		return (Sound) soundsByName.get(name);
	}

	public void resetLevel() {
		computed = false;
	}

	/**
	 * A null sound deletes the sound at i, an index below the size replaces it, and any larger
	 * index appends.
	 */
	public void setSound(int i, Sound sound) {
		if (null == sound) {
			// delete
			sound = getSound(i);
			// Only the link index entries for the name are dropped; the Link objects remain in
			// modulators until cleanUpLinks removes them.
			relinkSound(sound, null);
			soundsByName.remove(sound.getName());
			if (sound instanceof AbstractSoundInstance)
				((AbstractSoundInstance) sound).initModel(null);
			sounds.remove(i);
		} else {
			if (i < sounds.size()) {
				Sound oldSound = getSound(i);
				relinkSound(oldSound, sound);
				soundsByName.remove(oldSound.getName());
				if (!"".equals(sound.getName()))
					soundsByName.put(sound.getName(), sound);
				sounds.set(i, sound);
			} else {
				if (!"".equals(sound.getName()))
					soundsByName.put(sound.getName(), sound);
				relinkSound(null, sound);
				sounds.add(sound);
			}
		}
		
		if (sound instanceof AbstractSoundInstance && getSoundIndex(sound) >= 0)
			((AbstractSoundInstance) sound).initModel(this);

		//recompute bounds
		computed = false;
		compute();
	}

	public int getSoundCount() {
		return sounds.size();
	}

	public double getDuration() {
		return duration;
	}

	/** 
	 *  The default "pitch" for this sound context. 
	 */
	public double getDefaultPitch() {
		return defaultPitch;
	}

	/** compute default pitch as the lowest value among sounds without "from" links. */
	public void computeDefaultPitch() {
		// 44100 is the starting ceiling, so with no sounds, or none free of outgoing links, the
		// default pitch becomes 44100.
		double minPitch = 44100;
		for (int i = 0; i < sounds.size(); i++) {
			Sound sound = getSound(i);
			List modulators = getModulating(sound);
			if (null == modulators || modulators.isEmpty())
				if (sound.minVal() < minPitch)
					minPitch = sound.minVal();
		}
		setDefaultPitch(minPitch);
	}

	public void setDefaultPitch(double defaultPitch) {
		this.defaultPitch = defaultPitch;
	}

	//------------------ContextProvider Interface------------------

	/** return sounds of this context. */
	public List getSounds() {
		return sounds;
	}

	public void setSounds(List sounds) {
		// The passed list becomes this context's list itself, so later setSound calls change that
		// same list.
		this.sounds = sounds;
		for (int i = 0; i < sounds.size(); i++) {
			Sound sound = (Sound) sounds.get(i);
			if (sound instanceof AbstractSoundInstance)
				((AbstractSoundInstance) sound).initModel(this);
		}
		indexStale = true;
		computed = false;
		compute();
	}

	/** highest sound level in context. */
	public double getMaxLevel() {
		return maxLevel;
	}

	public double getMinLevel() {
		return minLevel;
	}

	public List getModulators() {
		return modulators;
	}

	public void setModulators(List modulators) {
		this.modulators = modulators;
		indexStale = true;
	}

	/**
	 * Every branch marks the index stale; an index past the end appends the link.
	 */
	public void setModulator(int i, Link link) {
		if (link == null) {
			indexStale = true;
			modulators.remove(i);
		} else if (modulators.size() > i) {
			indexStale = true;
			modulators.set(i, link);
		} else {
			indexStale = true;
			modulators.add(link);
		}
	}

	/** get ith Link. */
	public final Link getModulator(int i) {
		// Returns null past the end instead of throwing.
		if (i < modulators.size())
			return (Link) modulators.get(i);
		else
			return null;
	}

	public final int getModulatorIndex(Link Link) {
		for (int i = 0; i < modulators.size(); i++)
			if (getModulator(i) == Link)
				return i;
		return -1;
	}

	public int getModulatorCount() {
		return modulators.size();
	}

	public void addModulator(Link link) {
		this.setModulator(modulators.size(), link);
	}

	/** get links that modulate the passed input sound */
	public ArrayList getModulators(Sound input) {
		if (indexStale)
			rebuildIndex();
		// Null when no link ends at the sound; callers must check.
		return (ArrayList) linksTo.get(input.getName());
	}

	/** get links that originate from the passed sound */
	public ArrayList getModulating(Sound input) {
		if (indexStale)
			rebuildIndex();
		// Null when no link starts at the sound; callers must check.
		return (ArrayList) linksFrom.get(input.getName());
	}

	private void relinkSound(Sound oldSound, Sound newSound) {

		//drop links indexed for oldSound
		if (oldSound != null) {
			linksTo.remove(oldSound.getName());
			linksFrom.remove(oldSound.getName());
		}

		if (null != newSound) {
			//index links that refer to newSound
			if (newSound != null && !"".equals(newSound.getName()))
				for (int i = 0; i < modulators.size(); i++) {
					Link link = getModulator(i);
					if (link.getFrom().equals(newSound.getName()) || link.getTo().equals(newSound.getName())) {
						// the other end may still list the link: drop it there before indexing again
						ArrayList other = (ArrayList) linksFrom.get(link.getFrom());
						if (other != null) other.remove(link);
						if ((other = (ArrayList) linksTo.get(link.getTo())) != null) other.remove(link);
						indexLink(link);
					}
				}
		}
	}

	/** delete any Links affecting the specified sound; changes may be null */
	public void cleanUpLinks(Sound sound, BeanNode changes) {
		if (sound.getName().equals(""))
			return;

		//delete any Links affecting the specified Sound.
		ArrayList links = new ArrayList();
		// Rebuilds the link maps first when they are stale.
		if (indexStale)
			rebuildIndex();
		ArrayList linksFrom = (ArrayList) this.linksFrom.get(sound.getName());
		ArrayList linksTo = (ArrayList) this.linksTo.get(sound.getName());
		for (int i = 0; linksFrom != null && i < linksFrom.size(); i++)
			links.add(linksFrom.get(i));
		for (int i = 0; linksTo != null && i < linksTo.size(); i++)
			links.add(linksTo.get(i));

		// With a changes node, removals are recorded as attributes keyed by the link index as a
		// string; otherwise links are removed directly. The index is looked up per link, so
		// removals shifting later links do not misplace them.
		BeanNode linkChanges = changes == null ? null : changes.getProperty("modulators");
		for (int j = 0; j < links.size(); j++) {
			int index = getModulatorIndex((Link) links.get(j));
			if (index >= 0) {
				if (linkChanges != null)
					linkChanges.removeAttribute(String.valueOf(index));
				else
					this.setModulator(index, null);
			}
		}
	}

	private void indexLink(Link link) {
		ArrayList linkedFromList = (ArrayList) linksFrom.get(link.getFrom());
		if (linkedFromList == null) {
			linkedFromList = new ArrayList();
			linksFrom.put(link.getFrom(), linkedFromList);
		}
		linkedFromList.add(link);

		ArrayList linkedToList = (ArrayList) linksTo.get(link.getTo());
		if (linkedToList == null) {
			linkedToList = new ArrayList();
			linksTo.put(link.getTo(), linkedToList);
		}
		linkedToList.add(link);
	}

	private void rebuildIndex() {
		// Both link maps are rebuilt from modulators; among sounds sharing a name, the later one
		// wins in soundsByName.
		DefaultContextProvider context = this;
		context.linksFrom.clear();
		context.linksTo.clear();
		for (int i = 0; i < context.modulators.size(); i++)
			indexLink(context.getModulator(i));

		context = this;
		context.soundsByName.clear();
		for (int i = 0; i < context.getSoundCount(); i++)
			if (!"".equals(context.getSound(i).getName()))
				context.soundsByName.put(context.getSound(i).getName(), context.getSound(i));
		indexStale = false;
	}

	/** find envelope with name in parent context; null if there is no parent */
	public Envelope getEnvelope(String name) {
		if (parentContext == null)
			return null;
		return parentContext.getEnvelope(name);
	}

	/** find waveform with name in parent context; null if there is no parent */
	public Waveform getWaveform(String name) {
		if (parentContext == null)
			return null;
		return parentContext.getWaveform(name);
	}

	/** find soundtemplate with name in parent context; null if there is no parent */
	public SoundTemplate getTemplate(String name) {
		if (parentContext == null)
			return null;
		return parentContext.getTemplate(name);
	}

	public ContextProvider context() {
		return parentContext;
	}

	public void setContext(ContextProvider context) {
		this.parentContext = context;
		computed = false;
		// Bounds are recomputed only when there is a parent.
		if (null != context)
			compute();
	}

	/** reparent from its old parent to a new parent. */
	public void reparent(ContextProvider newParent) {
		// Sounds are moved only when the new parent is the current root; prefix is taken before
		// parentContext changes, so it is the old path.
		if (newParent == getRootContext()) {
			//reparent Sounds to their new position in the context tree
			String oldContextPath = prefix();

			for (int i = 0; i < sounds.size(); i++) {
				Sound sound = (Sound) sounds.get(i);
				sound.reparent(oldContextPath, newParent);
			}
		}
		this.parentContext = newParent;
		computed = false;
		if (null != parentContext)
			compute();
	}

	/** get path of parent context names (excluding the root), each followed by ':' */
	public String prefix() {
		StringBuffer contextPath = new StringBuffer();
		ContextProvider context = this.parentContext;
		// The root name is left out: chain this -> A -> B -> root gives "B:A:", and a parent that
		// is the root or null gives "".
		while (context != null && context.getParentContext() != null) {
			contextPath.insert(0, ":");
			contextPath.insert(0, context.getName());
			context = context.getParentContext();
		}
		return contextPath.toString();
	}

	/** mark this context as needing recomputation. */
	public void markDirty() {
		computed = false;
	}

	/** get list of avaialable waveforms. */
	public List getWaveforms() {
		// Requires a parent context.
		return parentContext.getWaveforms();
	}

	/** get name for a new Sound (put in context's soundmap) */
	public String newSoundName() {

		// Starts at count + 1 and skips taken names: with 3 sounds and "4" taken, the result is
		// "5".
		if (indexStale)
			rebuildIndex();
		int i = getSoundCount() + 1;
		while (soundsByName.get(String.valueOf(i)) != null)
			++i;

		return String.valueOf(i).intern();
	}

	/** callback for when a sound has been named (or renamed) */
	public void refreshSoundName(Sound sound, String oldName) {
		// Empty names are never kept in the name map.
		if (!"".equals(oldName))
			soundsByName.remove(oldName);
		if (!"".equals(sound.getName()))
			soundsByName.put(sound.getName(), sound);
	}
	/** generate a name guaranteed to be unique in the specified collection. */
	public String checkUniqueName(String name, List children) {

		// Names shorter than 2 characters become "default".
		if (name.equals("") || name.length() < 2)
			name = "default";

		//create a name that's guaranteed to be unique.  
		// if name ends with digits, replace them with a counter
		int startOfDigitSuffix = name.length() - 1;
		// A trailing digit run is cut off as the base: "tone12" tries "tone12", then "tone0",
		// "tone1" and so on. The first character is always kept, so "12" has base "1".
		while (startOfDigitSuffix > 0 && Character.isDigit(name.charAt(startOfDigitSuffix)))
			--startOfDigitSuffix;
		++startOfDigitSuffix;
		String base = name.substring(0, startOfDigitSuffix);
		int suffix = 0;

		boolean duplicate = true;
		while (duplicate) {
			duplicate = false;
			for (int i = 0; i < children.size(); i++) {
				if (((DocumentElement) children.get(i)).getName().equals(name)) {
					duplicate = true;
					break;
				}
			}

			if (duplicate) {
				name = base + suffix;
				++suffix;
			}
		}
		return name;
	}



	/** Find all links relating to passed in set of copied/cut nodes. */
	public void gatherRelatedLinks(Collection snodeSet, List copiedLinks, List externalLinks) {

		//links with both ends in the set are copied, the others are external
		for (Iterator j = snodeSet.iterator(); j.hasNext(); ) {
			// Links with both ends in the set go to copiedLinks, all others to externalLinks; the
			// contains checks keep a link from being added twice across both loops. A link end
			// naming no sound yields null, which makes the link external unless the set contains
			// null.
			Sound snode = (Sound) j.next();

			//get all links from this sound to others
			ArrayList inputs = this.getModulating(snode);
			for (int i = 0; inputs != null && i < inputs.size(); i++) {
				Link current = (Link) inputs.get(i);
				Sound input = getSound(current.getFrom());
				Sound output = getSound(current.getTo());
				if (!snodeSet.contains(input) || !snodeSet.contains(output)) {
					if (!externalLinks.contains(current))
						externalLinks.add(current);
				} else if (!copiedLinks.contains(current))
					copiedLinks.add(current);
			}

			//get all inputs from other sounds to this one
			ArrayList outputs = this.getModulators(snode);
			for (int i = 0; outputs != null && i < outputs.size(); i++) {
				Link current = (Link) outputs.get(i);
				Sound input = getSound(current.getFrom());
				Sound output = getSound(current.getTo());
				if (!snodeSet.contains(input) || !snodeSet.contains(output)) {
					if (!externalLinks.contains(current))
						externalLinks.add(current);
				} else if (!copiedLinks.contains(current))
					copiedLinks.add(current);
			}
		}
	}
}
