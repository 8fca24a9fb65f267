/*
 * A mouse-press transition that fires on a sound, or on a handle point whose grandparent graphic
 * holds a sound, and can then report which sound and which handle lie under the event. getTopSound
 * walks the hit graphic with Graphic.Iterator and, at the first sound or handle found, climbs
 * parents through getTopMostSound to return the outermost sound. getTopHandle makes the same walk
 * but returns the index of the first TimePoint graphic, the left/top/right/bottom/center index
 * that HandleResize also reads.
 */
package org.zennenor.upic.app.view.interaction;

import java.util.EventObject;

import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.PressOnShape;

/** a pressOnShape that presses on sounds */
public class PressOnSound extends PressOnShape
{


    public PressOnSound(){}
    public PressOnSound(State successState) { super(successState); }
    public PressOnSound(int button) { super(button); }
    public PressOnSound(int button, int modifiers) { super(button, modifiers); }
    public PressOnSound(int button, State successState) { super(button, successState); }
    public PressOnSound(int button, int modifiers, State successState) { super(button, modifiers, successState); }

    /**   @return true if was on handle or if was on sound. */
    public boolean accept(Graphic t)
    {   return t.object instanceof Sound || 
            (t.object instanceof TimePoint
            && t.parent != null && t.parent.parent != null
            && t.parent.parent.object instanceof Sound); // a handle whose grandparent is a sound
    }

    /**
     * Climbs from g to the root and keeps the highest graphic holding a Sound, so for a sound
     * nested in another sound the outer one wins. If no graphic on the chain holds a Sound, g
     * itself is cast, so callers pass a graphic that already holds one.
     */
    Sound getTopMostSound(Graphic g)
    {   Graphic g2 = g;
        while (g2 != null)
        {   if (g2.object instanceof Sound)
                g = g2;
            g2 = g2.parent;
        }
        return (Sound) g.object;
    }

    /** returns the outermost sound under the event, or null. */
    public Sound getTopSound(EventObject e)
    {   Graphic g = getGraphic(e);

        Graphic.Iterator i = new Graphic.Iterator(g);
        Graphic g2;
        while (i.hasNext())
        {   g2 = i.next();
            if (g2.object instanceof Sound)
              return getTopMostSound(g2);

            else if (g2.object instanceof TimePoint
                // handles are defined by the graphic children of sounds
                && g2.parent != null && g2.parent.parent != null
                && g2.parent.parent.object instanceof Sound)
                return getTopMostSound(g2.parent.parent);
        }
        // No sound or handle anywhere in the walk, so the press hit nothing this transition
        // accepts.
        return null;
    }

    public int getTopHandle(EventObject e)
    {   Graphic g = getGraphic(e);

        Graphic.Iterator i = new Graphic.Iterator(g);
        Graphic g2;
        while (i.hasNext())
        {   g2 = i.next();
            if (g2.object instanceof TimePoint)
            {   return g2.index; // return   left/top/right/bottom/center
            }
        }
        // Pressing a sound's body, with no TimePoint in the walk, gives -1.
        return -1;
    }
}
