/*
 * Holds one piece's sounds, envelopes, waveforms, templates and modulator links, plus its duration
 * and a counter for generating sound names. Lookups by name go through the inherited
 * getCachedObject, using one ListFunctor and one HashMap per kind, and each setter keeps its map
 * in step by removing or clearing entries. Links are indexed by their from and to names in
 * fromLinks and toLinks, which are rebuilt lazily while linksCacheDirty is set. The lowest and
 * highest sound levels are cached, with 0 and Double.MAX_VALUE meaning "rescan on next read".
 */
package org.zennenor.upic.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.project.Library;
import org.zennenor.util.project.RelativeItem;

public class Piece extends DocumentWithLibraries implements ContextProvider
{
    static ResourceBundle res = Context.getResources (Piece.class);


    
    /**
     * Runs once when the class loads, so SimpleSound is registered for Sound before any Piece
     * instance exists.
     */
    static
    {
        ClassRegistry.registerClass (SimpleSound.class, Sound.class);
        ClassRegistry.setDefaultClass (SimpleSound.class, Sound.class);
    }
    
	public boolean equals (Object obj)
	{
	    // The cast below relies on super.equals having returned false for anything that isn't a
	    // Piece; otherwise it throws ClassCastException.
	    if (!super.equals (obj)) return false;

		Piece piece = (Piece) obj;
	
		// Duration is compared exactly. Every list is then compared element by element in order,
		// so the same items in a different order make the pieces unequal.
		if (duration != piece.duration)
			return false;
		
		if (piece.sounds.size() != sounds.size())
			return false;
		
		for (int i = 0; i < sounds.size (); i++)
		{
			if (!sounds.get(i).equals (piece.sounds.get(i)))
				return false;
		}
		
		if (piece.envelopes.size () != envelopes.size ())
			return false;

		for (int i = 0; i < envelopes.size (); i++)
		{
			if (!envelopes.get(i).equals (piece.envelopes.get(i)))
				return false;
		}

		if (piece.waveforms.size () != waveforms.size ())
			return false;
		
		for (int i = 0; i < waveforms.size (); i++)
		{
			if (!waveforms.get(i).equals (piece.waveforms.get(i)))
				return false;
		}

        if (piece.templates.size () != templates.size ())
            return false;
        
        for (int i = 0; i < templates.size (); i++)
        {
            if (!templates.get(i).equals (piece.templates.get(i)))
                return false;
        }

		if (piece.modulators.size () != modulators.size ())
			return false;
		
		for (int i = 0; i < modulators.size (); i++)
		{
			if (!modulators.get(i).equals (piece.modulators.get(i)))
				return false;
		}

		return true;
	}

	public boolean isEmpty ()
	{
	    // Sounds, envelopes, waveforms and templates are checked on top of whatever the superclass
	    // counts.
	    return super.isEmpty () && sounds.size () == 0 && envelopes.size () == 0
	        && waveforms.size () == 0 && templates.size () == 0;
	}

	public void setBaseURL (URL url)
	{
	    // Sample waveforms get the new URL together with the inherited base, which is read before
	    // super.setBaseURL runs.
	    for (int i = 0; i < waveforms.size (); i++)
	    {
	        if (waveforms.get(i) instanceof SampleWaveform)
	        {
	            ((SampleWaveform) waveforms.get(i)).setBasePath (url, base);
	        }
	    }
	    
	    super.setBaseURL (url);
	}

    // these aren't pretty, but they cache lookup

    public static ListFunctor soundsList = new ListFunctor ()
    {
        public List getObjectList (DocumentWithLibraries library)
        {
            return ((Piece) library).getSounds ();
        }
    };

    public static ListFunctor envelopesList = new ListFunctor ()
    {
        public List getObjectList (DocumentWithLibraries library)
        {
            return ((Piece) library).getEnvelopes ();
        }
    };

    public static ListFunctor waveformsList = new ListFunctor ()
    {
        public List getObjectList (DocumentWithLibraries library)
        {
            return ((Piece) library).getWaveforms ();
        }
    };

    public static ListFunctor templatesList = new ListFunctor ()
    {
        public List getObjectList (DocumentWithLibraries library)
        {
            return ((Piece) library).getTemplates ();
        }
    };
    
