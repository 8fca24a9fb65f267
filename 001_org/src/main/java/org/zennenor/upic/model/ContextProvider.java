/*
 * Declares what a sound context offers: its duration and level range, lookups by id for envelopes,
 * waveforms, templates and sounds, its parent and root contexts, and its modulation links, plus
 * helpers for naming sounds.
 */
package org.zennenor.upic.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.Inspectable;

public interface ContextProvider extends Inspectable {
	public 	double				getDuration ();
	public	double				getMinLevel();
	public	double				getMaxLevel();
	
	Envelope					getEnvelope( String id );
	Waveform					getWaveform( String id );
	/**
	 * AbstractSoundInstance.template() calls this with its template name and caches the result; on
	 * a null result, initModel falls back to SoundTemplate.DEFAULT.
	 */
	SoundTemplate				getTemplate( String id );

	public		String			getName();
	public		ContextProvider	getParentContext();
	public		ContextProvider	getRootContext();
	
	public		List			getSounds();
	public		Sound			getSound ( String id );
	public		List			getModulators();
	public		ArrayList		getModulators( Sound sound );
	public		ArrayList		getModulating( Sound sound );
	public		int				getModulatorCount();
	public		Link			getModulator ( int index );

	public		List			getWaveforms ();	
	
	public String newSoundName ();
	public void refreshSoundName ( Sound sound, String name );

	public String checkUniqueName ( String proposed, List peersList );
	public void resetLevel();
	public void cleanUpLinks ( Sound rerouteTarget, BeanNode deadBones );
	public void gatherRelatedLinks ( Collection checklist, List proxyFilters, List saveList );
}
