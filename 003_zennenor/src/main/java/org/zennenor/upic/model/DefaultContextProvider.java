/*
 * Keeps a list of sounds and a list of links between them and finds either by sound name. It
 * derives duration, level ranges and a default pitch from the sounds. Names of envelopes,
 * waveforms and templates are looked up through the chain of enclosing contexts. adjust,
 * computeDefaultPitch and reparent change the sounds or the parent link in place.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.project.DefaultDocumentElement;

/**
 * A named group of sounds inside another context (a pattern or a composite waveform). Its sounds
 * start at 0; names of envelopes, waveforms and patterns are resolved by the enclosing context.
 */
public class DefaultContextProvider extends DefaultDocumentElement implements ContextProvider {
    List sounds = new ArrayList();
    List modulators = new ArrayList();
    double defaultPitch = 1.0;
    /**
     * Enclosing context; null makes this group its own root, and the delegated lookups then give
     * null or an empty list.
     */
    ContextProvider context;

    public DefaultContextProvider() {
        this("");
    }

    public DefaultContextProvider(String name) {
        super(name);
    }

    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        DefaultContextProvider other = (DefaultContextProvider) o;
        // List.equals compares in order, so the same sounds in another order are unequal.
        return sounds.equals(other.sounds) && modulators.equals(other.modulators);
    }

    public List getSounds() {
        return sounds;
    }

    /**
     * The list is kept, not copied; AbstractSoundInstance entries get initModel(this) to bind them
     * to this context.
     */
    public void setSounds(List sounds) {
        this.sounds = sounds;
        for (int i = 0; i < sounds.size(); i++)
            if (sounds.get(i) instanceof AbstractSoundInstance)
                ((AbstractSoundInstance) sounds.get(i)).initModel(this);
    }

    public Sound getSound(int i) {
        return (Sound) sounds.get(i);
    }

    public int getSoundCount() {
        return sounds.size();
    }

    public Sound getSound(String name) {
        return findSound(sounds, name);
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

    /**
     * Both give null, not an empty list, when the sound is null or unnamed or no link matches.
     */
    public ArrayList getModulators(Sound to) {
        return links(modulators, to, false);
    }

    public ArrayList getModulating(Sound from) {
        return links(modulators, from, true);
    }

    public void cleanUpLinks(Sound sound, BeanNode bean) {
        cleanUpLinks(modulators, sound, bean);
    }

    public void gatherRelatedLinks(Collection selected, List inner, List outer) {
        gatherRelatedLinks(this, selected, inner, outer);
    }

    /** End of the last sound. */
    public double getDuration() {
        // Starts from 0, so an empty group lasts 0 and the result is never negative.
        double end = 0;
        for (int i = 0; i < sounds.size(); i++)
            end = Math.max(end, getSound(i).getEnd());
        return end;
    }

    public double getMaxLevel() {
        double max = 0;
        for (int i = 0; i < sounds.size(); i++)
            max = Math.max(max, getSound(i).getLevel());
        // No sounds, or only levels at or below 0, give 1.0; levels 0.5 and 0.8 give 0.8.
        return max > 0 ? max : 1.0;
    }

    public double getMinLevel() {
        double min = Double.MAX_VALUE;
        for (int i = 0; i < sounds.size(); i++)
            min = Math.min(min, getSound(i).getLevel());
        return min < Double.MAX_VALUE ? min : 1.0;
    }

    public double minVal() {
        // No fallback here: an empty group gives Double.MAX_VALUE, and maxVal gives 0.
        double min = Double.MAX_VALUE;
        for (int i = 0; i < sounds.size(); i++)
            min = Math.min(min, getSound(i).minVal());
        return min;
    }

    public double maxVal() {
        double max = 0;
        for (int i = 0; i < sounds.size(); i++)
            max = Math.max(max, getSound(i).maxVal());
        return max;
    }

    /**
     * Moves the sounds so that the first starts at 0.
     */
    public void adjust() {
        double start = Double.MAX_VALUE;
        for (int i = 0; i < sounds.size(); i++)
            start = Math.min(start, getSound(i).getStart());
        // Double.MAX_VALUE means no sounds. Sounds starting at 2 and 5 are moved by -2, to 0 and
        // 3.
        if (start != 0.0 && start != Double.MAX_VALUE)
            for (int i = 0; i < sounds.size(); i++)
                getSound(i).move(getSound(i), -start, 0, null);
    }

    public double getDefaultPitch() {
        return defaultPitch;
    }

    public void setDefaultPitch(double pitch) {
        defaultPitch = pitch;
    }

    /**
     * The lowest pitch of the sounds that modulate no other.
     */
    public void computeDefaultPitch() {
        // Starts at 44100, which stays the result when the group is empty or every sound modulates
        // another.
        double pitch = 44100;
        for (int i = 0; i < sounds.size(); i++) {
            List from = getModulating(getSound(i));
            // getModulating finds links with this sound as source; null or empty means it
            // modulates nothing.
            if ((from == null || from.isEmpty()) && getSound(i).minVal() < pitch)
                pitch = getSound(i).minVal();
        }
        defaultPitch = pitch;
    }

    public ContextProvider getRootContext() {
        return context != null ? context.getRootContext() : this;
    }

    /**
     * Names of the enclosing contexts below the root, each followed by ':'.
     */
    public String prefix() {
        StringBuffer sb = new StringBuffer();
        // Walks outward from the enclosing context and stops at the first one that is not a
        // DefaultContextProvider, so neither this group's name nor the root's appears. Inserting
        // at 0 puts outer names first: inside "inner" inside "outer" inside a Piece gives
        // "outer:inner:".
        for (ContextProvider c = context; c instanceof DefaultContextProvider; c = ((DefaultContextProvider) c).context)
            sb.insert(0, c.getName() + ":");
        return sb.toString();
    }

    /**
     * Moves this group into another context; moved into the root, its sounds get the prefix of
     * the names they refer to.
     */
    public void reparent(ContextProvider newContext) {
        // prefix() reads the old context, so it must run before context is replaced below.
        if (newContext instanceof Piece && newContext == getRootContext())
            for (int i = 0; i < sounds.size(); i++)
                getSound(i).reparent(prefix(), (Piece) newContext);
        context = newContext;
    }

    public Envelope getEnvelope(String name) {
        return context == null ? null : context.getEnvelope(name);
    }

    public Waveform getWaveform(String name) {
        return context == null ? null : context.getWaveform(name);
    }

    public SoundTemplate getTemplate(String name) {
        return context == null ? null : context.getTemplate(name);
    }

    public List getWaveforms() {
        return context == null ? new ArrayList() : context.getWaveforms();
    }

    public String newSoundName() {
        return newSoundName(sounds);
    }

    public void refreshSoundName(Sound sound, String oldName) {
    }

    public String checkUniqueName(String name, List elements) {
        // Needs context to be set; the check is done by the enclosing context.
        return context.checkUniqueName(name, elements);
    }

    // link and name helpers shared with Piece

    static Sound findSound(List sounds, String name) {
        // A null or empty name never matches; otherwise the first sound with that exact name wins.
        if (name == null || name.length() == 0)
            return null;
        for (int i = 0; i < sounds.size(); i++)
            if (name.equals(((Sound) sounds.get(i)).getName()))
                return (Sound) sounds.get(i);
        return null;
    }

    /**
     * The first number above the sound count that no sound is named.
     */
    static String newSoundName(List sounds) {
        // Counts up from one above the size: with sounds "1" and "3", n starts at 3, which is
        // taken, giving "4".
        int n = sounds.size() + 1;
        while (findSound(sounds, String.valueOf(n)) != null)
            n++;
        return String.valueOf(n).intern();
    }

    static ArrayList links(List modulators, Sound sound, boolean from) {
        if (sound == null || "".equals(sound.getName()))
            return null;
        // Created lazily, so it stays null when no link matches.
        ArrayList result = null;
        for (int i = 0; i < modulators.size(); i++) {
            Link link = (Link) modulators.get(i);
            if (sound.getName().equals(from ? link.getFrom() : link.getTo())) {
                if (result == null)
                    result = new ArrayList();
                result.add(link);
            }
        }
        return result;
    }

    static void cleanUpLinks(List modulators, Sound sound, BeanNode bean) {
        if ("".equals(sound.getName()))
            return;
        BeanNode list = (bean == null) ? null : bean.findChild("modulators");
        // Walks from the end so removing entry i leaves the indices still to visit unchanged.
        for (int i = modulators.size() - 1; i >= 0; i--) {
            Link link = (Link) modulators.get(i);
            if (sound.getName().equals(link.getFrom()) || sound.getName().equals(link.getTo())) {
                // With a "modulators" bean child, the removal goes through the bean by index and
                // the list is not touched here.
                if (list != null)
                    list.removeAttribute(String.valueOf(i));
                else
                    modulators.remove(i);
            }
        }
    }

    static void gatherRelatedLinks(ContextProvider context, Collection selected, List inner, List outer) {
        List modulators = context.getModulators();
        for (int i = 0; i < modulators.size(); i++) {
            Link link = (Link) modulators.get(i);
            // Ends are resolved by name through the context before checking membership.
            boolean from = selected.contains(context.getSound(link.getFrom()));
            boolean to = selected.contains(context.getSound(link.getTo()));
            if (from && to)
                inner.add(link);
            else if (from || to)
                outer.add(link);
        }
    }
}
