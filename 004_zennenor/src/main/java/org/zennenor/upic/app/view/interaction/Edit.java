/*
 * Selection tool that also edits the points of sounds. Button 1 enters a rectangle selector, and
 * HandleDrag, PointRemove, SegmentInsert and SoundEdit interactors are registered alongside it.
 * insertPoint turns a click on a segment into a new point: it replaces the sound in the piece with
 * a copy that has the extra point, wrapped in one undo step.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.AppContext;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.interaction.Interactor;
import org.zennenor.util.view.interaction.tools.RectangleSelect;
import org.zennenor.util.view.interaction.tools.Tool;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;
import org.zennenor.util.view.interaction.interactors.Press;
import org.zennenor.util.view.interaction.interactors.Release;

/**
 * select tool with editing capabilities.
 * You can edit a sound's points
 */
public class Edit extends PieceState implements Tool {
	private static ResourceBundle rsc=AppContext.getBundle(Edit.class);
	/**
	 * Pressing button 1 enters this selector, and releasing button 1 exits.
	 */
	private RectangleSelect selector=new RectangleSelect("rectangleSelect", 1, true);
	
	public Edit() {
		this("Edit");
	}
	
	public Edit(String n) {
		super(n);
		add(selector);
		add(new HandleDrag(this, 1, 65535));
		add(new PointRemove(this, 1, 65535));
		add(new SegmentInsert(this, 1, 65535));
		add(new SoundEdit(this, 1, 64));
		add(new Press(1, selector));
		add(new Release(1, Interactor.EXIT));
	}

	/**
	 * insert a point at the position corresponding to the current event.
	 */
	protected final void insertPoint(SoundClick st, EventObject event) {
		TimePoint tp=toTimePoint((MouseInteractor)st, event);
		Sound s=null;
		Bean b;
		// The method returns without change unless the click hits a SimpleSound and a selection
		// exists.
		if ((s=st.getSound(event))==null || getSelection()==null || !(s instanceof SimpleSound)) return;
		// The sound's index in the piece's list both locates its child bean and serves as the key
		// it is put back under; a negative index means the sound is not in the piece.
		int index=Piece.getLocalIndex(s, getPiece().getSounds());
		if (index<0) return;
		if ((b=getSelection().getBean().getChild(index))==null) return;
		// The copy receives the new point, and the old sound object stays unmodified.
		s=(Sound)b.copyObject();
		tp=toTimePoint((MouseInteractor)st, event);
		if (s instanceof SimpleSound) {
			((SimpleSound)s).insertPoint(tp.getT(), tp.getF());
		}
		// Wrapping the put in an edit makes the insertion a single "Insert Point" undo step.
		getController().getUndoManager().beginEdit(rsc.getString("Insert Point"));
		b.getParent().put(""+index, s);
		getController().getUndoManager().endEdit();
		repaint();
	}
	
	
	public int getSelectionFeedbackType() {
		return 4;
	}
	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	}
	public String getHints() {
		return rsc.getString("click on sound: edit its points, click on a handle: move a point. drag to a nearby point: remove a point. click on segment: insert a point.");
	}
	/*
	 *  toolbar methods
	 */
	public String getToolName() {
		return rsc.getString("Edit");
	}
	private Icon icon=null;
	public Icon getIcon() {
		// The icon is loaded from the class path on first use and cached.
		if (icon==null) {
			icon=new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/view/interaction/edit.png"));
		}
		return icon;
	}
	public int getKeyCode() {
		return KeyEvent.VK_E;
	}
	public boolean isPersistent() {
		return true;
	}
}