    public TreePath getDefaultPath (String soundName, ListFunctor listFunctor)
    {
        TreePath path;
        
        // A null or empty name skips the local search and goes straight to the superclass.
        if (soundName != null && !"".equals (soundName))
        {
            path = fullNameToPath (soundName, listFunctor);
            
            if (path != null)
            {
                return path;
            }

            // if we can't find it and there are no libraries, try adding the
            // default library
            
            if (listFunctor.getObjectList(this) == getTemplates ())
            {
                // if it's templates, let the base call handle it
            }
            else
            {
                // The default library is added only when the requested kind has no local entries
                // and the piece has no libraries. Example: a fresh piece asked for "x" gains the
                // default SoundLibrary and retries once. Note that this lookup changes the
                // document.
                if (listFunctor.getObjectList(this).size() == 0
                        && (getLibrarys () == null || getLibrarys().size() == 0)) 
                {
                    addLibrary (SoundLibrary.getDefaultLibrary());
                    
                    path = fullNameToPath (soundName, listFunctor);
                    
                    if (path != null)
                    {
                        return path;
                    }
                }
            }
        }
        
        // This is reached when the name is empty, still not found, or refers to a template.
        return super.getDefaultPath (soundName, listFunctor);
    }


    
    public void markDirty (List list, String soundName, String oldName)
    {
        // The list is matched by identity, so it must be one of this piece's own lists. Only the
        // old name's cache entry is dropped, and soundName is not used. A null oldName or an
        // unknown list does nothing.
        if (list == sounds)
        {
            if (oldName != null)
            {
                namesToSounds.remove (oldName);
            }
        }
        else if (list == envelopes)
        {
            if (oldName != null)
            {
                henvelopes.remove (oldName);
            }
        }
        else if (list == waveforms)
        {
            if (oldName != null)
            {
                hwaveforms.remove (oldName);
            }
        }
        else if (list == templates)
        {
            if (oldName != null)
            {
                htemplates.remove (oldName);
            }
        }
    }
    
    /**
     * The name caches may hold elements of the replaced or removed library, so all are cleared.
     */
    public void setLibrary (int i, Library lib)
    {
        namesToSounds.clear();
        henvelopes.clear();
        hwaveforms.clear();
        htemplates.clear();
        super.setLibrary (i, lib);
    }

    public ContextProvider getParentContext ()
    {
        // This throws ClassCastException if the parent is not a Piece.
        return (Piece)getParent ();
    }

    public ContextProvider getRootContext ()
    {
        // This throws ClassCastException if the root is not a Piece.
        return (Piece)getRoot ();
    }
    
    public void setDuration (double dur)
    {
        duration = dur;
    }

    public double getDuration ()
    {
        return duration;
    }

    public long getLastSoundName ()
    {
        return lastSoundName;
    }

    public void setLastSoundName (long last)
    {
        lastSoundName = last;
    }

    public String newSoundName ()
    {
        // The counter is incremented before use. Example: lastSoundName 41 yields "42" and stores
        // 42. Existing names are not checked for a clash.
        lastSoundName++;

        // Interning makes every call with the same number return the same String instance.
        return String.valueOf (lastSoundName).intern();
    }

    public void refreshSoundName (Sound snd, String old)
    {
        // Empty names are never cached. The old name is removed first, so renaming "a" to "b"
        // leaves only "b" in the map.
        if (!"".equals (old))
        {
            namesToSounds.remove (old);
        }
        
        if (!"".equals(snd.getName()))
        {
            namesToSounds.put (snd.getName(), snd);
        }
    }
    
    public List getSounds ()
    {
        return sounds;
    }

    public void setSounds (List snds)
    {
        // The list is stored as given, so later changes made by the caller to it show up here.
        sounds = snds;

        // Both level caches are reset because every level may have changed.
        resetLevel();
        
        namesToSounds.clear();
        
        // The name map is rebuilt from scratch. When two sounds share a name, the later one wins.
        for (int i = 0; i < getSoundCount(); i++)
        {
            if (!"".equals(getSound(i).getName()))
            {
                namesToSounds.put (getSound(i).getName(), getSound(i));
            }
        }
    }

