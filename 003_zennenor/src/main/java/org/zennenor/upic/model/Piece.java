/*
 * Holds a piece's lists of elements and resolves element names for its sounds. Each lookup goes
 * through a cache to the library-aware search inherited from DocumentWithLibraries, and a static
 * lister tells that search which list of a Piece to read. The waveform and template setters bind
 * their elements back to this piece. Those setters, setEnvelopes, setLibrary and markDirty all
 * empty the cache so old results are not returned. A name that finds no envelope or waveform gives
 * the defaults. The renaming helpers rewrite names held by sounds and links.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.project.DocumentWithLibraries;
import org.zennenor.util.project.ElementLister;
import org.zennenor.util.project.Library;

/**
 * The composition: sounds and their modulation links over a duration, with the envelopes,
 * waveforms, patterns and scales they use. Names of those elements may reach into libraries
 * ("lib:name", ":lib:name" from the root).
 */
public class Piece extends DocumentWithLibraries implements ContextProvider {
    private double duration = 10.0;
    private List sounds = new ArrayList();
    private List modulators = new ArrayList();
    private List envelopes = new ArrayList();
    private List waveforms = new ArrayList();
    private List templates = new ArrayList();
    private List pitchScales = new ArrayList();
    private List timeScales = new ArrayList();

    /**
     * These stay transient, so a piece built by the constructor starts with a sine and the default
     * envelope until setDefaults is called.
     */
    private transient Waveform defaultWaveform = AdditiveSineWaveform.defaultSine;
    private transient Envelope defaultEnvelope = Envelope.defaultEnvelope;
    /**
     * Keys carry a kind letter, so an envelope and a waveform both named "bell" are stored under
     * "ebell" and "wbell". Only found elements are stored, so a missing name is searched again on
     * every call.
     */
    private transient HashMap cache = new HashMap();

    /**
     * Each lister hands back the Piece's own list and not a copy. Any other document gives a new
     * empty list, so nothing is found there.
     */
    private static final ElementLister envelopeLister = new ElementLister() {
        public List listElements(DocumentWithLibraries document) {
            return (document instanceof Piece) ? ((Piece) document).envelopes : new ArrayList();
        }
    };
    private static final ElementLister waveformLister = new ElementLister() {
        public List listElements(DocumentWithLibraries document) {
            return (document instanceof Piece) ? ((Piece) document).waveforms : new ArrayList();
        }
    };
    private static final ElementLister templateLister = new ElementLister() {
        public List listElements(DocumentWithLibraries document) {
            return (document instanceof Piece) ? ((Piece) document).templates : new ArrayList();
        }
    };

