/*
 * Zooms the view horizontally so the time span of the selected sounds fills it, with a margin on
 * each side. The vertical scale and offset of the view are kept.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.actions.EditorAction;
import org.zennenor.util.selection.Selection;

public class ZoomToSelectionAction extends EditorAction
{
	private static ResourceBundle bundle = AppContext.getBundle(
		ZoomToSelectionAction.class);

	public ZoomToSelectionAction(DocumentController pp){
		super(pp, bundle.getString("Zoom on Selection"));
	}

	public void actionPerformed(ActionEvent e)
	{
		if (getView()==null) return;
		Selection selection;
		if ((selection=((DocumentController)window).getSelection())
			.getSelectionCount()==0
		) {
			((DocumentWindow)window).reportStatus(2,
				bundle.getString("Select the sounds to focus on."));
			return;
		}
		Piece doc = (Piece)getDocument();
		double start, end;
		// Starting from the full duration and 0 lets the loop narrow to the earliest start and
		// widen to the latest end.
		start = doc.getDuration(); end = 0.0;

		Object item;
		for (Iterator it = ((Collection)selection.getSelectedItems()).iterator(); it.hasNext();) {
			Sound snd = (Sound)(item=it.next());
			if (snd.getStart()<start) start = snd.getStart();
			if (snd.getEnd()>=end) end = snd.getEnd();
		}
		// A zero-length span is widened to one time unit, which avoids dividing by zero below.
		if (start>=end) end=start+1;
		// The end margin uses the already-widened span, so 2..4 becomes 1.8..4.22.
		start-=0.1*(end-start);
		end+=0.1*(end-start);

		AffineTransform oft = getView().getTransform();
		AffineTransform nft = new AffineTransform();
		// The X scale makes the chosen span cover what the whole duration covered before, so 10
		// seconds with a span of 2.42 gives about 4.13.
		nft.scale(doc.getDuration()/(end-start), oft.getScaleY());
		// The translation is applied after the scale, so it is given in unscaled units: the X
		// start as a fraction of the duration, and the old Y offset divided by the Y scale.
		nft.translate(-start/doc.getDuration(), oft.getTranslateY()/oft.getScaleY());
		getView().setTransform(nft);
	}

	public Object getValue(String key)
	{
		if (key==Action.ACCELERATOR_KEY) { // ALT-SHIFT-Z
			return KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				InputEvent.ALT_DOWN_MASK|InputEvent.SHIFT_DOWN_MASK);
		} else return super.getValue(key);
	}
}