    public void setSound (int i, Sound snd)
    {
        Sound old;

        // Passing null removes index i, which must exist. An index inside the list replaces that
        // entry, and any larger index appends at the end. Example: i = 10 on a 3-item list adds
        // the sound at index 3.
        if (snd == null)
        {
            // remove this entry
            
            resetLevel();
            
            old = getSound(i);
            
            // Only the link-cache entries for the old name are dropped. The Link objects
            // themselves stay in the modulators list.
            checkModulators (old, null);

            namesToSounds.remove (old.getName());
            
            sounds.remove (i);

            return;
        }
        else if (sounds.size() > i)
        {
            // replace
            
            old = getSound(i);
            
            // If the replaced sound held the maximum, maxLevel is zeroed so the next read rescans.
            // A known maximum is only ever raised here.
            if (old.getLevel () == maxLevel)
            {
                // if we're killing max level sound, force that to be 
                // recalculated next time 
                
                maxLevel = 0;
            }
            else if (maxLevel != 0 && maxLevel < snd.getLevel())
            {
                // or if we've upped the level above the max, update that
                
                maxLevel = snd.getLevel();
            }
            
            // The minimum is always invalidated, because the new level may be lower or the old one
            // may have been the minimum.
            minLevel = Double.MAX_VALUE;
            
            // attend to the modulators
            
            checkModulators (old, snd);
            
            namesToSounds.remove (old.getName());

            if (!"".equals(snd.getName()))
            {
                namesToSounds.put (snd.getName(), snd);
            }
        
            sounds.set(i, snd);
        }
        else
        {
            // add
            
            if (maxLevel != 0 && maxLevel < snd.getLevel())
            {
                // if we've upped the level above the max, update that
                
                maxLevel = snd.getLevel();
            }
            
            minLevel = Double.MAX_VALUE;
        
            sounds.add(snd);

            if (!"".equals(snd.getName()))
            {
                namesToSounds.put (snd.getName(), snd);
            }
            
            // This indexes any existing links that already name the added sound at either end.
            checkModulators (null, snd);
        }
    }

    public final Sound getSound (int i)
    {
        return (Sound) sounds.get(i);
    }
    
    public final Sound getSound (String name)
    {
        // The map serves as a name cache that getCachedObject consults and fills using soundsList.
        return (Sound)getCachedObject (name, soundsList, namesToSounds);
    }

    public final int getSoundCount ()
    {
        return sounds.size();
    }

    public void addSound (Sound snd)
    {
        // Passing the current size selects the append branch of setSound. A null sound would
        // instead remove an out-of-range index and fail.
        setSound (sounds.size(), snd);
    }

    public List getTemplates ()
    {
        return this.templates;
    }

    public void setTemplates (List templates)
    {
        this.templates = templates;
        // The cache is cleared before the null check, so even a null list empties it.
        htemplates.clear();
        
        if (templates == null)
        {
            return;
        }
        
        for (int i = 0; i < templates.size (); i++)
        {
            SoundTemplate st = (SoundTemplate)templates.get(i);
            
            // Each template gets this piece as its context. An element that is not a SoundTemplate
            // throws ClassCastException.
            st.setContext (this);
        }        
    }

    public void setTemplate (int i, SoundTemplate snd)
    {
        SoundTemplate old;

        // The same index rules apply as in setSound. A removed or replaced template has its
        // context set to null, and new templates get this piece as context.
        if (snd == null)
        {
            htemplates.remove (getTemplate(i).getName());
            getTemplate(i).setContext (null);
            templates.remove (i);
        }
        else
        {
            snd.setContext (this);
            
            if (templates.size() > i)
            {
                old = getTemplate(i);
                old.setContext (null);

                htemplates.remove (old.getName());
                
                templates.set(i, snd);
            }
            else
            {
                // The append path leaves htemplates untouched.
                templates.add(snd);
            }
        }
    }

    public final SoundTemplate getTemplate (int i)
    {
        return (SoundTemplate) templates.get(i);
    }
    
    public SoundTemplate getTemplate (String name)
    {
        return (SoundTemplate)getCachedObject (name, templatesList, htemplates);
    }

    
    public List getModulators ()
    {
        return modulators;
    }

    public void setModulators (List mods)
    {
        modulators = mods;
        // The flag is set first because makeLinkCache does nothing while the cache is clean. This
        // forces an immediate full rebuild.
        linksCacheDirty = true;
        makeLinkCache();
    }

    public void setModulator (int i, Link mod)
    {
        // Removing or replacing a link only marks the cache dirty, and it is rebuilt on the next
        // lookup. Appending indexes the new link straight away.
        if (mod == null)
        {
            linksCacheDirty = true;
            modulators.remove(i);
        }
        else if (modulators.size() > i)
        {
            linksCacheDirty = true;
            modulators.set(i, mod);
        }
        else
        {
            modulators.add(mod);
            
            makeLinkCache (mod);
        }
    }

