/*
 * Acts as the interaction state for a selection tool: a first-button press on a sound changes the
 * selection according to the modifier and can hand the drag to a drag-selection sub-state, while a
 * press anywhere else goes to rectangle selection. The constructor registers the sub-states and
 * press transitions in a fixed order, with the plain press to rectangleSelect added after every
 * sound-specific press. While any sound is selected, visit draws the selected sounds through a
 * bounds-collecting wrapper and then five resize handles around their combined box. The remaining
 * methods describe the tool to a toolbar: name, hint, cursor, a lazily loaded icon and the S key.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Context;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.VisitorDelegate;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.tools.RectangleSelect;
import org.zennenor.util.view.interaction.tools.ToolState;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.PressOnInteractor;

/** tool for selecting, moving and resizing sounds. */
public class Select extends PieceState implements ToolState {
    /**
     * Hint and presentation text are looked up in this bundle, using the English text itself as
     * the key.
     */
    static ResourceBundle res = Context.getResources(Select.class);

    static BasicStroke stroke = new BasicStroke(1);
    /** part of the selectstate that handles drags. */
    protected DragSelection drag;
    /** part of the selectstate that handles area selection. */
    protected RectangleSelect rectangleSelect;
    /**
     * Only its drawHandle is used in this class, to paint each of the five handles in visit.
     */
    protected PieceState handle = new HandleResize("handle");

    /** construct a simple select state, for selecting sounds. */
    public Select() {
    	this("Select");
    }
    /** construct a simple select state, for selecting sounds. */
    public Select(String name) {
        super(name);
        // drag and rectangleSelect are kept in fields because later transitions name them as their
        // target states.
        add(drag = new DragSelection("drag", MouseEvent.BUTTON1));
        add(rectangleSelect = new RectangleSelect("rectangleSelect", 
                MouseEvent.BUTTON1, true));
        add(new PressOnInteractor(MouseEvent.BUTTON1, 65535));

        // Shift: add the sound to the selection, then follow the drag
        add(new PressOnSound(MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK, 
                drag) {
            public void action(EventObject e) {
                Sound sound = getTopSound(e);
                // Adds without clearing the selection; a sound that is already selected is left
                // alone, so the following drag moves the whole selection.
                if (sound != null && selection() != null 
                        && !selection().isSelected(sound))
                   selection().setSelected(sound, true);
            }
        });
        
        // Ctrl: select an unselected sound, then follow the drag
        add(new PressOnSound(MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, 
                drag) {
            // Both Ctrl transitions share button and modifier, but their guards are exact
            // opposites on whether the top sound is selected, so at most one accepts a press; a
            // press on no sound, or with no selection, passes neither.
            public boolean guard(EventObject e) {
                Sound sound = getTopSound(e);
                if (sound != null && selection() != null)
                    return !selection().isSelected(sound);
                return false;
            }
            public void action(EventObject e) {
                Sound sound = getTopSound(e);
                if (sound != null && selection() != null 
                        && !selection().isSelected(sound))
                   selection().setSelected(sound, true);
            }
        });
        // Ctrl: unselect a selected sound, without following the drag
        add(new PressOnSound(MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK){
            // No target state is given here, so after unselecting, the press is not followed into
            // a drag.
            public boolean guard(EventObject e) {
                Sound sound = getTopSound(e);
                if (sound != null && selection() != null)
                    return selection().isSelected(sound);
                return false;
            }
            public void action(EventObject e) {
                Sound sound = getTopSound(e);
                if (sound != null && selection() != null 
                        && selection().isSelected(sound))
                   selection().setSelected(sound, false);
            }
        });
        
        // Replace the selection and follow the drag
        add(new PressOnSound(MouseEvent.BUTTON1, 65535, 
                drag) {
            public void action(EventObject e) {
                Sound sound = getTopSound(e);
                // A press on an already selected sound keeps the selection as it is, so a
                // multi-sound selection can be dragged together; otherwise the clear and select
                // are bracketed by startChanges and endChanges.
                if (sound != null && selection() != null 
                        && !selection().isSelected(sound)) {
                    selection().startChanges();
                    selection().clearSelection();
                    selection().setSelected(sound, true);
                    selection().endChanges();
                }
            }
        });

        // This needs to be last - if someone wants to do a selection
        // box, it needs to be handled because they didn't press
        // on a sound for the click.
        add(new Press(MouseEvent.BUTTON1, rectangleSelect));
    }

