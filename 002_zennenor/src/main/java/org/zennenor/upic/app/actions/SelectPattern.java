/*
 * Selects sound instances made from the pattern template currently active in the piece manager.
 * itemToMatch reduces the active template's tree path to a full name, and matches compares each
 * instance's template name against it. The context is cast to both SimpleDocumentManager and
 * PieceManager, so it must implement both.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.SelectAction;

/**
 * Select sounds which are instances of a certain pattern.
 */

public class SelectPattern extends SelectAction {

    private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(SelectPattern.class);
	
    public SelectPattern(DocumentManager context)
    {
	super(context, res.getString("Select from Pattern"));
    }
    
    protected char accelerator()
    {
	return 'T';
    }
    
    protected Object itemToMatch()
    {
        SimpleDocumentManager cntxt = (SimpleDocumentManager)context;
	TreePath tmplPath = ((PieceManager)context).getActiveTemplate();
	// A null path, or one not ending in a SoundTemplate, posts the error text at status level 2
	// and returns null.
	if (tmplPath != null &&
	    (tmplPath.getLastPathComponent() instanceof SoundTemplate))
	    return Piece.pathToFullName(tmplPath);
	// status level 2: error
	cntxt.setStatusInfo(2, res.getString("No selected pattern"));
	return null;
    }
    
    protected boolean matches(Object obj, Object tmpl)
    {
	boolean matches = obj instanceof AbstractSoundInstance;
	if (matches) {
	    String t = ((AbstractSoundInstance)obj).getTemplateName();
	    // One leading colon is removed, so a stored template name ":p" matches the full name "p".
	    if (t.startsWith(":"))
		t = t.substring(1);
	    matches = t.equals(tmpl.toString());
	}
	return matches;
    }
}
