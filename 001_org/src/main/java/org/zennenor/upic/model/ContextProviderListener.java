/*
 * Receives audio events from a context provider, each with an event code and a trigger.
 */
package org.zennenor.upic.model;

import java.util.EventListener;

public interface ContextProviderListener 
	extends EventListener
{
	public	void				audioEvent ( int what, SoundPlaybackListener trigger, ContextProvider source );
}