    /** collects the bounding box of all drawn shapes. */
    static class BBoxGatherer extends VisitorDelegate {
        BBoxGatherer(GraphicVisitor v) { super(v); }
        Rectangle2D r;
        /**
         * Widens r to the union of each shape's bounds, in the coordinates the shape arrives in,
         * then passes the shape on so it is still drawn; r stays null if nothing is drawn.
         */
        public void doShape(Shape s, boolean fill) {
            if (r == null)
                r = s.getBounds2D();
            else
                r = r.createUnion(s.getBounds2D());
            super.doShape(s, fill);
        }
    };
    
    public void visit(GraphicVisitor v) {
        // With no selection, or an empty one, neither the selected sounds nor the handles are
        // drawn.
        if (selection() == null || selection().getSelectionCount() <= 0) {
            return;
        }
        Object x0 = v.pushTransform(getView().getViewTransform());
        AffineTransform akk = new AffineTransform();
        // Scales time by the inverse of the piece duration, so in a 10-second piece a sound
        // starting at 5 lands at x 0.5; the y axis is unchanged.
        akk.scale(1/piece().getDuration(), 1);
        Object t = v.pushTransform(akk);
        BBoxGatherer bb = new BBoxGatherer(v);
        // Sound attributes are shown only when the view's visualization is a
        // ContextProviderVisualization that asks for them; otherwise they are turned off.
        if (getView().getVisualization() instanceof ContextProviderVisualization) {
            ContextProviderVisualization vo
                = (ContextProviderVisualization)getView().getVisualization();
            selsoundviz.setShowAttributes(vo.isShowSoundAttributes());
        } else
            selsoundviz.setShowAttributes(false);
        selsoundviz.setFeedbackType(getSelectionFeedbackType()); 
        // Visiting through bb both draws the selection on v and fills bb.r with its bounding box.
        selviz.visit(bb, selection());
        if (bb.r != null) {
            v.beginList(bb.r, 4, false);
            // Five handles: i 0 and 2 sit on the left and right edges at middle height, 1 at the
            // top (max Y) and 3 at the bottom (min Y) centred in time, and 4 at the centre; each y
            // goes through linearToF to build the TimePoint.
            for (int i = 0; i < 5; ++i) {
                TimePoint p;
                if (i == 0)
                    p = new TimePoint(bb.r.getMinX(),
                            TimePoint.linearToF(bb.r.getCenterY()));
                else if (i == 1)
                    p = new TimePoint(bb.r.getCenterX(),
                            TimePoint.linearToF(bb.r.getMaxY()));
                else if (i == 2)
                    p = new TimePoint(bb.r.getMaxX(),
                            TimePoint.linearToF(bb.r.getCenterY()));
                else if (i == 3)
                    p = new TimePoint(bb.r.getCenterX(),
                            TimePoint.linearToF(bb.r.getMinY()));
                else
                    p = new TimePoint(bb.r.getCenterX(),
                            TimePoint.linearToF(bb.r.getCenterY()));
                // A handle is drawn and its item closed only when the visitor accepts that list
                // item.
                if (v.beginListItem(p, i, true)) {
                    handle.drawHandle(v, p);
                    v.endListItem(p, i);
                }
            }
            v.endList(bb.r);
        }
        // Transforms are popped in the reverse of the order they were pushed.
        v.popTransform(t);
        v.popTransform(x0);
    }

    /**
     * Returning itself keeps this tool as the current state after every completed interaction.
     */
    public State getSuccessor(State curState) {
        return this;
    }
    public DragSelection getDrag() { return drag; }
    public RectangleSelect getRectangleSelect() { return rectangleSelect; }

    public String getHints() {
        return res.getString("selects, move and resize sounds. +Shift: add instead of replacing selection. +Ctrl or +Alt: toggles selection. drag+Shift: constant pitch. drag handle to resize.");
    }
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    }
    Icon icon = null;
    public String getToolName() { return "Select"; }
    public String getPresentationName() { return res.getString("Select");}
    public Icon getIcon() {
        // The icon is loaded from the class path once and reused on later calls.
        if (icon == null)
            icon = new ImageIcon
                (getClass().getClassLoader().getResource
                        ("org/zennenor/upic/app/view/interaction/select.png"));
        return icon;
    }
    public int getKeyCode() { return KeyEvent.VK_S; }
    public boolean isPersistent() { return true; }
}
