package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.Context;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;

/** a state where a handle of the selection is dragged to resize or move the selected sounds. */
public class HandleResize extends PieceState
{
    /**
     * Values match the Graphic.index of the handle that was hit; CENTER moves the sounds, the
     * other four resize them.
     */
    static final int LEFT=0, TOP=1, RIGHT=2, BOTTOM=3, CENTER=4; // handle indices
    static ResourceBundle res = Context.getResources(HandleResize.class);

    /**
     * Set in enter from the opposite, fixed side. For a rectangle spanning x 2 to 5, dragging LEFT
     * gives origin 5 and extent 3, and dragging RIGHT gives origin 2. A CENTER press leaves both
     * values unchanged.
     */
    double origin = 0, extent = 1; // fixed side and size of the rectangle being resized
    int handle = -1; /* handle index, to know which operation to perform */
    TimePoint point = null; /* the point of the handle that was hit */
    /**
     * Parallel to 'to': entry i there is the duplicate of entry i here. Each drag step transforms
     * from these unchanged originals, so offsets are totals since the press, not increments.
     */
    List from = new ArrayList(); /* sounds: old versions, used as the base for transformations when dragging, which
        are transformed directly into... */
    List to = new ArrayList();    /* sounds: new versions, the first argument of the resize methods */
    /**
     * Routes snapping in move and resize through PieceState.snap, so results follow the score
     * grid.
     */
    Sound.Snapper snapper = new Sound.Snapper()
        {   public void snap(TimePoint point)
            {   HandleResize.this.snap(point);
            }
        };
    /**
     * Passed into every resize and replaced by its result. Reset when a drag starts and when it
     * ends.
     */
    boolean isSwapped = false;
    /** True while a command started in enter awaits its end in leave. */
    boolean commandStarted = false;

    /** use from/to to create the transformed values.
     * @param x the amount horizontal translation
     * @param y the amount of vertical translation */
    void applyToSelectionDrag(double x, double y)
    {   // same as applyToSelection, but moves the sounds instead of resizing them.
        HashMap cache = SoundVisualization.getCache();
        Sound sound;
        for (int i = 0; i < to.size(); i++)
            {   sound = (Sound) to.get(i);
                sound.move( (Sound) from.get(i), x, y, snapper);
                // The cached drawing of the sound is stale after the change, so it is dropped.
                cache.remove(sound);
            }
    }

    /** use from/to to create the transformed values.
     * @param x the amount horizontal translation
     * @param y the amount of vertical translation */
    void applyToSelection(double x, double y)
    {   // resizes each sound relative to the dragged handle; the swap state of the last sound is kept.
        HashMap cache = SoundVisualization.getCache();
        Sound sound;
        boolean swap = false;
        for (int i = 0; i < to.size(); i++)
            {   sound = (Sound) to.get(i);
                swap = sound.resize((Sound) from.get(i), x, y, origin, extent, isSwapped, handle, snapper);
                cache.remove(sound);
            }
        // Only the last sound's result survives. With an empty list it becomes false.
        isSwapped = swap;
    }

    public HandleResize()
    {   this("HandleResize");
    }

    public HandleResize(String name)
    {   this(name, 1);
    }

    public HandleResize(String name, int button)
    {   super(name);

        // Press enters the drag child state, and Release returns to the parent state.
        add(drag);
        add(new Press(button, drag));
        add(new Release(button, Transition.askParent));
    }

    /** finds the handle under the event and returns its index, or -1. */
    public int getHandle(EventObject e)
    {   Graphic g = ((GraphicMouseEvent)e).getGraphic();

        Graphic.Iterator i = new Graphic.Iterator(g);
        Graphic g2;
        while (i.hasNext())
        {   g2 = i.next();
            if (g2.object instanceof TimePoint)
            {   point = (TimePoint) g2.object;  // remember the handle's point
                return g2.index; // return   left/top/right/bottom/center
            }
        }
        return -1;
    }

    public Rectangle2D getRectangle(EventObject e)
    {   Graphic g = ((GraphicMouseEvent)e).getGraphic();

        Graphic.Iterator i = new Graphic.Iterator(g);
        Graphic g2;
        while (i.hasNext())
        {   g2 = i.next();
            // The handle's parent graphic carries the selection rectangle being resized.
            if (g2.parent != null && g2.parent.object instanceof Rectangle2D)
                return (Rectangle2D) g2.parent.object; // parent of the point is the rectangle visualized
        }
        return null;
    }

