/*
 * Declares what a container of sounds offers: a duration and level range, lookups by name for
 * envelopes, waveforms, templates and sounds, a chain of parent contexts up to a root, and the
 * modulation links between sounds. It also declares helpers that hand out sound names, keep them
 * unique, and remove or sort the links of given sounds.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.Inspectable;

public interface ContextProvider extends Inspectable {

    public double getDuration();

    public double getMinLevel();

    public double getMaxLevel();

    public Envelope getEnvelope(String name);

    public Waveform getWaveform(String waveform);

    public SoundTemplate getTemplate(String templateName);
    
    public String getName();
    
    public ContextProvider getParentContext();
    
    /**
     * Gives the topmost context of the parent chain, which can be this context itself.
     */
    public ContextProvider getRootContext();

    public List getSounds();

    public Sound getSound(String id);
    
    public List getModulators();
    
    public ArrayList getModulators(Sound to);
    
    public ArrayList getModulating(Sound from);
    
    public int getModulatorCount();
    
    public Link getModulator(int index);
    
    public List getWaveforms();

    public String newSoundName();

	public void refreshSoundName(Sound one, String oldName);

    /**
     * Gives back a name that no element in children has.
     */
    public String checkUniqueName(String name, List children);
    
    public void resetLevel();
    
    public void cleanUpLinks(Sound old, Bean bean);

    public void gatherRelatedLinks(Collection selected, List toDelete, List toKeep);

}
