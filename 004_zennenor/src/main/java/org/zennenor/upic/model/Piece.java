/*
 * Holds a piece's sounds, envelopes, waveforms, templates, libraries and modulator links in
 * ordered lists, and resolves colon-separated names such as "Lib1:Saw" across the chain of pieces
 * reached through libraries. Name lookups go through lookupCached: the part before the last colon
 * picks a scope piece via findPiece, a shared static selector picks the matching list there, and
 * hits are kept in a per-kind cache keyed by the full name. The set* methods keep those caches,
 * the two link indexes and the cached level range in step with the lists, so lists should be
 * changed through them rather than through the returned List objects. Link indexes are rebuilt
 * lazily whenever linksStale is set.
 */
package org.zennenor.upic.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.util.AppContext;
import org.zennenor.util.ClassCache;
import org.zennenor.util.Document;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.misc.CharSlice;

/**
 * The document object of the U.P.I.C. model: the sounds, envelopes,
 * waveforms, templates, libraries and modulator links of a piece. A piece
 * loaded through a library keeps a reference to the piece containing it.
 */
public class Piece extends Document implements ContextProvider {

    /**
     * The containing piece, or null for a root piece; getRoot and ".." path steps follow it.
     */
    Piece parent;

    /**
     * Element order matters: equals compares these lists position by position, and the indexed
     * setters address elements by position.
     */
    private List sounds = new ArrayList();
    private List envelopes = new ArrayList();
    private List waveforms = new ArrayList();
    private List templates = new ArrayList();
    private List libraries = new ArrayList();
    private List modulators = new ArrayList();

    private double duration = 12.0;
    /**
     * Serial counter behind newSoundName; it only ever increases there.
     */
    private long lastSoundName = 0;
        
    // Defaults returned when a lookup finds nothing
        
    private Waveform defaultWaveform = AdditiveSineWaveform.SINE;
    private Envelope defaultEnvelope = Envelope.defaultEnvelope;
        
    // Runtime caches and cleanup dirtiness indicators

    private transient double maxLevelCache = 0;
    /**
     * The level range cache uses sentinels: a maximum of 0 or a minimum of Double.MAX_VALUE means
     * "not computed yet", and the getters then scan all sounds.
     */
    private transient double minLevelCache = Double.MAX_VALUE;
        
    /**
     * Each cache maps the exact name string passed to a lookup, including any library prefix, to
     * the element found; only hits are stored.
     */
    private transient HashMap envelopeCache = new HashMap();
    private transient HashMap waveformCache = new HashMap();
    private transient HashMap templateCache = new HashMap();
    private transient HashMap soundCache = new HashMap();

    /**
     * Starts true so the first link query builds both indexes.
     */
    private transient boolean linksStale = true;
    /**
     * Keyed by a link's from name (the modulating source); each value is an ArrayList of links.
     */
    private transient HashMap modulatingLinks = new HashMap();
    /**
     * Keyed by a link's to name (the destination); each value is an ArrayList of links.
     */
    private transient HashMap modulatorLinks = new HashMap();
    
    /**
     * These selectors are static, so every piece shares the same four objects; each one picks the
     * list of its kind from whatever scope piece it is given.
     */
    private static EnvelopeSource soundLookup;
    public static EnvelopeSource envelopeLookup;
    public static EnvelopeSource waveformLookup;
    public static EnvelopeSource templateLookup;

    static {
        AppContext.getBundle(Piece.class);

        ClassCache.registerImplementation(SimpleSound.class, Sound.class);

        ClassCache.registerInterface(SimpleSound.class, Sound.class);

        soundLookup    = new SoundsSelector();
        envelopeLookup = new PieceEnvelopeSource();
        waveformLookup = new WaveformsSelector();
        templateLookup = new TemplatesSelector();
    }

