package org.zennenor.util.view.interaction.transitions;

import java.awt.event.InputEvent;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.Graphic;

/**
 * Transition that is tied to the graphic under the triggering event.
 */

  public interface TransitionOnShape {
  
      /** 
       * @return the position of the triggering event (if a mouse event) in
       * the coordinate system of the object in the event.
       */
      public abstract Point2D getPoint (EventObject e);
  
   

      /**
       * Return the Graphic from the event that happened, if any
       */
      public abstract Graphic getGraphic (EventObject e);


      /* Returns true if the input event itself matches this transition,
       * regardless of any graphic.
       * 
       * @return a <code>boolean</code> value
       */
      public abstract boolean eventMatches (InputEvent e); 

      /**
       * Returns whether this transition applies to graphic g. ReleaseOnShape returns true for
       * every graphic.
       */
      public abstract boolean accept (Graphic g);
  }