    public final Link getModulator (int i)
    {
        return (Link) modulators.get(i);
    }

    public int getModulatorCount ()
    {
        return modulators.size();
    }

    public void addModulator (Link mod)
    {
        setModulator (modulators.size(), mod);
    }

    
    
    /**
     * This returns the cached list of links whose target is s's name, or null if there are none.
     * The list is the cache's own, so changing it changes the cache.
     */
    public ArrayList getModulators (Sound s)
    {
        if (linksCacheDirty)
            makeLinkCache ();
        
        return (ArrayList) toLinks.get (s.getName());
        
    }

    /**
     * This returns the cached list of links whose source is s's name, or null if there are none.
     */
    public ArrayList getModulating (Sound s)
    {
        if (linksCacheDirty)
            makeLinkCache ();
        
        return (ArrayList) fromLinks.get (s.getName());
    }
    
    /**
     * The old name's entries are dropped, then the new name's entries are rebuilt by scanning
     * every link. linksCacheDirty is not touched.
     */
    void checkModulators (Sound old, Sound s)
    {
        if (old != null && !"".equals(old.getName()))
        {
            toLinks.remove (old.getName());
            fromLinks.remove (old.getName());
        }

        if (s != null && !"".equals(s.getName()))
        {
            toLinks.remove (s.getName());
            fromLinks.remove (s.getName());

            for (int i = 0; i < modulators.size(); i++)
            {
                Link l = getModulator (i);

                // Links that name this sound at either end are re-added to this sound's own
                // from and to entries, which are rebuilt after being dropped above.
                if (l.getFrom().equals (s.getName()))
                {
                    addCachedLink (fromLinks, s.getName(), l);
                }

                if (l.getTo().equals (s.getName()))
                {
                    addCachedLink (toLinks, s.getName(), l);
                }
            }
        }
    }

    private void addCachedLink (HashMap links, String name, Link l)
    {
        // An entry's list is created on the first link stored under that name.
        ArrayList ar = (ArrayList)links.get (name);

        if (ar == null)
        {
            ar = new ArrayList();
            links.put (name, ar);
        }

        ar.add (l);
    }

    public void cleanUpLinks (Sound s, Bean bean)
    {
        // Sounds with an empty name are never indexed, so they have no links to clean up.
        if (s.getName().equals (""))
        {
            return;
        }
        
        ArrayList cleanup;
        ArrayList frm, too;
        Bean indexes;
        
        cleanup = new ArrayList ();
        // This rebuilds only if the cache is dirty.
        makeLinkCache ();
        
        frm = (ArrayList)fromLinks.get (s.getName());
        too = (ArrayList)toLinks.get (s.getName());

        // Links from both ends are copied into one list. A link from s to itself is therefore
        // collected twice.
        if (frm != null)
        {
            for (int i = 0; i < frm.size(); i++)
            {
                cleanup.add (frm.get(i));
            }
        }       

        if (too != null)
        {
            for (int i = 0; i < too.size(); i++)
            {
                cleanup.add (too.get(i));
            }
        }
        
        // With a bean, each removal is recorded as a string index under its "modulators" child and
        // the modulators list stays unchanged. Without a bean, the links are removed directly.
        if (bean == null)
        {
            indexes = null;
        }
        else
        {
            indexes = bean.getChild("modulators");
        }
        
        for (int link = cleanup.size() - 1; link >= 0; link--)
        {
            // The index is looked up again for each link, so direct removals that shift later
            // entries are taken into account.
            int index = getLocalIndex ((Link)cleanup.get(link), getModulators());

            if (index >= 0)
            {
                if (indexes != null)
                {
                    indexes.removeValue(String.valueOf(index));
                }
                else
                {
                    setModulator (index, null);
                }
            }
        }
    }

