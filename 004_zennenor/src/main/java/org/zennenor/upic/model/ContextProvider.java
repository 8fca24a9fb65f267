package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.Inspectable;

/** The interface defining the context in which Sound and Link instances are defined.
 * @see PieceElement
 */
public interface ContextProvider extends Inspectable {
        
	/** The total duration of this context. */
    double getDuration();

	/** The absolute minimum level encountered in this context. */
    double getMinLevel();
	/** The absolute maximum level encountered in this context. */
    double getMaxLevel();

	/** Retrieves an envelope in this context.
	 * @param name the envelope's name.
	 */
    Envelope getEnvelope(String name);
	/** Retrieves a Waveform in this context.
	 * @param name the Waveform's name.
	 */
    Waveform getWaveform(String name);
	/** Retrieves a SoundTemplate in this context.
	 * @param name the SoundTemplate's name.
	 */
    SoundTemplate getTemplate(String name);
        
	/** The context's name. */
    String getName();
        
	/** The context's parent, or null for a root context. */
    ContextProvider getParent();
	/** The root context, or itself if it has no parent. */
    ContextProvider getRoot();
        
	/** The context's list of Sound instances. */
    List getSounds();
	/** Retrieves a sound by name.
	 * @param name the Sound's name.
	 */
    Sound getSound(String name);
        
	/** The context's list of Link instances. */
    List getModulators();
	/** Retrieves the list of Link instances whose destination is a given Sound. */
    ArrayList getModulators(Sound s);
	/** Retrieves the list of Link instances whose source is a given Sound. */
    ArrayList getModulating(Sound s);

	/** The number of Link instances in the Context. */
    int getModulatorCount();
    /**
     * Returns the Link at the given position in the context's Link list.
     */
    Link getModulator(int i);
        
	/** Cleans up Link instances that are linked to a given Sound.
	 * @param s the Sound being cleaned up around.
	 * @param b the context's Inspector Bean.
	 */
    void cleanUpLinks(Sound s, Bean b);

	/** The list of Waveform instances in this context. */
    List getWaveforms();

	/** Generates a new unique Sound name for the context.
	 * @see #refreshSoundName(Sound, String)
	 */
    String newSoundName();
	
	/** Refreshes a Sound's name within the context's internal Sound index. */	
    void refreshSoundName(Sound s, String oldName);

	/** Generates a unique name for a given desired name, and a list of elements to avoid clashing with.
	 * @param name the desired name.
	 * @param elements the other elements that should be excluded during the generation.
	 */
    String checkUniqueName(String name, List elements);
}
