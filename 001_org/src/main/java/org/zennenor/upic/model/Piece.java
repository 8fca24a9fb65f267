/*
 * Holds one composition: ordered lists of sounds, envelopes, waveforms, templates and modulation
 * links, plus a duration and a counter for generated sound names. Lookups by name go through
 * getCachedObject with one static LibraryProvider and one HashMap cache per kind, so setters that
 * replace or remove entries also evict cached names. Links are indexed in two maps keyed by sound
 * name: the from-name in modulatingLinks and the to-name in modulatorLinks. Removals only mark
 * that index stale, and the next query rebuilds it. Minimum and maximum sound levels are cached
 * the same lazy way, with 0 and Double.MAX_VALUE meaning not yet computed.
 */
package org.zennenor.upic.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.project.Library;
import org.zennenor.util.project.LibraryProvider;
import org.zennenor.util.project.ProjectResource;

public class Piece extends DocumentWithLibraries 
implements ContextProvider  {

    /**
     * Each list keeps its order; equals compares them position by position.
     */
    private List sounds = new ArrayList();
    private List envelopes = new ArrayList();
    private List waveforms = new ArrayList();
    private List templates = new ArrayList();
    private List modulators = new ArrayList();
    private double duration;
    /**
     * Last number handed out by newSoundName; it only grows, so removing sounds never makes a
     * number come back.
     */
    private long lastSoundName;

    /**
     * Returned by getWaveform(String) and getEnvelope(String) when a name resolves to nothing;
     * setDefaults replaces both.
     */
    private Waveform defaultWaveform;
    private Envelope defaultEnvelope;

    /**
     * Cached extremes of the sound levels; 0 in maxLevel and Double.MAX_VALUE in minLevel mean the
     * value must be recomputed from the sounds.
     */
    transient private double maxLevel;
    transient private double minLevel;

    /**
     * Name-to-object caches filled through getCachedObject; setters and setLibrary evict from them
     * when the lists or libraries change.
     */
    transient private HashMap envelopeCache;
    transient private HashMap waveformCache;
    transient private HashMap templateCache;
    transient private HashMap soundCache;

    /**
     * While true, modulatingLinks and modulatorLinks may not match the modulators list, and
     * rebuildLinkIndex repopulates them before they are read.
     */
    transient private boolean linkIndexStale;
    transient private HashMap modulatingLinks;
    transient private HashMap modulatorLinks;

    
    public Piece() {
        super();
        
        duration = 12.0;
        lastSoundName = 0;
        
        defaultWaveform = AdditiveSineWaveform.baseSine;
        defaultEnvelope = Envelope.defaultEnvelope;
        
        maxLevel = 0;
        minLevel = Double.MAX_VALUE;
        
        envelopeCache = new HashMap();
        waveformCache = new HashMap();
        templateCache = new HashMap();
        soundCache = new HashMap();
        
        // Starting stale makes the first link query build the index from whatever modulators list
        // is present by then.
        linkIndexStale = true;
        modulatingLinks = new HashMap();
        modulatorLinks = new HashMap();
    }    


    /**
     * The superclass test runs first, then the duration and the five lists are compared element by
     * element in order; lastSoundName, the defaults and the caches are not compared.
     */
    public boolean equals(Object obj) {
    
        if (!super.equals(obj)) return false;

        Piece op = (Piece)obj;

        if (duration != op.duration) return false;

        if (op.sounds.size() != sounds.size()) return false;
        for (int i = 0; i < sounds.size(); i++) {
            if (!sounds.get(i).equals(op.sounds.get(i))) return false;
        }
                
        if (op.envelopes.size() != envelopes.size()) return false;
        for (int i = 0; i < envelopes.size(); i++) {
            if (!envelopes.get(i).equals(op.envelopes.get(i))) return false;
        }
                
        if (op.waveforms.size() != waveforms.size()) return false;
        for (int i = 0; i < waveforms.size(); i++) {
            if (!waveforms.get(i).equals(op.waveforms.get(i))) return false;
        }
                
        if (op.templates.size() != templates.size()) return false;
        for (int i = 0; i < templates.size(); i++) {
            if (!templates.get(i).equals(op.templates.get(i))) return false;
        }

        if (op.modulators.size() != modulators.size()) return false;
        for (int i = 0; i < modulators.size(); i++) {
            if (!modulators.get(i).equals(op.modulators.get(i))) return false;
        }
                
        return true;
    }

    /**
     * Modulators and duration are not consulted, so a piece holding only links counts as empty
     * when the superclass state does.
     */
    public boolean isEmpty() {
        if (super.isEmpty() && 
            sounds.size() == 0 && 
            envelopes.size() == 0 && 
            waveforms.size() == 0 && 
            templates.size() == 0) 
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sample waveforms receive both the new base and the inherited baseUrl before the superclass
     * call runs, so they see baseUrl as it stood before this update.
     */
    public void setBaseURL(URL base) {

        for (int i = 0; i < waveforms.size(); i++) {
            if (waveforms.get(i) instanceof SampleWaveform) 
            {
                ((SampleWaveform)waveforms.get(i)).setBasePath(base, baseUrl);
            }         
        }
        super.setBaseURL(base);
    }
        
    /**
     * The name is tried as a full library path first. Only when neither the provider nor the piece
     * has any library yet is the default sound library added and the lookup retried. Every other
     * case, including a null or empty name, is left to the superclass.
     */
    public TreePath getDefaultPath(String name, LibraryProvider lp) {
        TreePath p;
        if (name != null && !"".equals(name)) {
    
            // Is it already fully qualified?
            if ((p = fullNameToPath(name, lp)) != null) return p;
            
            // has any library been added to the template list yet?
            if (lp.getLibraries(this) != getTemplates() 
                && lp.getLibraries(this).size() == 0
                && (getLibrarys() == null || getLibrarys().size() == 0)) 
            {
            
                // No library has been assigned yet, so try slapping in 
                // the default.
                addLibrary(SoundLibrary.getDefaultLibrary());
                if ((p = fullNameToPath(name, lp)) != null) return p;
            }
    
        }
        return super.getDefaultPath(name, lp);    
    }

    
    /**
     * Only an identity match against one of the four lists evicts anything, and then just the
     * entry under listkey; key is not used, and a null listkey evicts nothing.
     */
    public void markDirty(List list, String key, String listkey) {
        
        if (list == sounds) {
            if (listkey != null) {
                soundCache.remove(listkey);
            }
        } else if (list == envelopes) {
            if (listkey != null) {
                envelopeCache.remove(listkey);
            }
        } else if (list == waveforms) {
            if (listkey != null) {
                waveformCache.remove(listkey);
            }
        } else if (list == templates) {
            if (listkey != null) {
                templateCache.remove(listkey);
            }
        }
    }

    /**
     * Library-qualified names may resolve differently afterwards, so the name caches are cleared.
     */
    public void setLibrary(int i, Library lib) {
        envelopeCache.clear();
        waveformCache.clear();
        templateCache.clear();
        soundCache.clear();
        super.setLibrary(i, lib);
    }
        
       /* Hierarchy */

    public ContextProvider getParentContext() {
        return (Piece)getParent();
    }
    
    public ContextProvider getRootContext() {
        return (Piece)getRoot();
    }


    /* Getters, setters, etc. */
        
    public void setDuration(double duration) {
        this.duration = duration;
    }
    
    public double getDuration() {
        return duration;
    }

    public long getLastSoundName() {
        return lastSoundName;
    }
    
    public void setLastSoundName(long soundName) {
        lastSoundName = soundName;
    }
    
    /**
     * Example: with lastSoundName at 41, the counter becomes 42 and the interned string "42" is
     * returned.
     */
    public String newSoundName() {
        lastSoundName++;
        return String.valueOf(lastSoundName).intern();
    }

    /**
     * Keeps the sound cache in step after a rename: the old key is removed and the new one maps to
     * s. Empty names are never cached.
     */
    public void refreshSoundName(Sound s, String oldName) {

        if (!"".equals(oldName)) {
            soundCache.remove(oldName);
        }
        if (!"".equals(s.getName())) {
            soundCache.put(s.getName(), s);
        }
    }
        
    public List getSounds() {
        return sounds;
    }
    
    /**
     * Replaces the list and rebuilds the sound cache from it; when two sounds share a name the
     * later one wins, because put overwrites. Level extremes are reset for recomputation.
     */
    public void setSounds(List soundList) {
        sounds = soundList;
        resetLevel();
        soundCache.clear();
        for(int i = 0; i < getSoundCount(); i++) {
            if (!"".equals(getSound(i).getName())) {
                soundCache.put(getSound(i).getName(), getSound(i));
            }
        }
    }
                
    /**
     * Index i selects the case: a null s removes sound i, an i inside the list replaces that
     * sound, and any larger i appends. Each case refreshes the link index for the old and new
     * names through relinkSound and updates the sound cache.
     */
    public void setSound(int i, Sound s) {
        if (s == null) {
            resetLevel();
            // Removal needs a sound at i, since the List.get contract throws
            // IndexOutOfBoundsException for an index out of range.
            Sound old = getSound(i);
            relinkSound(old, null);
            soundCache.remove(old.getName());
            sounds.remove(i);
            
        } else if (sounds.size() > i) {
            Sound old = getSound(i);
            // If the replaced sound held the cached maximum, the maximum is dropped for
            // recomputation; otherwise a larger new level raises it. Example: maxLevel 0.8, old
            // 0.5, new 0.9 gives 0.9. The minimum is always dropped, since the old sound may have
            // held it.
            if (old.getLevel() == maxLevel) maxLevel = 0;
            else if (maxLevel != 0 && maxLevel < s.getLevel()) maxLevel = s.getLevel();
            minLevel = Double.MAX_VALUE;
            relinkSound(old, s);
            soundCache.remove(old.getName());
            if (!"".equals(s.getName())) {
                soundCache.put(s.getName(), s);
            }
            sounds.set(i, s);
        } else {
            // Appending can only raise the maximum, but any cached minimum is still dropped.
            if (maxLevel != 0 && maxLevel < s.getLevel()) maxLevel = s.getLevel();
            minLevel = Double.MAX_VALUE;
            sounds.add(s);
            if (!"".equals(s.getName())) {
                soundCache.put(s.getName(), s);
            }
            relinkSound(null, s);
        }
    }
            
    
    public final Sound getSound(int i) {
        return (Sound)sounds.get(i);
    }
    
    public final Sound getSound(String name) {
        return (Sound)getCachedObject(name, soundFinder, soundCache);
    }
    
    public final int getSoundCount() {
        return sounds.size();
    }
    
    /**
     * Passing the current size lands in setSound's append case.
     */
    public void addSound(Sound s) {
        setSound(sounds.size(), s);
    }


    public List getTemplates() {
        return templates;
    }
    
    /**
     * Each template gets this piece as its context; a null list is stored as is and skips that
     * step.
     */
    public void setTemplates(List tl) {
        templates = tl;
        templateCache.clear();

        // The list may be null.
        if (templates == null) return;
        for(int i = 0; i < templates.size(); i++) {
            ((SoundTemplate)templates.get(i)).setContext(this);
        }

    }
                
    /**
     * Same index cases as setSound. The incoming template gets this piece as context before
     * insertion, and a replaced or removed one is detached with a null context. Its old name
     * leaves the cache, and the new name is resolved through the finder on its next lookup.
     */
    public void setTemplate(int i, SoundTemplate t) {
        
        if (t == null) {
            templateCache.remove(getTemplate(i).getName());
            getTemplate(i).setContext(null);
            templates.remove(i);
            
        } else {
            t.setContext(this);
            if (templates.size() > i) {
                SoundTemplate old = getTemplate(i);
                old.setContext(null);
                templateCache.remove(old.getName());
                templates.set(i, t);            
            } else {
                templates.add(t);
            }
        }
            
    }
            
    
    public final SoundTemplate getTemplate(int i) {
        return (SoundTemplate)templates.get(i);
    }

    public SoundTemplate getTemplate(String name) {
        return (SoundTemplate)getCachedObject(name, templateFinder, templateCache);
    }

    public List getModulators() {
        return modulators;
    }
    
    /**
     * Forces an immediate full rebuild of the link index from the new list.
     */
    public void setModulators(List ml) {
        modulators = ml;
        linkIndexStale = true;
        rebuildLinkIndex();
    }
                
    /**
     * Removing or replacing a link only marks the index stale, because the old link's entries sit
     * in both maps. Appending indexes just the new link, which keeps an up-to-date index current.
     */
    public void setModulator(int i, Link m) {
        if (m == null) {
        
            linkIndexStale = true;
            modulators.remove(i);
            
        } else if (modulators.size() > i) {
        
            linkIndexStale = true;
            modulators.set(i, m);
        } else {
            modulators.add(m);
            indexLink(m);
        }
    }
            
    
    public final Link getModulator(int i) {
        return (Link)modulators.get(i);
    }
    
    public int getModulatorCount() {
        return modulators.size();
    }
    
    public void addModulator(Link ml) {
        setModulator(modulators.size(), ml);
    }
        
    /**
     * Returns the live index list of links whose to-name is s's name, or null when none was ever
     * indexed; editing the returned list edits the index.
     */
    public ArrayList getModulators(Sound s) {
        
        // The following call is a no-op if the index is up to date.
        rebuildLinkIndex();
        
        return (ArrayList)modulatorLinks.get(s.getName());
    }

    /**
     * Same as getModulators(Sound), but for links whose from-name is s's name.
     */
    public ArrayList getModulating(Sound s) {
        
        // The following call is a no-op if the index is up to date.
        rebuildLinkIndex();
        
        return (ArrayList)modulatingLinks.get(s.getName());
    }
    
    
    /**
     * Both maps are keyed by name, so a replaced or renamed sound leaves entries under its old
     * name, and these are dropped. Then each link naming the new sound at either end is taken out
     * of its current lists and indexed again, so it is not listed twice.
     */
    private void relinkSound(Sound old, Sound s) {
        if (old != null && !"".equals(old.getName())) {
            modulatorLinks.remove(old.getName());
            modulatingLinks.remove(old.getName());
        }

        if (s != null && !"".equals(s.getName())) {
            // Need to relink modulators too!
            for (int i = 0; i < modulators.size(); i++) {
                Link link = getModulator(i);
                if (link.getFrom().equals(s.getName()) ||
                    link.getTo().equals(s.getName())) {
                    // the other end may still list the link: drop it there before indexing again
                    ArrayList v = (ArrayList)modulatingLinks.get(link.getFrom());
                    if (v != null) v.remove(link);
                    if ((v = (ArrayList)modulatorLinks.get(link.getTo())) != null) v.remove(link);
                    indexLink(link);
                }
            }
        }
    }

    /**
     * Collects every link to or from s and removes each one from modulators. With a BeanNode,
     * removal goes through its "modulators" property by local index; otherwise setModulator is
     * called. The maps are rebuilt first when stale.
     */
    public void cleanUpLinks(Sound s, BeanNode ps) {

        // Skip unnamed sounds. They can't have links.
        if (s.getName().equals("")) return;

        // Gathering into a separate list means the loop below does not walk the index lists while
        // links are being removed.
        ArrayList links = new ArrayList();
        rebuildLinkIndex();
        ArrayList mg = (ArrayList)modulatingLinks.get(s.getName());
        ArrayList mr = (ArrayList)modulatorLinks.get(s.getName());

        if (mg != null) {
            for (int i = 0; i < mg.size(); i++) {
                links.add(mg.get(i));
            }
        }
        if (mr != null) {
            for (int i = 0; i < mr.size(); i++) {
                links.add(mr.get(i));
            }
        }

        int local;

        BeanNode child = ps == null ? null : ps.getProperty("modulators");
        // Each pass asks getLocalIndex for the link's current position in modulators, so shifts
        // from earlier removals are picked up; a negative result skips the link.
        for (int i = links.size()-1; i >= 0; i--) {
            Link link = (Link)links.get(i);
            if ((local = getLocalIndex(link, getModulators())) >= 0) {
                if (child != null) {
                    child.removeAttribute(String.valueOf(local));
                } else {
                    setModulator(local, null);
                }
            }
        }
    }

    
    /**
     * For each sound in copies, every link from or to it goes into set1 when both end sounds are
     * in copies; otherwise it goes into set2 unless set1 already holds it. set1 thus gathers links
     * inside the copied group and set2 those crossing its border, with the ends resolved by name
     * through getSound.
     */
    public void gatherRelatedLinks(Collection copies, List set1, List set2) 
    {
        Sound s;
        ArrayList l;
        for (Iterator copiesIterator = copies.iterator(); copiesIterator.hasNext();) 
        {
            s = (Sound)copiesIterator.next();
            l = getModulating(s);
            for (int i = 0; l != null && i < l.size(); i++) {
                Link link = (Link)l.get(i);
                Sound f = getSound(link.getFrom());
                Sound t = getSound(link.getTo());
                if (!copies.contains(f) || !copies.contains(t)) {

                    if (!set1.contains(link)) set2.add(link);
                } else {
                    if (!set1.contains(link)) set1.add(link);
                }
            }
            l = getModulators(s);
            for (int i = 0; l != null && i < l.size(); i++) {
                Link link = (Link)l.get(i);
                Sound f = getSound(link.getFrom());
                Sound t = getSound(link.getTo());
                if (!copies.contains(f) || !copies.contains(t)) {
                    if (!set1.contains(link)) set2.add(link);

                } else {
                    if (!set1.contains(link)) set1.add(link);
                }

            }
        }


    }

    

    public List getEnvelopes() {
        return envelopes;
    }
    
    /**
     * Replacing the list clears every cached envelope name.
     */
    public void setEnvelopes(List el) {
        envelopes = el;
        envelopeCache.clear();
    }
                
    /**
     * Removal or replacement clears the whole envelope cache, not just one entry; an append leaves
     * the cache as it is.
     */
    public void setEnvelope(int i, Envelope e) {
        if (e == null) {
        
            envelopeCache.clear();
            envelopes.remove(i);
        } else if (envelopes.size() > i) {
        
            envelopeCache.clear();
            envelopes.set(i, e);
    
        } else {
            envelopes.add(e);
    
        }
    }
        
    public final Envelope getEnvelope(int i) {
        return (Envelope)envelopes.get(i);
    }

    /**
     * A name that resolves to nothing yields defaultEnvelope rather than null.
     */
    public Envelope getEnvelope(String name) {
        Envelope e;
        if ((e = (Envelope)getCachedObject(name, envelopeFinder, envelopeCache)) == null) {
            return defaultEnvelope;
        } else {
            return e;
        }
    }
    

    public List getWaveforms() {
        return waveforms;
    }
    
    /**
     * Composite waveforms get this piece as context and project resources get it as parent. A null
     * list is stored and returns before both the loop and the cache clear.
     */
    public void setWaveforms(List wl) {
        waveforms = wl;

        // The list may be null.
        if (waveforms == null) return;
        for(int i = 0; i < waveforms.size(); i++) {
            Waveform w = (Waveform)waveforms.get(i);
            if (w instanceof CompositeWaveform) {
                ((CompositeWaveform)w).setContext(this);
            }         
            if (w instanceof ProjectResource) {
                ((ProjectResource)w).setParent(this);
            }         
        }
        waveformCache.clear();
                
    }

    /**
     * Same index cases as setSound. A removed project-resource waveform is detached from this
     * piece, and an incoming one is attached before insertion. Replacement and removal clear the
     * whole waveform cache.
     */
    public void setWaveform(int i, Waveform w) {
        if (w == null) {
            if (getWaveform(i) instanceof ProjectResource) {
                ((ProjectResource)getWaveform(i)).setParent(null);
            }         
            waveformCache.clear();
            waveforms.remove(i);
            
        } else {
            if (w instanceof CompositeWaveform) {
                ((CompositeWaveform)w).setContext(this);
            }         
            if (w instanceof ProjectResource) {
                ((ProjectResource)w).setParent(this);
            }         
            if (waveforms.size() > i) {
                waveformCache.clear();
                waveforms.set(i, w);            
            } else {
                waveforms.add(w);
            }
        }
            
    }
            
    
    public final Waveform getWaveform(int i) {
        return (Waveform)waveforms.get(i);
    }
    
    /**
     * Falls back to defaultWaveform when the name resolves to nothing.
     */
    public Waveform getWaveform(String name) {
        Waveform w;
        if ((w = (Waveform)getCachedObject(name, waveformFinder, waveformCache)) == null) {
            return defaultWaveform;
        } else {
            return w;
        }
    }
    
    /**
     * Appends m to the list under its from-name in modulatingLinks and to the list under its
     * to-name in modulatorLinks, creating each list on first use.
     */
    private void indexLink(Link m) {
        ArrayList v;
        if ((v = (ArrayList)modulatingLinks.get(m.getFrom())) == null) {
            v = new ArrayList();
            modulatingLinks.put(m.getFrom(), v);
        }
        v.add(m);
        
        if ((v = (ArrayList)modulatorLinks.get(m.getTo())) == null) {
            v = new ArrayList();
            modulatorLinks.put(m.getTo(), v);
        }
        v.add(m);
    }
    
    /**
     * Does nothing unless the index is stale; otherwise it clears both maps and indexes every link
     * in list order.
     */
    private void rebuildLinkIndex() {
        if (!linkIndexStale) return;
        
        modulatingLinks.clear();
        modulatorLinks.clear();
        for (int i = 0; i < modulators.size(); i++) {
            indexLink(getModulator(i));
        }
        linkIndexStale = false;
    }

    /**
     * Uses the "name" property, falling back to "unnamed" when it is absent.
     */
    public String toString() {
        String name = (String)getProp("name");
        if (name == null) name = "unnamed";
        return name;
    }


    public void resetLevel() {
        maxLevel = 0;
        minLevel = Double.MAX_VALUE;
    }
    
    /**
     * Recomputes by scanning all sounds whenever the cached value is 0. Example: levels 0.3 and
     * 0.7 give 0.7. With no sounds, or no positive level, the result stays 0 and the scan repeats
     * on every call.
     */
    public double getMaxLevel() {
        if (maxLevel == 0) {
            for(int i = 0; i < getSoundCount(); i++) {
                if (getSound(i).getLevel() > maxLevel)
                    maxLevel = getSound(i).getLevel();
            }
        }
        return maxLevel;
    }

    /**
     * Recomputes whenever the cache holds Double.MAX_VALUE; with no sounds, that value is what
     * comes back.
     */
    public double getMinLevel() {
        if (minLevel == Double.MAX_VALUE) {
            for(int i = 0; i < getSoundCount(); i++) {
                if (getSound(i).getLevel() < minLevel)
                    minLevel = getSound(i).getLevel();
            }
        }
        return minLevel;
    }

    public void setDefaults(Waveform defaultWaveform, Envelope defaultEnvelope) {
        this.defaultEnvelope = defaultEnvelope;
        this.defaultWaveform = defaultWaveform;
    }


    /**
     * Shared by every piece; the sound finder is private while the other three are public.
     */
    private static LibraryProvider soundFinder;
    public static LibraryProvider envelopeFinder;
    public static LibraryProvider waveformFinder;
    public static LibraryProvider templateFinder;

    static {
        // Requests this class's bundle through HighCContext and registers SimpleSound with
        // ResourceLocator as both the mapping and the default mapping for Sound, then creates the
        // four finders.
        HighCContext.getBundle(Piece.class);

        ResourceLocator.addMapping(SimpleSound.class, Sound.class);
        ResourceLocator.addDefaultMapping(SimpleSound.class, Sound.class);

        soundFinder = new SoundLister();
        envelopeFinder = new EnvelopeSource();
        waveformFinder = new WaveformLister();
        templateFinder = new PieceTemplateSource();
    }
}
