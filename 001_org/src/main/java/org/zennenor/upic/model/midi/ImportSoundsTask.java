/*
 * Adds every sound in the host's pending batch to one document node as a single undoable command,
 * then clears the batch.
 */
package org.zennenor.upic.model.midi;

import org.zennenor.upic.app.SoundSelection;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.SelectionModel;

final class ImportSoundsTask implements Runnable
{
	private final MidiPlayer host;
	
	ImportSoundsTask(MidiPlayer host)
	{
		this.host = host;
	}

	public final void run()
	{
		// Import into the selected node if sounds are selected, else into the "sounds" node
		BeanNode p;
		if (host.view.getSelection() instanceof SoundSelection)
			p = ((SelectionModel) host.view.getSelection()).getSelectable(); 
		else 
			p = host.view.getDocumentBean().getProperty("sounds");
		
		host.view.getUndoManager().beginCommand(host.bundle.getString("new sequence")); 
		for (int i = 0; i < host.pendingBatch.length; i++)
		{
			p.addAttribute("0", host.pendingBatch[i]);
		}
		
		// The batch must be set again before this task runs another time, because the loop reads
		// its length.
		host.pendingBatch = null;
		host.view.getUndoManager().endCommand();
	}
}
