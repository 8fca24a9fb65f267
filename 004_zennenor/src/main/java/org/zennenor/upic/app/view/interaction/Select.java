package org.zennenor.upic.app.view.interaction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.AppContext;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.interaction.Interactor;
import org.zennenor.util.view.interaction.interactors.OnShape;
import org.zennenor.util.view.interaction.interactors.Press;
import org.zennenor.util.view.interaction.interactors.ShapeInteractor;
import org.zennenor.util.view.interaction.tools.RectangleSelect;
import org.zennenor.util.view.interaction.tools.Tool;

/**
 * Selection tool: a press on a sound selects it (Shift adds it to the selection), a drag from a
 * selected sound moves the selection, a drag from the background selects the sounds in a
 * rectangle, and the handles of the box around the selection resize (sides) or move (centre) it.
 */
public class Select extends DragSelection implements Tool {
	private static ResourceBundle rsc=AppContext.getBundle(Select.class);
	private RectangleSelect selector=new RectangleSelect("rectangleSelect", 1, true);
	private PieceState handle=new HandleResize("handle");

	public Select() {
		this("Select");
	}

	public Select(String name) {
		super(name, 1);
		add(selector);
		add(new SoundPress());
		add(new BackgroundPress());
		add(new ShapeInteractor(1, 0xFFFF));
	}

	/** Draws the selected sounds and the box around them with its five handles. */
	public void visit(Painter painter) {
		if (getSelection()==null || getSelection().getSelectionCount()==0) return;
		Rectangle2D r=null;
		for (Iterator i=getSelection().getSelectedItems().iterator(); i.hasNext();) {
			Sound s=(Sound) i.next();
			double min=TimePoint.fToLinear(s.minVal());
			Rectangle2D b=new Rectangle2D.Double(s.getStart(), min, s.getDuration(), TimePoint.fToLinear(s.maxVal())-min);
			if (r==null) r=b; else r.add(b);
		}
		Object t0=painter.pushTransform(getView().getTransform());
		AffineTransform at=new AffineTransform();
		at.scale(1.0/getPiece().getDuration(), 1.0);
		Object t1=painter.pushTransform(at);
		selectedSoundVisualization.setFeedbackType(getSelectionFeedbackType());
		selectionVisualization.visit(painter, getSelection());
		// handles 0 left, 1 top, 2 right, 3 bottom, 4 centre, as HandleResize reads them
		double[][] xy={{r.getMinX(), r.getCenterY()}, {r.getCenterX(), r.getMaxY()}, {r.getMaxX(), r.getCenterY()},
				{r.getCenterX(), r.getMinY()}, {r.getCenterX(), r.getCenterY()}};
		painter.beginList(r, 5, false);
		for (int i=0; i<5; i++) {
			TimePoint p=new TimePoint(xy[i][0], TimePoint.linearToF(xy[i][1]));
			painter.beginItem(p, i, true);
			handle.drawHandle(painter, p);
			painter.endItem(p, i);
		}
		painter.endList(r);
		painter.restoreTransform(t1);
		painter.restoreTransform(t0);
	}

	/** A press on a sound that is not selected selects it. */
	private class SoundPress extends OnShape {
		SoundPress() {
			super(1, 0xFFFF);
		}
		public boolean accepts(EventObject e) {
			Sound s;
			return super.accepts(e) && (s=sound(e))!=null && getSelection()!=null
				&& (!getSelection().isSelected(s) || shift(e));
		}
		public void perform(EventObject e) {
			Sound s=sound(e);
			getSelection().beginUpdate();
			if (!shift(e)) getSelection().clearSelection();
			getSelection().setSelected(s, !getSelection().isSelected(s));
			getSelection().endUpdate();
			repaint();
		}
		private boolean shift(EventObject e) {
			return (getMouseEvent(e).getModifiersEx() & InputEvent.SHIFT_DOWN_MASK)!=0;
		}
	}

	/** A press beside the sounds starts the rectangle selection. */
	private class BackgroundPress extends Press {
		BackgroundPress() {
			super(1, selector);
		}
		public boolean accepts(EventObject e) {
			return super.accepts(e) && sound(e)==null;
		}
		public boolean subsumes(Interactor other, EventObject e) {
			return other instanceof Press && !(other instanceof OnShape) || super.subsumes(other, e);
		}
	}

	private static Sound sound(EventObject e) {
		GraphicNode node=SoundClick.find(e, Sound.class);
		return node==null ? null : (Sound) node.value;
	}

	public String getHints() {
		return rsc.getString("selects, move and resize objects. +Shift: add to selection instead of replacing selection.");
	}

	public String getToolName() {
		return rsc.getString("Select");
	}

	private Icon icon=null;
	public Icon getIcon() {
		if (icon==null) {
			icon=new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/view/interaction/select.png"));
		}
		return icon;
	}

	public int getKeyCode() {
		return KeyEvent.VK_S;
	}
}
