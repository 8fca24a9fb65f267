/*
 * Declares only a constructor, so it behaves exactly as ContextProviderInspector for the given
 * manager.
 */
package org.zennenor.upic.app.panes;

import org.zennenor.util.DocumentManager;

public class CompositeWaveformInspector extends ContextProviderInspector
{
	private static final long serialVersionUID = 1L;

	public CompositeWaveformInspector(DocumentManager dm)
	{
		super(dm);
	}
}
