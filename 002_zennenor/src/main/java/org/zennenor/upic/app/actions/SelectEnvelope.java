/*
 * Selects the simple sounds that use the envelope currently active in the piece manager.
 * itemToMatch reduces the active envelope's tree path to a full name, and matches compares each
 * sound's envelope name against it. The context is cast to both SimpleDocumentManager and
 * PieceManager, so it must implement both.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.SelectAction;

/**
 * Select sounds with a particular envelope.
 */

public class SelectEnvelope extends SelectAction {

    private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(SelectEnvelope.class);
	
    public SelectEnvelope(DocumentManager context)
    {
	super(context, res.getString("Select from Envelope"));
    }
    
    protected char accelerator()
    {
	return 'E';
    }
    
    protected Object itemToMatch()
    {
        SimpleDocumentManager cntxt = (SimpleDocumentManager)context;
	TreePath envPath = ((PieceManager)context).getActiveEnvelope();
	// Only a non-null path ending in an Envelope counts; otherwise the error text is posted at
	// status level 2 and null is returned.
	if (envPath != null &&
	    (envPath.getLastPathComponent() instanceof Envelope))
	    return Piece.pathToFullName(envPath);
	// status level 2: error
	cntxt.setStatusInfo(2, res.getString("No selected envelope"));
	return null;
    }
    
    protected boolean matches(Object obj, Object env)
    {
	boolean matches = obj instanceof SimpleSound;
	if (matches) {
	    String e = ((SimpleSound)obj).getEnvelope();
	    // One leading colon is dropped before comparing, so a stored name ":env" matches the full
	    // name "env".
	    if (e.startsWith(":"))
		e = e.substring(1);
	    matches = e.equals(env.toString());
	}
	return matches;
    }
}
