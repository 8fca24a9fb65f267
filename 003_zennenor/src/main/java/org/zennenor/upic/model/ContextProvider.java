package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zennenor.util.beans.BeanNode;

/**
 * A container of sounds and of the modulation links between them (a piece, a pattern or a
 * composite waveform), which also resolves the names of envelopes, waveforms and patterns.
 */
public interface ContextProvider {
    String getName();

    double getDuration();

    double getMinLevel();

    double getMaxLevel();

    Envelope getEnvelope(String name);

    Waveform getWaveform(String name);

    SoundTemplate getTemplate(String name);

    ContextProvider getRootContext();

    List getSounds();

    Sound getSound(String name);

    List getModulators();

    /** Links whose target is the sound; null when there is none. */
    ArrayList getModulators(Sound to);

    /** Links whose source is the sound; null when there is none. */
    ArrayList getModulating(Sound from);

    int getModulatorCount();

    Link getModulator(int index);

    List getWaveforms();

    String newSoundName();

    void refreshSoundName(Sound sound, String oldName);

    String checkUniqueName(String name, List elements);

    /** Removes the links from and to the sound, through the "modulators" child of the bean if any. */
    void cleanUpLinks(Sound sound, BeanNode bean);

    /**
     * Sorts the links touching the selected sounds: both ends selected into inner, one end into
     * outer.
     */
    void gatherRelatedLinks(Collection selected, List inner, List outer);
}
