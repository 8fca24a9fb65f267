/*
 * Outlines selected sounds and marks their points. visit finds the selection's last-selected
 * object and calls one of the two draw methods. A SimpleSound gets its envelope outline, taken
 * from SoundVisualization's shared cache or built fresh without storing it, plus handles drawn by
 * a HandleMove state. A SoundInstance gets a rectangle over its time span and pitch range. The
 * last-selected object is drawn with a dashed blue stroke, and every other object with a thin
 * black one.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import org.zennenor.upic.app.view.interaction.HandleMove;
import org.zennenor.upic.app.view.interaction.PieceState;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.SoundInstance;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.SelectionView;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.Visualization;

/**
 * Draws the outline and point handles of selected sounds.
 */
public class SelectedSoundVisualization extends Visualization {
  
  /**
   * Bit mask: bit 1 draws the outline, and bits 2 and 4 enable handles; bit 4 puts a handle on
   * every point instead of only the two endpoints.
   */
  private int feedbackType = 1;
  private PieceState pieceState = new HandleMove("handle");
  private BasicStroke thinStroke = new BasicStroke(1.0f);
  /**
   * Dashes and gaps are 0.1 each, in the painter's current units.
   */
  private BasicStroke dashedStroke = new BasicStroke(2f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0f,new float[]{ 0.1f, 0.1f },0f);

  public void draw(Painter p, SimpleSound sound, ContextProvider provider, boolean isLastSelected) {
    
    int numPoints = sound.getPointCount();
    
    // Returning here also keeps the handle step below greater than zero.
    if (numPoints <= 1) {
      return;
    }

    // Paint points and boundaries.
    //
    if ((feedbackType&1) != 0) {
      if (isLastSelected) {
	p.setStroke(dashedStroke);
	p.setPaint(Color.BLUE);
      } else {
	p.setStroke(thinStroke);
	p.setPaint(Color.BLACK);
      }
      
      // We've got a shape cache full of mountains to play on...
      //
      HashMap cache = SoundVisualization.getCache();
      Shape s = (Shape) cache.get(sound);
      // A cache miss builds the shape for this draw only; entries are stored by
      // SoundVisualization.
      if (s == null) {
        s = SoundVisualization.makeShape(sound,provider);
      }
      p.drawShape(s,false);
    }

    // paint points?
    //
    if ((feedbackType & 6) == 0) {
      return;
    }

    if (p.beginPoints(sound.getPoints(),numPoints,false)) {
      
      int count;
      
      // Step through every point, or only the endpoints.
      //
      if (0 != (feedbackType & 4)) {
	count = 1;
      } else {
	// Steps from the first point straight to the last; for example, 5 points give step 4 and visit
	// indices 0 and 4, while 2 points give step 1.
	count = numPoints - 1;
      }
      
      for (int i = 0; i < numPoints; i+=count) {
	
	TimePoint pt = sound.getPoint(i);
	
	if (p.beginPoint(pt,i,true)) {
	  pieceState.drawHandle(p,pt);
	  p.endPoint(pt,i);
	}
	
      }
      
      p.endPoints(sound.getPoints());
    }
  }
  
  public void draw (Painter p, SoundInstance instance, ContextProvider provider, boolean isLastSelected) {
    
    // Initializes the instance against the provider before its start, duration and pitch range are
    // read.
    instance.initModel(provider);
    
    if (isLastSelected) {
      p.setStroke(dashedStroke);
      p.setPaint(Color.BLUE);
    } else {
      p.setStroke(thinStroke);
      p.setPaint(Color.BLACK);
    }
    
    // There are two ways to do this: either do the timing thing
    // carefully, or just count levels. For now, we do the easier
    // thing.
    
    double bot = TimePoint.fToLinear(instance.minVal());
    double top = TimePoint.fToLinear(instance.maxVal());
    // Spans x from the start over the duration, and y between the linear positions of the lowest
    // and highest values.
    Rectangle2D rect = new Rectangle2D.Double(
					      instance.getStart(),bot,instance.getDuration(),top-bot);
    p.drawShape(rect,false);
  }

  public void visit(Painter p, Object object) {

    ViewContext vc = ViewContext.getCurrent();
    SelectionView viewer = (SelectionView)vc.getViewer();
    Selection selection = viewer.getSelectionManager().getSelection();
    Object lastSelected = selection.getLastSelected();
    
    if (object instanceof SimpleSound) {
      
      // The last-selected object is found by identity, not by equals.
      draw(p, (SimpleSound) object, (ContextProvider)vc.getViewer().getModel(), lastSelected == object);
      
    } else if (object instanceof SoundInstance) {
      
      draw(p, (SoundInstance) object, (ContextProvider)vc.getViewer().getModel(), lastSelected == object);
      
    }
  }

  public void setFeedbackType(int type) {
    feedbackType = type;
  }

  public int getFeedbackType() {
    return feedbackType;
  }

}