    public void enter(Transition t, EventObject e)
    {   if (e instanceof GraphicMouseEvent)
        {   Rectangle2D r = getRectangle(e);
            handle = getHandle(e);
            if (handle >= 0) // left/top/right/bottom/center
            {
                // TOP takes minY and BOTTOM takes maxY, so y grows in the direction the
                // rectangle's min-to-max runs.
                if (handle == LEFT || handle == RIGHT)
                {   origin = (handle == LEFT) ? r.getMaxX() : r.getMinX();
                    extent = r.getWidth();
                }
                else if (handle == TOP || handle == BOTTOM)
                {   origin = (handle == TOP) ? r.getMinY() : r.getMaxY();
                    extent = r.getHeight();
                }
            }
        }
        super.enter(t, e);
    }

    /** resize state has no visualization: all visualization is done by Selection already */
    public void visit(GraphicVisitor visitor)
    {
    }
    
    /** move cursor feedback */
    public Cursor getCursor()
    {   return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    }

    GraphicState drag = new GraphicState("drag")
        {   TimePoint startPos, endPos;
            {
                add(new Drag(this)
                    {
                        public void action(EventObject e)
                        {
                            // Offsets are measured from startPos, captured when the drag state was
                            // entered.
                            endPos = point(this, e);

                            if (handle == CENTER)
                            {
                                // Holding Shift keeps y at 0, so pitch stays constant. Either
                                // modifier bit counts.
                                double x = endPos.getT() - startPos.getT();
                                // shift: constant pitch
                                double y = (getMouseEvent(e).getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.SHIFT_DOWN_MASK)) != 0 ? 0
                                    : endPos.getLinearF() - startPos.getLinearF();
                                applyToSelectionDrag(x, y);
                            }
                            else // resize case
                            {   double x = (handle == LEFT || handle == RIGHT) ? endPos.getT() - startPos.getT() : 0;
                                // Side handles change only time, and top and bottom handles change
                                // only pitch.
                                double y = (handle == TOP || handle == BOTTOM) ? endPos.getLinearF() - startPos.getLinearF() : 0;
                                applyToSelection(x, y);
                            }
                            getView().repaint();
                        }
                    });
            }

            /** replaces the selected sounds by live copies and starts an undoable command. */
            public void enter(Transition t, EventObject e)
            {   super.enter(t, e);

                // Reference point for every later drag offset and for the smart paste offset.
                startPos = point((MouseTransition)t, e);
                endPos = null;
                from.clear();
                to.clear();
                isSwapped = false;
                // With nothing selected, from and to stay empty and every drag step changes
                // nothing.
                if (selection() != null && selection().getSelectionCount() != 0)  // only when target exists
                {   Bean b = selection().getSelectionRoot();

                    // Started before the duplicates replace the originals, so the replacement is
                    // recorded in one undoable step.
                    manager().getUndoManager().startCommand(res.getString("Move"));
                    commandStarted = true;

                    for (int i = 0; i < b.getChildCount(); i++)
                    {   Bean c = b.getChild(i);

                        if (c != null && selection().isSelected(c.getValue()))
                        {   Sound s = (Sound) c.duplicateValue(); // creates a copy of the sound
                            if (s != null)
                            {   from.add(c.getValue()); // old sounds
                                to.add(s); // new sound (duplicate version)
                                // The copy becomes the live, edited sound. The original stays in
                                // 'from' as the transform base.
                                c.setValue(s); // replace sound by its duplicate version
                            }
                        }
                    }
                }
            }
            /** ends command in undo manager */
            public void leave(Transition t, EventObject e)
            {   super.leave(t, e);
                isSwapped = false;
                if (commandStarted)
                    manager().getUndoManager().endCommand();
                commandStarted = false;
                
                // endPos stays null when no drag event occurred. The offset is the total shift in
                // time and linear pitch.
                if (startPos != null && endPos != null)
                    selection().appendSmartPasteChanges(new Point2D.Double(endPos.getT() - startPos.getT(), endPos.getLinearF() - startPos.getLinearF()));
                // Drops the references so the next drag starts from a fresh selection.
                from.clear();
                to.clear();
            }
        };
}