    /**
     * For each sound, every link it takes part in is sorted. It counts as internal when both end
     * sounds, found by name, are in the collection, and as external otherwise.
     */
    public void gatherRelatedLinks (
        Collection sounds, List internalLinks, List externalLinks)
    {
        for (Iterator i = sounds.iterator(); i.hasNext();)
        {
            Sound s = (Sound)i.next();
            
            ArrayList mrs = getModulating(s);
            
            for (int j = 0; mrs != null && j < mrs.size(); j++)
            {
                Link l = (Link)mrs.get(j);
                
                Sound from = getSound (l.getFrom());
                Sound to = getSound (l.getTo());
                
                // A name that resolves to no sound gives null, which the collection normally does
                // not contain, so such a link counts as external.
                if (sounds.contains(from) && sounds.contains(to))
                {
                    // The duplicate check covers only internalLinks, which stops a link reached
                    // from both of its ends from being added twice.
                    if (!internalLinks.contains(l))
                    {
                        internalLinks.add (l);
                    }
                }
                else
                {
                    if (!internalLinks.contains(l))
                    {
                        externalLinks.add (l);
                    }
                }
            }

            // The same sorting is repeated for the links that target s.
            mrs = getModulators(s);

            for (int j = 0; mrs != null && j < mrs.size(); j++)
            {
                Link l = (Link)mrs.get(j);
                
                Sound from = getSound (l.getFrom());
                Sound to = getSound (l.getTo());
                
                if (sounds.contains(from) && sounds.contains(to))
                {
                    if (!internalLinks.contains(l))
                    {
                        internalLinks.add (l);
                    }
                }
                else
                {
                    if (!internalLinks.contains(l))
                    {
                        externalLinks.add (l);
                    }
                }
            }
        }
    }
    
    public List getEnvelopes ()
    {
        return envelopes;
    }

    public void setEnvelopes (List envs)
    {
        envelopes = envs;
        // Replacing the whole list clears the name cache.
        henvelopes.clear();
    }

    public void setEnvelope (int i, Envelope env)
    {
        // Removing or replacing an entry clears the whole envelope cache. Appending leaves it
        // unchanged.
        if (env == null)
        {
            henvelopes.clear();
            envelopes.remove(i);
        }
        else if (envelopes.size() > i)
        {
            henvelopes.clear();
            envelopes.set(i, env);
        }
        else
        {
            envelopes.add(env);
        }
    }

    public final Envelope getEnvelope (int i)
    {
        return (Envelope) envelopes.get(i);
    }

    public Envelope getEnvelope (String name)
    {
        Envelope env;
        
        env = (Envelope)getCachedObject (name, envelopesList, henvelopes);

        // A missing name falls back to defaultEnvelope, so callers cannot tell a miss from a match
        // on the default.
        if (env == null)
        {
            return defaultEnvelope;
        }
        else
        {
           return env;
        }
    }

    public List getWaveforms ()
    {
        return waveforms;
    }

    public void setWaveforms (List wvs)
    {
        waveforms = wvs;
        
        if (wvs == null)
        {
            return;
        }

        // A waveform can be both composite and relative. Composites get this piece as context, and
        // relative items get it as parent.
        for (int i = 0; i < wvs.size (); i++)
        {
            Waveform w = (Waveform) wvs.get (i);
            
            if (w instanceof CompositeWaveform)
            {
                CompositeWaveform cw = (CompositeWaveform)w;
                cw.setContext (this);
            }

            if (w instanceof RelativeItem)
            {
                RelativeItem ri = (RelativeItem)w;

                ri.setParent (this);
            }
        }
        
        // The cache is cleared only when the list is non-null, because of the early return above.
        hwaveforms.clear ();
    }

    public void setWaveform (int i, Waveform wv)
    {
        if (wv == null)
        {
            // A removed relative waveform is detached from this piece before the cache is cleared.
            Waveform old = getWaveform (i);

            if (old instanceof RelativeItem)
            {
                RelativeItem ri = (RelativeItem)old;
                ri.setParent (null);
            }

            hwaveforms.clear();
            waveforms.remove(i);
            
        }
        else
        {
            if (wv instanceof CompositeWaveform)
            {
                CompositeWaveform cw = (CompositeWaveform)wv;
                cw.setContext (this);
            }
            
            if (wv instanceof RelativeItem)
            {
                RelativeItem ri = (RelativeItem)wv;
                ri.setParent (this);
            }

            // Only a replacement clears the cache. An append leaves it unchanged.
            if (waveforms.size() > i)
            {
                hwaveforms.clear();
                waveforms.set(i, wv);
            }
            else
            {
                waveforms.add(wv);
            }
        }
    }

    public final Waveform getWaveform (int i)
    {
        return (Waveform) waveforms.get(i);
    }

    public Waveform getWaveform (String name)
    {
        Waveform wf;

        wf = (Waveform)getCachedObject (name, waveformsList, hwaveforms);

        // A missing name falls back to defaultWaveform.
        if (wf == null)
        {
            return defaultWaveform; 
        }
        else
        {
            return wf;
        }
    }
    