    /**
     * Besides the superclass check, compares duration and all six lists element by element in
     * order, so the same elements in a different order are unequal; lastSoundName and the defaults
     * are not compared.
     */
    public boolean equals(Object another) {
        if (!super.equals(another)) {
            return false;
        }
        Piece x = (Piece)another;

        if (duration != x.duration) {
            return false;
        }
        if (x.sounds.size() != sounds.size()) {
            return false;
        }
        for (int i = 0; i < sounds.size(); i++) {
            if (!sounds.get(i).equals(x.sounds.get(i))) {
                return false;
            }
        }
        if (x.envelopes.size() != envelopes.size()) {
            return false;
        }
        for (int i = 0; i < envelopes.size(); i++) {
            if (!envelopes.get(i).equals(x.envelopes.get(i))) {
                return false;
            }
        }
        if (x.waveforms.size() != waveforms.size()) {
            return false;
        }
        for (int i = 0; i < waveforms.size(); i++) {
            if (!waveforms.get(i).equals(x.waveforms.get(i))) {
                return false;
            }
        }
        if (x.templates.size() != templates.size()) {
            return false;
        }
        for (int i = 0; i < templates.size(); i++) {
            if (!templates.get(i).equals(x.templates.get(i))) {
                return false;
            }
        }
        if (x.modulators.size() != modulators.size()) {
            return false;
        }
        for (int i = 0; i < modulators.size(); i++) {
            if (!modulators.get(i).equals(x.modulators.get(i))) {
                return false;
            }
        }
        if (x.libraries.size() != libraries.size()) {
            return false;
        }
        for (int i = 0; i < libraries.size(); i++) {
            if (!libraries.get(i).equals(x.libraries.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A piece with no sounds, envelopes, waveforms or templates still counts as empty while it has
     * up to one library.
     */
    public boolean isEmpty() {
	if (sounds.size()     == 0 && envelopes.size() == 0 &&
	    waveforms.size()  == 0 &&
	    templates.size()  == 0 && libraries.size() <= 1) {
	    return true;
	}        
	return false;
    }

    /**
     * Each library gets the new URL together with the inherited m_xmlBaseURL before the document's
     * own base URL is set.
     */
    public void setBaseURL(URL url) {
        for (int i = 0; i < libraries.size(); i++) {
            ((Library)libraries.get(i)).setBasePath(url, m_xmlBaseURL);
        }
        super.setBaseURL(url);
    }
        
    ///////////////////////////////////////////////////////////////////////////
    // get*() / set*() operations
    ///////////////////////////////////////////////////////////////////////////

    public ContextProvider getParent() {
        return parent;
    }

    /**
     * Returns the root piece object of this containment hierarchy.
     */
    public ContextProvider getRoot() {
        // Follows parent references upward; a piece without a parent is its own root.
        Piece p = this;
        while (p.parent != null) {
            p = p.parent;
        }
        return p;
    }

    /**
     * Resolves a colon-separated path of library names to a Piece, or returns
     * null if the path names no piece.
     *
     * Matching paths: <br>
     *  "" returns this <br>
     *  ":<path>" resolves the path from the root piece of this containment hierarchy<br>
     *  "<library>" returns the piece of this library, or null<br>
     *  "<library>:<path>" resolves the path in the piece of the library<br>
     *  "..:<path>" resolves the path in the parent piece.<br>
     */
    private Piece findPiece(CharSequence path) {
        // An empty path, also reached after stripping a trailing colon, means this piece.
        if (path.length() == 0) {
            return this;
        }
        // Find the first colon in the path expression.
        int firstColon = -1;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == ':') {
                firstColon = i;
                break;
            }
        }
        // ":A:B" restarts at the root with "A:B".
        if (firstColon == 0) { // absolute path expression
            return ((Piece)getRoot()).findPiece(new CharSlice(path, 1, path.length()));
        }
        // With no colon the whole path is one library name of this piece.
        if (firstColon == -1) { // atomic path expression
            // ".." alone is the parent piece, so "..:name" finds name there.
            if (path.length() == 2 && path.charAt(0) == '.' && path.charAt(1) == '.') {
                return parent;
            }
            Library l = getLibrary(path);
            if (l == null) {
                return null;
            }
            return l.getPiece();
        }
        // A leading ".." followed by a colon resolves the rest in the parent.
        if (firstColon == 2 && path.charAt(0) == '.' && path.charAt(1) == '.') { // "..:<path>"
            if (parent != null) {
                return ((Piece)this.parent).findPiece(new CharSlice(path, 3, path.length()));
            }
            return null;
        }
        // For "Lib1:Lib2:X" the first colon is at 4, so Lib1's piece resolves "Lib2:X"; a missing
        // library or a library without a piece yields null.
        Library l = getLibrary(new CharSlice(path, 0, firstColon));
        if (l == null || l.getPiece() == null) {
            return null;
        }
        return l.getPiece().findPiece(new CharSlice(path, firstColon + 1, path.length()));
    }

       
    /**
     * Removes the named element of the given list from its lookup cache.
     * Nothing is done when no element name is given.
     */
    public void markDirty(List list, String dirtyClass, String element) {
        // Lists are matched by identity to pick the cache; dropping the entry makes the next
        // lookup of that name search the list again.
        if (list == sounds) {
            if (element != null) {
                soundCache.remove(element);
                return;
            }
        } else if (list == envelopes) {
            if (element != null) {
                envelopeCache.remove(element);
                return;
            }
        } else if (list == waveforms) {
            if (element != null) {
                waveformCache.remove(element);
                return;
            }
        } else if (list == templates) {
            if (element != null) {
                templateCache.remove(element);
                return;
            }
        }
    }

    /**
     * Compares by reference, so an equal but distinct object is not found and gives -1.
     */
    public static int getLocalIndex(Object o, List collection) {
        for (int i = 0; i < collection.size(); i++) {
            if (collection.get(i) == o) {
                return i;
            }
        }
        return -1;
    }
        
    /**
     * Returns the first element whose name matches character by character, so a CharSlice can
     * match a String name; entries that are not PieceElements are skipped.
     */
    private static PieceElement findElementByName(CharSequence name,List list){
        for (int i = 0; i < list.size(); i++) {
            if (!(list.get(i) instanceof PieceElement)) continue; // pattern instances among sounds
            PieceElement element = (PieceElement)list.get(i);
            if (contentEquals(element.getName(), name)) {
                return element;
            }
        }
        return null;
    }        

    /**
     * A cached hit is returned at once; otherwise the scope piece and element are resolved and a
     * found element is cached under the full name, while a miss is searched again on every call.
     */
    private Object lookupCached(String name,EnvelopeSource source,HashMap cache){
        Object element = cache.get(name);
        if (element != null) {
            return element;
        }
        Piece scope; // lexical scope of the given element
        // For "Lib1:Saw" the last colon is at 4, so the atom is "Saw" and the scope path "Lib1";
        // with no colon lastIndexOf gives -1, the atom covers the whole name and the scope is this
        // piece.
        CharSlice atom = new CharSlice(name,name.lastIndexOf(':')+1,name.length());
        if (atom.length() == name.length()) {
            scope = this;
        } else {
            CharSlice scopePath = new CharSlice(name,0,name.lastIndexOf(':'));
            scope = findPiece(scopePath);
        }
        if (scope == null) {
            return null;
        }
        // The selector supplies the list of the requested kind from the scope piece.
        element = findElementByName(atom,source.getEnvelopes(scope));
        if (element != null) {
            cache.put(name,element);
        }
        return element;
    }
        
    public void setDuration(double x) {
        duration = x;
    }
        
    public double getDuration() {
        return duration;
    }

    public long getLastSoundName() {
        return lastSoundName;
    }
        
    public void setLastSoundName(long x) {
        lastSoundName = x;
    }

    /**
     * Returns the next name of the serial numbering scheme for automatically
     * numbered sound names.
     */
    public String newSoundName() {
        // Increments first, so the first name after a counter of 0 is "1"; interning lets equal
        // names share one String instance.
        lastSoundName++;
        return String.valueOf(lastSoundName).intern();
    }
        
    /**
     * Updates the sound lookup cache after a sound was renamed from the given
     * old name.
     */
    public void refreshSoundName(Sound s, String oldName) {
        // The old entry is removed before the new one is added, so renaming to the same name still
        // leaves the sound cached; empty names are never cached.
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
        
    public void setSounds(List sounds) {
        // Replaces the list wholesale, forgets the level range and rebuilds the name cache from
        // the new list; if two sounds share a name, the later one ends up in the cache.
        this.sounds = sounds;
        resetLevel();
        soundCache.clear();
        for (int i = 0; i < getSoundCount(); i++) {
            if (!"".equals(getSound(i).getName())) {
                soundCache.put(getSound(i).getName(), getSound(i));
            }
        }
    }
        
    public void setSound(int index, Sound sound) {
        // A null sound removes the one at index, which must exist; its link index entries and
        // cache entry go with it, but its links stay in the modulators list.
        if (sound == null) {
            resetLevel();
            Sound oldSound = getSound(index);
            onSoundReplaced(oldSound, null);
            soundCache.remove(oldSound.getName());
            sounds.remove(index);
            return;
        }
        // Any index at or past the end appends instead of replacing, here and in the other indexed
        // setters.
        if (sounds.size() > index) {
            Sound oldSound = getSound(index);
            // If the outgoing sound held the maximum, the cached maximum is dropped for a rescan;
            // otherwise a known maximum rises to the new level, e.g. 0.8 replaced by a sound of
            // 0.9 gives 0.9. The minimum is always rescanned.
            if (oldSound.getLevel() == maxLevelCache) {
                maxLevelCache = 0;
            } else if (maxLevelCache != 0 && maxLevelCache < sound.getLevel()) {
                maxLevelCache = sound.getLevel();
            }
            minLevelCache = Double.MAX_VALUE;
            onSoundReplaced(oldSound, sound);
            soundCache.remove(oldSound.getName());
            if (!"".equals(sound.getName())) {
                soundCache.put(sound.getName(), sound);
            }
            sounds.set(index, sound);
        } else {
            // Appending can only raise a known maximum, e.g. 0.8 becomes 0.9 for a new 0.9 sound,
            // and the minimum is always rescanned.
            if (maxLevelCache != 0 && maxLevelCache < sound.getLevel()) {
                maxLevelCache = sound.getLevel();
            }
            minLevelCache = Double.MAX_VALUE;
            sounds.add(sound);
            if (!"".equals(sound.getName())) {
                soundCache.put(sound.getName(), sound);
            }
            onSoundReplaced(null, sound);
        }
    }
        
    public final Sound getSound(int index) {
        return (Sound)sounds.get(index);
    }
        
    public final Sound getSound(String n) {
        return (Sound)lookupCached(n, soundLookup, soundCache);
    }

    public final int getSoundCount() {
        return sounds.size();
    }

    /**
     * Appends by passing the current size as the index.
     */
    public void addSound(Sound sound) {
        setSound(sounds.size(), sound);
    }
        
    public List getTemplates() {
        return templates;
    }

    public void setTemplates(List x) {
        templates = x;
        templateCache.clear(); 
        if (x != null) {
            SoundTemplate q;
            for (int i = 0; i < x.size(); i++) {
                q = (SoundTemplate)x.get(i);
                q.setContext(this);
            }
        }
    }

    /**
     * Null removes the template at i and detaches it from this piece; otherwise the new template
     * is bound to this piece and a replaced one is detached. The cache is not filled here; lookups
     * add the name on demand.
     */
    public void setTemplate(int i,SoundTemplate x) {
        if (x == null) {
            templateCache.remove(getTemplate(i).getName());
            getTemplate(i).setContext(null);
            templates.remove(i);
            return ;
        }
        x.setContext(this);
        if (templates.size() > i) {
            SoundTemplate y = getTemplate(i);
            y.setContext(null);
            templateCache.remove(y.getName());
            templates.set(i,x);
        } else {
            templates.add(x);
        }
    }

    public final SoundTemplate getTemplate(int i) {
        return(SoundTemplate)templates.get(i);
    }

    public SoundTemplate getTemplate(String s) {
        return(SoundTemplate)lookupCached(s,templateLookup,templateCache);
    }
        
    public List getModulators() {
        return modulators;
    }
        
    public void setModulators(List m) {
        modulators = m;
        linksStale = true;
        // Indexes are rebuilt at once for the new list.
        rebuildLinkIndex();
    }
        
    /**
     * Removing or replacing a link marks the indexes stale, since the old link's entries cannot be
     * found by position.
     */
    public void setModulator(int i,Link link) {
        if (link == null) {
            linksStale = true;
            modulators.remove(i);
            return;
        }
        if (modulators.size() > i) {
            linksStale = true;
            modulators.set(i,link);
            return;
        }
        // Appending indexes the new link at once; if the indexes are already stale, the next
        // rebuild discards them and indexes all links again.
        modulators.add(link);
        indexLink(link);
    }
        
    public final Link getModulator(int i) {
        return(Link)modulators.get(i);
    }

    public int getModulatorCount() {
        return modulators.size();
    }
        
    public void addModulator(Link link) {
        setModulator(modulators.size(), link);
    }
        
    /**
     * Returns all modulator (link) entries that specify the given Sound as a
     * destination.
     */
    public ArrayList getModulators(Sound sound) {
        // Returns null when no link names the sound; the list returned is the one held in the
        // index, so changing it changes the index.
        if (linksStale) {
            rebuildLinkIndex();
        }            
        return (ArrayList)modulatorLinks.get(sound.getName());
    }

    /**
     * Returns all the modulating (link) entries that specify the given Sound as a
     * source.
     */
    public ArrayList getModulating(Sound sound) {
        if (linksStale) {
            rebuildLinkIndex();
        }            
        return (ArrayList)modulatingLinks.get(sound.getName());
    }
        
    /**
     * Fixup modulator map after a sound index was (added/changed).
     */
    private void onSoundReplaced(Sound oldSound,Sound newSound) {
        // Entries under the outgoing sound's name are dropped; links naming the incoming sound are
        // then removed from both their lists and indexed again, so each such link appears once
        // under its from name and once under its to name.
        if (oldSound != null && !"".equals(oldSound.getName())) {
            modulatorLinks.remove(oldSound.getName());
            modulatingLinks.remove(oldSound.getName());
        }
        if (newSound != null && !"".equals(newSound.getName())) {
            Link l;
            for (int i = 0; i < modulators.size(); i++) {
                l = getModulator(i);
                if (l.getFrom().equals(newSound.getName()) ||
                    l.getTo().equals(newSound.getName())) {
                    // the other end may still list the link: drop it there before indexing again
                    ArrayList other = (ArrayList)modulatingLinks.get(l.getFrom());
                    if (other != null) other.remove(l);
                    if ((other = (ArrayList)modulatorLinks.get(l.getTo())) != null) other.remove(l);
                    indexLink(l);
                }
            }
        }
    }

    /**
     * Removes modulation sources or targets for a sound before it is removed
     * from the piece.
     *
     * Removes the links whose from or to name is the name of the sound.
     *
     * @param sound The sound in question.
     * @param p An optional containing property to remove the appropriate
     * links.
     */
    public void cleanUpLinks(Sound sound, Bean p) {
        // Unnamed sounds cannot be named by links, so nothing is removed.
        if (sound.getName().equals("")) {
            return ;
        }
        // Links are copied into a separate list because the removals below change the index lists.
        ArrayList list = new ArrayList();
        // Rebuilds only if the indexes are marked stale.
        rebuildLinkIndex();
        ArrayList mgTo =  (ArrayList)modulatingLinks.get(sound.getName());
        ArrayList mgFrom = (ArrayList)modulatorLinks.get(sound.getName());
        if (mgTo != null) {
            for (int i = 0; i < mgTo.size(); i++) {
                list.add(mgTo.get(i));
            }
        }
        if (mgFrom != null) {
            for (int i = 0; i < mgFrom.size(); i++) {
                list.add(mgFrom.get(i));
            }
        }
        // With a containing bean, removal goes through its "modulators" child keyed by the index
        // as text; otherwise setModulator removes the link and marks the indexes stale.
        Bean mp = p == null ? null : p.getChild("modulators");
        for (int i = list.size() - 1; i >= 0; i--) {
            Link modulator = (Link)list.get(i);
            // The position is found by reference each time, so it reflects earlier removals in
            // this loop.
            int index = Piece.getLocalIndex(modulator, this.getModulators());
            if (index < 0) {
                // Not one of this piece's modulators.
                continue;
            }
            if (mp != null) {
                mp.removeItem(String.valueOf(index));
            } else {
                setModulator(index, null);
            }
        }        
    }
        
    public List getEnvelopes() {
        return envelopes;
    }

    public void setEnvelopes(List x) {
        envelopes = x;
        envelopeCache.clear();
    }
        
    /**
     * Removing or replacing clears the whole envelope cache; appending leaves it, since a lookup
     * returns the first element with a name and an appended one comes after all others.
     */
    public void setEnvelope(int i,Envelope x) {
        if (x == null) {
            envelopeCache.clear();
            envelopes.remove(i);
            return ;
        }
        if (envelopes.size() > i) {
            envelopeCache.clear();
            envelopes.set(i,x);
            return;
        }
        envelopes.add(x);
    }

    public final Envelope getEnvelope(int i) {
        return(Envelope)envelopes.get(i);
    }

    /**
     * Falls back to the default envelope when the name resolves to nothing, so the result is null
     * only if the default is null.
     */
    public Envelope getEnvelope(String s) {
        Envelope env = (Envelope)lookupCached(s,envelopeLookup,envelopeCache);
        if (env == null) {
            return(Envelope)defaultEnvelope;
        }
        return env;
    }
        
    public List getWaveforms() {
        return waveforms;
    }

    public void setWaveforms(List x) {
        waveforms = x;
        Waveform w;
        // A null list is stored and the cache is left as it is.
        if (x == null) return ;
        for (int i = 0; i < x.size(); i++) {
            w = (Waveform)x.get(i);
            if (w instanceof CompositeWaveform) {
                ((CompositeWaveform)w).setContext(this);
            }
        }
        waveformCache.clear(); 
    }

    /**
     * Composite waveforms are bound to this piece before being stored; removal and replacement
     * clear the whole cache, appending does not.
     */
    public void setWaveform(int i,Waveform x) {
        if (x == null) {
            waveformCache.clear();
            waveforms.remove(i);
            return ;
        }
        if (x instanceof CompositeWaveform) {
            ((CompositeWaveform)x).setContext(this);
        }            
        if (waveforms.size() > i) {
            waveformCache.clear();
            waveforms.set(i,x);
            return ;
        }
        waveforms.add(x);
    }

    public final Waveform getWaveform(int i) {
        return(Waveform)waveforms.get(i);
    }

    /**
     * Falls back to the default waveform when the name resolves to nothing.
     */
    public Waveform getWaveform(String s) {
        Waveform w = (Waveform)lookupCached(s,waveformLookup,waveformCache);
        if (w == null) {
            return(Waveform)defaultWaveform;
        }
        return w;
    }

    public List getLibrarys() {
        return libraries;
    }

    /**
     * Each library gets this piece as its parent.
     */
    public void setLibrarys(List x) {
        libraries = x;
        for (int i = 0; x != null && i < x.size(); i++) {
            ((Library)x.get(i)).setParent(this);
        }
    }

    public void setLibrary(int i,Library x) {
        // All four caches are cleared because cached names with a library prefix may resolve
        // differently once a library changes.
        envelopeCache.clear();
        waveformCache.clear();
        templateCache.clear();
        soundCache.clear();
        if (x == null) {
            getLibrary(i).setParent(null);
            libraries.remove(i);
            return ;
        }
        x.setParent(this);
        if (libraries.size() > i) {
            libraries.set(i,x);
        } else {
            libraries.add(x);
        }
    }

    public final Library getLibrary(int i) {
        return(Library)libraries.get(i);
    }

    /**
     * Returns the first library whose name matches character by character, or null.
     */
    public Library getLibrary(CharSequence s) {
        for (int i = 0; i < libraries.size(); i++) {
            if (contentEquals(((Library)libraries.get(i)).getName(), s)) {
                return(Library)libraries.get(i);
            }
        }
        return null;
    }

    public void addLibrary(Library x) {
        setLibrary(libraries.size(), x);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utilities and other functionality
    ///////////////////////////////////////////////////////////////////////////
        
    /**
     * Converts a tree path below the root to a colon-separated full name such
     * as "Library1:Screetch"; returns null if a path component is null.
     */
    public static String pathToFullName(TreePath p) {
        // Walks from the leaf up and stops before the root component: [root, Library1, Screetch]
        // gives "Library1:Screetch", and a path holding only the root gives "".
        StringBuffer b = new StringBuffer();
        while (p != null && p.getParentPath() != null) {
            Object o = p.getLastPathComponent();
            if (o == null) {
                return null;
            }
            b.insert(0, o.toString());
            p = p.getParentPath();
            if (p != null && p.getParentPath() != null)
                b.insert(0, ":");
        }
        return b.toString();
    }        
        
    /**
     * Converts a full name such as "Library1:Screetch" to a tree path from the
     * root piece down to the element; nonexistent elements cause null to be
     * returned.
     */
    public TreePath fullNameToPath(String name, EnvelopeSource source) {
        Piece scope; // lexical scope of the given element
        // Splits the name like lookupCached, but the result is not cached.
        CharSlice atom = new CharSlice(name,name.lastIndexOf(':')+1, name.length());
        if (atom.length() == name.length()) {
            scope = this;
        } else {
            CharSlice scopePath = new CharSlice(name,0,name.lastIndexOf(':'));
            scope = findPiece(scopePath);
        }
        if (scope == null) {
            return null;
        }
        Object element = findElementByName(atom,source.getEnvelopes(scope));
        if (element == null) {
            return null;
        }
        ArrayList path = new ArrayList();
        path.add(element);
        // Prepends the scope piece and each of its parents, so "Lib1:Saw" yields [root piece,
        // Lib1's piece, Saw].
        while (scope != null) {
            path.add(0, scope);
            scope = (Piece)scope.getParent();
        }
        return new TreePath(path.toArray());
    }

    /**
     * Utility method to check and correct a name against the given environment
     * for validity with respect to that environment.
     */
    public String checkUniqueName(String name, List environment) {
        // Names shorter than two characters, including the empty name, are replaced by "default".
        if (name.equals("") || name.length() < 2) {
            name = "default";
        }
        // Trailing digits are stripped to form the prefix: "wave3" gives prefix "wave", and "12"
        // gives "1" because index 0 is never stripped.
        int termOff = name.length() - 1;
        while (termOff > 0 && Character.isDigit(name.charAt(termOff))) {
            termOff--;
        }
        String prefix = name.substring(0, termOff + 1);
        int iNum = 0;
        boolean localDirty = true;
        // Each round scans the whole environment; on a clash the next candidate is prefix plus 0,
        // 1, 2, and so on, so "wave3" taken and "wave0" free returns "wave0".
        while (localDirty) {
            localDirty = false;
            for (int i = 0; i < environment.size(); i++) {
                PieceElement ele = (PieceElement)environment.get(i);
                if (ele.getName().equals(name)) {
                    localDirty = true;
                    break;
                }
            }
            if (localDirty) {
                name = prefix + iNum;
                iNum++;
            }
        }
        return name;
    }
        
    /**
     * Adds the link under its from name in modulatingLinks and under its to name in
     * modulatorLinks, creating the lists on first use.
     */
    private void indexLink(Link l) {
        ArrayList t = (ArrayList)modulatingLinks.get(l.getFrom());
        if (t == null) {
            t = new ArrayList();
            modulatingLinks.put(l.getFrom(), t);
        }
        t.add(l);
        t = (ArrayList)modulatorLinks.get(l.getTo());
        if (t == null) {
            t = new ArrayList();
            modulatorLinks.put(l.getTo(), t);
        }
        t.add(l);
    }
        
    /**
     * Does nothing unless stale; otherwise both maps are cleared and every link is indexed again
     * in list order.
     */
    private void rebuildLinkIndex() {
        if (!linksStale) {
            return;
        }
        modulatingLinks.clear();
        modulatorLinks.clear();
        for (int i = 0; i < modulators.size(); i++) {
            indexLink(getModulator(i));
        }            
        linksStale = false;
    }        
        
    public String toString() {
        // Uses the "name" property, or "unnamed" when none is set.
        String s = (String)getProp("name");
        if (s == null) {
            return "unnamed";
        }
        return s;
    }
        
    // Sound level range
        
    public void resetLevel() {
        maxLevelCache = 0;
        minLevelCache = Double.MAX_VALUE;
    }
        
    public double getMaxLevel() {
        // A maximum of 0 means "not computed", so when no sound has a level above 0 the scan runs
        // on every call and 0 is returned.
        if (maxLevelCache == 0) {
            for (int i = 0; i < getSoundCount(); i++) {
                if (getSound(i).getLevel() > maxLevelCache) {
                    maxLevelCache = getSound(i).getLevel();                            
                }
            }
        }
        return maxLevelCache;
    }
        
    public double getMinLevel() {
        // With no sounds the result stays Double.MAX_VALUE.
        if (minLevelCache == Double.MAX_VALUE) {
            for (int i = 0; i < getSoundCount(); i++) {
                if (getSound(i).getLevel() < minLevelCache) {
                    minLevelCache = getSound(i).getLevel();                            
                }
            }
        }
        return minLevelCache;
    }        
        
    public void setDefaults(Waveform w, Envelope e) {
        defaultEnvelope = e;
        defaultWaveform = w;
    }

    public TreePath getDefaultPath(String property, EnvelopeSource source) {
        // A named element that resolves wins; otherwise the first element of this piece's list is
        // used, or else the first default found in the library pieces.
        TreePath p = null;
        if (property != null && !"".equals(property) &&
            (p = fullNameToPath(property, source)) != null) {
            return p;
        }
        // Only for a named element, when this piece's list is empty, is not the template list, and
        // there are no libraries: the default library is added to this piece, a lasting change,
        // and the name is retried.
        if (property != null && !"".equals(property) &&
            source.getEnvelopes(this) != getTemplates() &&
            source.getEnvelopes(this).size() == 0 && (getLibrarys() == null ||
                                                      getLibrarys().size() == 0)) {
            // No element and no library: retry with the default library
            addLibrary(Library.getDefaultLibrary());
            if ((p = fullNameToPath(property, source)) != null) {
                return p;
            }
        }
        // The path to the first local element is [this, element].
        if (source.getEnvelopes(this) != null && source.getEnvelopes(this).size() > 0) {
            p = new TreePath(new Object[] {
                this, source.getEnvelopes(this).get(0)
            });
        } else {
            // Searches the library pieces in order with no name, each recursively applying the
            // same rules.
            if (getLibrarys() != null) {
                Piece environment;
                for (int i = 0; i < getLibrarys().size(); i++) {
                    if ((environment = getLibrary(i).getPiece()) == null) {
                        continue;
                    }
                    if ((p = environment.getDefaultPath(null, source)) != null) {
                        break;
                    }
                }
                // The library's path starts at its own piece, so this piece is put in front, e.g.
                // [this, library piece, element].
                if (p != null) {
                    Object path[] = p.getPath();
                    p = new TreePath(this);
                    for (int i = 0; i < path.length; i++) {
                        p = p.pathByAddingChild(path[i]);
                    }
                }
            }
        }            
        return p;
    }            
        
    /**
     * Tests for equality that allows null.
     */    
    public static boolean contentEquals(CharSequence first, CharSequence second) {
	// Two nulls are equal and one null is not; otherwise the characters are compared, which lets a
	// String match a CharSlice with the same text.
	if (first == null || second == null) {
	    if (first != second) {
		return false;
	    }
	    return true;
	}
	if (first.length() != second.length()) {
	    return false;
	}
	for (int i = 0; i < first.length(); i++) {
	    if (first.charAt(i) != second.charAt(i)) {
		return false;
	    }
	}
	return true;
    }
}
