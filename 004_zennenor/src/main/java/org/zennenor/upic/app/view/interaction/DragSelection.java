/*
 * Moves the selected sounds by mouse drag. A press enters dragState, which records the start
 * point, opens an undo edit and, for each selected child bean, swaps in a copy of its value. The
 * pre-drag sound and that copy are kept at the same index in two parallel lists. Each drag moves
 * every copy relative to its pre-drag sound by the offset from the press. Release closes the undo
 * edit and clears the lists.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.util.view.interaction.interactors.Drag;
import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.TimePointListener;
import org.zennenor.util.AppContext;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Interactor;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;
import org.zennenor.util.view.interaction.interactors.Press;
import org.zennenor.util.view.interaction.interactors.Release;

public class DragSelection extends PieceState {
	/**
	 * Strings are looked up in Select's bundle.
	 */
	static ResourceBundle rsc=AppContext.getBundle(Select.class);
	/**
	 * At each index i, selectedSounds holds the pre-drag sound and originalValues holds the copy
	 * now stored in the bean. Both lists are cleared on enter and on leave.
	 */
	List selectedSounds=new ArrayList(), originalValues=new ArrayList();
	private TimePointListener soundMover=new SoundMover(this);
	
	private GraphicState dragState=new GraphicState("drag") {
		TimePoint startPoint, endPoint;
		{
			add(new SelectionMove(this));
		}
		/**
		 * Each drag moves the selected sounds by the distance from the press.
		 */
		class SelectionMove extends Drag {
			SelectionMove(GraphicState state) {
			}
			public void perform(EventObject e) {
				// Nothing is moved until the press has set a start point.
				if (startPoint==null) return;
				endPoint=DragSelection.this.toTimePoint(this, e);
				// The offsets are total distances from the press, not increments, because each
				// move starts from the pre-drag sound: pressing at t=1 and dragging to t=3 and
				// then t=4 gives deltas of 2 and then 3. Frequency offsets use getLinearF.
				moveSounds(endPoint.getT()-startPoint.getT(), endPoint.getLinearF()-startPoint.getLinearF());
				DragSelection.this.repaint();
			}
		}
		public void enter(Transition i, EventObject e) {
			super.enter(i, e);
			selectedSounds.clear();
			originalValues.clear();
			// The cast requires that this state is entered through a mouse interactor, as the
			// Press added in the constructor does.
			startPoint=DragSelection.this.toTimePoint((MouseInteractor)i, e);
			if (DragSelection.this.getSelection()!=null && DragSelection.this.getSelection().getSelectionCount()!=0) {
				Bean snd=DragSelection.this.getSelection().getBean();
				// The edit opened here is closed in leave, so the copy swap and every move form
				// one "Move" undo step.
				DragSelection.this.getController().getUndoManager().beginEdit(rsc.getString("Move"));
				for (int i0=0; i0<snd.getChildCount(); i0++) {
					Bean b=snd.getChild(i0);
					if (b==null) continue;
					if (DragSelection.this.getSelection().isSelected(b.getValue())) {
						// The bean receives the copy, so the drag changes the copy and leaves the
						// pre-drag sound untouched in selectedSounds.
						Object old=b.copyObject();
						if (old!=null) {
							selectedSounds.add(b.getValue());
							originalValues.add(old);
							b.setValue(old);
						}
					}
				}
			}
		}
		public void leave(Transition i, EventObject e) {
			// This mirrors the condition in enter, so endEdit is reached only when beginEdit was
			// called.
			if (DragSelection.this.getSelection()==null || DragSelection.this.getSelection().getSelectionCount()==0) {
				super.leave(i, e);
				return;
			}
			DragSelection.this.getController().getUndoManager().endEdit();
			if (endPoint!=null && startPoint!=null) {
				DragSelection.this.getController();
				Point2D p=new Point2D.Double(endPoint.getT()-startPoint.getT(), endPoint.getLinearF()-startPoint.getLinearF());
			}
			selectedSounds.clear();
			originalValues.clear();
			super.leave(i, e);
		}
		public Cursor getCursor() {
			return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
		}
	};
	public void visit(Painter p) {}
	/**
	 * move all selected sounds that have an entry in selectedSounds/originalValues by the specified offsets.
	 */
    final void moveSounds(double deltaT, double deltaF) {
		// Each moved copy is dropped from the visualization cache so it is drawn from its new
		// values.
		HashMap cache=SoundVisualization.getCache();
    	for (int i=0; i<originalValues.size(); i++) {
    		Sound original=(Sound)originalValues.get(i);
    		Sound selected=(Sound)selectedSounds.get(i);
			original.move(selected, deltaT, deltaF, soundMover);
			cache.remove(original);
    	}
    }
    public DragSelection() {
    	this("DragSelection");
    }
    public DragSelection(String name) {
    	this(name, 1);
    }
    public DragSelection(final String name, int button) {
    	super(name);
		add(dragState);
		add(new Press(button, dragState));
		add(new Release(button, Interactor.EXIT));
    }
}
