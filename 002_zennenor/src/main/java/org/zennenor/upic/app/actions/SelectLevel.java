/*
 * Selects sounds whose level falls within a range picked on a linear scale. The piece's minimum
 * and maximum levels are converted to linear values to bound the dialog. The chosen linear range
 * is then converted back, so matches can compare it directly with each sound's level.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.SelectAction;
import org.zennenor.util.gadget.RangeSelector;
import org.zennenor.util.misc.Interval;
import org.zennenor.util.selection.ObjectSelection;

/**
 * Select sounds within a range of levels.
 */

public class SelectLevel extends SelectAction {

    private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(SelectLevel.class);
	
    public SelectLevel(DocumentManager context)
    {
	super(context, res.getString("Select from Level..."));
    }
    
    protected char accelerator()
    {
	return 'R';
    }
    
    protected Object itemToMatch()
    {
	// The root of the current selection must be a ContextProvider; it supplies the level bounds
	// for the dialog.
	ContextProvider piece = (ContextProvider)((ObjectSelection)((SimpleDocumentManager)context).getSelection()).getRoot();
	double levelMin = PieceManager.levelToLinearLevel(piece.getMinLevel()),
	    levelMax = PieceManager.levelToLinearLevel(piece.getMaxLevel());
	RangeSelector sel = new RangeSelector((String)getValue(NAME), 
	                                         levelMin, levelMax);
	sel.setVisible(true);
	if (sel.getResult()) {
	    double linLevelMin = sel.getRange().getValue();
	    // The upper end is value plus extent; with value 2.0 and extent 1.5 the linear range is
	    // 2.0 to 3.5 before both ends go back to level units.
	    double linLevelMax = sel.getRange().getValue() + sel.getRange().getExtent();
	    return new Interval(PieceManager.linearLevelToLevel(linLevelMin), PieceManager.linearLevelToLevel(linLevelMax));
	}
	return null;
    }
    
    /**
     * levelRange is the Interval from itemToMatch, already in the units Sound.getLevel returns;
     * non-Sound objects never match.
     */
    protected boolean matches(Object obj, Object levelRange)
    {
	boolean matches = obj instanceof Sound;
	if (matches) {
	    double level = ((Sound)obj).getLevel();
	    matches = ((Interval)levelRange).contains(level);
	}
	return matches;
    }
}
