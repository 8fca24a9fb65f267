/*
 * Receives audio events as a type code, a playback listener and a provider.
 */
package org.zennenor.upic.model;

import java.util.EventListener;

public interface AudioEventListener extends EventListener 
{

	public void audioEvent(int type, PlaybackListener listener, ContextProvider provider);

}