    public Piece() {
    }

    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        Piece p = (Piece) o;
        return duration == p.duration && sounds.equals(p.sounds) && modulators.equals(p.modulators)
            && envelopes.equals(p.envelopes) && waveforms.equals(p.waveforms) && templates.equals(p.templates);
    }

    public boolean isEmpty() {
        return super.isEmpty() && sounds.isEmpty() && envelopes.isEmpty() && waveforms.isEmpty() && templates.isEmpty();
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public List getSounds() {
        return sounds;
    }

    /**
     * Each pattern instance is bound to this piece through initModel so that it can resolve its
     * pattern. Other sounds are stored as they are, and the cache is left untouched.
     */
    public void setSounds(List sounds) {
        this.sounds = sounds;
        for (int i = 0; i < sounds.size(); i++)
            if (sounds.get(i) instanceof AbstractSoundInstance)
                ((AbstractSoundInstance) sounds.get(i)).initModel(this);
    }

    public void addSound(Sound sound) {
        if (sound instanceof AbstractSoundInstance)
            ((AbstractSoundInstance) sound).initModel(this);
        sounds.add(sound);
    }

    /** The sound at an index of the list of sounds, its element accessor as a bean. */
    public Sound getSound(int i) {
        return (Sound) sounds.get(i);
    }

    public Sound getSound(String name) {
        return DefaultContextProvider.findSound(sounds, name);
    }

    public List getModulators() {
        return modulators;
    }

    public void setModulators(List modulators) {
        this.modulators = modulators;
    }

    public Link getModulator(int i) {
        return (Link) modulators.get(i);
    }

    public int getModulatorCount() {
        return modulators.size();
    }

    public ArrayList getModulators(Sound to) {
        return DefaultContextProvider.links(modulators, to, false);
    }

    public ArrayList getModulating(Sound from) {
        return DefaultContextProvider.links(modulators, from, true);
    }

    public void cleanUpLinks(Sound sound, BeanNode bean) {
        DefaultContextProvider.cleanUpLinks(modulators, sound, bean);
    }

    public void gatherRelatedLinks(Collection selected, List inner, List outer) {
        DefaultContextProvider.gatherRelatedLinks(this, selected, inner, outer);
    }

    public List getEnvelopes() {
        return envelopes;
    }

    public void setEnvelopes(List envelopes) {
        this.envelopes = envelopes;
        cache.clear();
    }

    public List getWaveforms() {
        return waveforms;
    }

    public void setWaveforms(List waveforms) {
        this.waveforms = waveforms;
        // Sample waveforms get this piece as parent so their relative paths resolve against its
        // base URL. Composite waveforms get it as context.
        for (int i = 0; i < waveforms.size(); i++)
            if (waveforms.get(i) instanceof SampleWaveform)
                ((SampleWaveform) waveforms.get(i)).setParent(this);
            else if (waveforms.get(i) instanceof CompositeWaveform)
                ((CompositeWaveform) waveforms.get(i)).context = this;
        cache.clear();
    }

    public List getTemplates() {
        return templates;
    }

    public void setTemplates(List templates) {
        this.templates = templates;
        // Every element is cast, so a list holding anything but SoundTemplate throws
        // ClassCastException here.
        for (int i = 0; i < templates.size(); i++)
            ((SoundTemplate) templates.get(i)).context = this;
        cache.clear();
    }

    public List getPitchScales() {
        return pitchScales;
    }

    public void setPitchScales(List pitchScales) {
        this.pitchScales = pitchScales;
    }

    public List getTimeScales() {
        return timeScales;
    }

    public void setTimeScales(List timeScales) {
        this.timeScales = timeScales;
    }

    /**
     * The waveform and envelope used for names that cannot be found (at first a sine and the
     * default envelope).
     */
    public void setDefaults(Waveform waveform, Envelope envelope) {
        defaultWaveform = waveform;
        defaultEnvelope = envelope;
    }

    public void setLibrary(int n, Library library) {
        cache.clear();
        super.setLibrary(n, library);
    }

    public Envelope getEnvelope(String name) {
        Envelope envelope = (Envelope) getCachedObject("e" + name, name, envelopeLister);
        return envelope != null ? envelope : defaultEnvelope;
    }

    public Waveform getWaveform(String name) {
        Waveform waveform = (Waveform) getCachedObject("w" + name, name, waveformLister);
        return waveform != null ? waveform : defaultWaveform;
    }

    public SoundTemplate getTemplate(String name) {
        SoundTemplate template = (SoundTemplate) getCachedObject("t" + name, name, templateLister);
        // A template found in a library may have no context. Only then is it bound to this piece,
        // and a template that already has one keeps it.
        if (template != null && template.context == null)
            template.context = this;
        return template;
    }

    private Object getCachedObject(String key, String name, ElementLister lister) {
        // A null name is not cached and returns null, so the caller falls back to its default.
        if (name == null)
            return null;
        Object o = cache.get(key);
        // An uncached name starts the inherited search with a new HashMap, and only a non-null
        // result is kept under the prefixed key.
        if (o == null && (o = getCachedObject(name, lister, new HashMap())) != null)
            cache.put(key, o);
        return o;
    }

    /**
     * After an element is renamed, the sounds refer to it by its new name.
     */
    public void markDirty(List elements, String oldName, String newName) {
        // elements is compared by identity, so the caller must pass this piece's own list from
        // getWaveforms or getEnvelopes. A copy matches neither, and only the cache is cleared.
        cache.clear();
        for (int i = 0; i < sounds.size(); i++) {
            // Only drawn sounds hold waveform and envelope names, so pattern instances are
            // skipped.
            if (!(sounds.get(i) instanceof SimpleSound))
                continue;
            SimpleSound s = (SimpleSound) sounds.get(i);
            if (elements == waveforms && s.getWaveform().equals(oldName))
                s.setWaveform(newName);
            if (elements == envelopes && s.getEnvelope().equals(oldName))
                s.setEnvelope(newName);
        }
    }

    public ContextProvider getRootContext() {
        return this;
    }

    public double getMaxLevel() {
        double max = 0;
        for (int i = 0; i < sounds.size(); i++)
            max = Math.max(max, ((Sound) sounds.get(i)).getLevel());
        // With no sounds, or no level above 0, the result is 1.0. Levels 0.5 and 2 give 2.
        return max > 0 ? max : 1.0;
    }

    public double getMinLevel() {
        double min = Double.MAX_VALUE;
        for (int i = 0; i < sounds.size(); i++)
            min = Math.min(min, ((Sound) sounds.get(i)).getLevel());
        // An empty list leaves min at Double.MAX_VALUE, which turns into 1.0.
        return min < Double.MAX_VALUE ? min : 1.0;
    }

    public String newSoundName() {
        return DefaultContextProvider.newSoundName(sounds);
    }

    /**
     * Call this after the sound is renamed. Each end of a link still naming oldName is switched to
     * the sound's current name.
     */
    public void refreshSoundName(Sound sound, String oldName) {
        for (int i = 0; i < modulators.size(); i++) {
            Link link = (Link) modulators.get(i);
            if (link.getFrom().equals(oldName))
                link.setFrom(sound.getName());
            if (link.getTo().equals(oldName))
                link.setTo(sound.getName());
        }
    }
}