    /**
     * The link is indexed under its source name in fromLinks and its target name in toLinks, so a
     * self-link appears in both maps.
     */
    void makeLinkCache (Link l)
    {
        ArrayList ar;

        ar = (ArrayList)fromLinks.get(l.getFrom());

        if (ar == null)
        {
            ar = new ArrayList();
            
            fromLinks.put(l.getFrom(), ar);
        }

        ar.add (l);

        ar = (ArrayList)toLinks.get(l.getTo());

        if (ar == null)
        {
            ar = new ArrayList();

            toLinks.put(l.getTo(), ar);
        }

        ar.add (l);

    }

    void makeLinkCache ()
    {
        // A clean cache is left as it is. Callers wanting a rebuild set linksCacheDirty first.
        if (!linksCacheDirty)
        {
            return;
        }
        
        fromLinks.clear();
        toLinks.clear();

        for (int i = 0; i < modulators.size(); i++)
        {
            makeLinkCache (getModulator(i));
        }

        linksCacheDirty = false;
    }
    

    public String toString ()
    {
        // This returns "unnamed" when the "name" property is absent.
        String name = (String)getProp("name");
        
        if (name == null)
        {
            return "unnamed";
        }
        else
        {
            return name;
        }
    }
    
    /**
     * These values are the "unknown" markers that getMaxLevel and getMinLevel test for.
     */
    public void resetLevel ()
	{
        maxLevel = 0;
        minLevel = Double.MAX_VALUE;
	}
	
    public double getMaxLevel ()
    {
        // A maximum of 0 triggers a rescan that only accepts levels above 0. Example: levels 0.2,
        // 0.7 and 0.5 give 0.7. If no level is positive, the result stays 0 and every call
        // rescans.
        if (maxLevel == 0)
        {
            for (int i = 0; i < getSoundCount(); i++)
            {
                if (getSound(i).getLevel() > maxLevel)
                {
                    maxLevel = getSound(i).getLevel();
                }
            }                
        }
        
        return maxLevel;
    }

    public double getMinLevel ()
    {
        // Example: levels 0.2, 0.7 and 0.5 give 0.2. With no sounds, Double.MAX_VALUE is returned
        // and the next call rescans.
        if (minLevel == Double.MAX_VALUE)
        {
            for (int i = 0; i < getSoundCount(); i++)
            {
                if (getSound(i).getLevel() < minLevel)
                {
                    minLevel = getSound(i).getLevel();
                }
            }                
        }

        return minLevel;
    }

    public void setDefaults (Waveform defaultWaveform, Envelope defaultEnvelope)
    {
        // These are the fallbacks returned by getEnvelope and getWaveform when a name is not
        // found.
        this.defaultEnvelope = defaultEnvelope;
        this.defaultWaveform = defaultWaveform;
    }

    List sounds = new ArrayList ();

    List envelopes = new ArrayList ();
    List waveforms = new ArrayList ();
    List templates = new ArrayList ();

    List modulators = new ArrayList ();
    
    /**
     * This is the duration a new piece starts with, until setDuration changes it.
     */
    double duration = 12;

    /**
     * This counter is the last number handed out by newSoundName.
     */
    long lastSoundName = 0;

    Waveform defaultWaveform = AdditiveSineWaveform.defaultSine;
    Envelope defaultEnvelope = Envelope.defaultEnvelope;

    /**
     * Transient fields are skipped by Java serialization. These two hold the sentinel values that
     * mean "rescan".
     */
    transient double maxLevel = 0;
    transient double minLevel = Double.MAX_VALUE;

    /**
     * These maps are per-kind name caches that getCachedObject consults. Setters remove or clear
     * entries when the lists change.
     */
    transient HashMap henvelopes = new HashMap();
    transient HashMap hwaveforms = new HashMap();
    transient HashMap htemplates = new HashMap();

    /**
     * This map caches sounds by name and is kept in step by setSound, setSounds and
     * refreshSoundName.
     */
    transient HashMap namesToSounds = new HashMap();

    /**
     * The flag starts as true, so the first link lookup builds fromLinks and toLinks, which map a
     * sound name to a list of links.
     */
    transient boolean linksCacheDirty = true;
    transient HashMap fromLinks = new HashMap();
    transient HashMap toLinks = new HashMap();
}
