/*
 * Selects the simple sounds that use the waveform currently active in the piece manager.
 * itemToMatch reduces the active waveform's tree path to a full name, and matches compares each
 * sound's waveform name against it. The context is cast to both SimpleDocumentManager and
 * PieceManager, so it must implement both.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Waveform;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.SelectAction;

/**
 * Select sounds with a particular waveform.
 */

public class SelectWaveform extends SelectAction {

    private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(SelectWaveform.class);
	
    public SelectWaveform(DocumentManager context)
    {
	super(context, res.getString("Select from Waveform"));
    }
    
    protected char accelerator()
    {
	return 'W';
    }
    
    protected Object itemToMatch()
    {
        SimpleDocumentManager cntxt = (SimpleDocumentManager)context;
	TreePath wfPath = ((PieceManager)context).getActiveWaveform();
	// Only a non-null path ending in a Waveform counts; otherwise the error text is posted at
	// status level 2 and null is returned.
	if (wfPath != null &&
	    (wfPath.getLastPathComponent() instanceof Waveform))
	    return Piece.pathToFullName(wfPath);
	// status level 2: error
	cntxt.setStatusInfo(2, res.getString("No selected waveform"));
	return null;
    }
    
    protected boolean matches(Object obj, Object wf)
    {
	boolean matches = obj instanceof SimpleSound;
	if (matches) {
	    String w = ((SimpleSound)obj).getWaveform();
	    // One leading colon is dropped before comparing, so a stored name ":wf" matches the full
	    // name "wf".
	    if (w.startsWith(":"))
		w = w.substring(1);
	    matches = w.equals(wf.toString());
	}
	return matches;
    }
}
