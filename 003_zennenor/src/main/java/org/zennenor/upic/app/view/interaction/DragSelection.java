/*
 * Defines the tool that moves selected sounds by dragging. On a press, DragSelectionState fills
 * the parallel lists sounds and savedStates: entry i holds an original sound, and the matching
 * savedStates entry holds the copy that replaced it in the model. moveSounds applies one
 * displacement to every copy, measured against its original, and evicts the copy from the
 * visualization cache so it is redrawn. A release of the start button leads to the parent state.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePointVisitor;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.OneMouseTrigger;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;

public class DragSelection
 extends PieceState
 {
  /**
   * Get the bundle for this class.
   */
  static ResourceBundle bundle =
    ObfuscatedContext.getBundleFor(
      
      DragSelection.class
    );


  /**
   * Index i pairs an original with its copy, so both lists must stay the same length; moveSounds
   * walks them by the length of savedStates.
   */
  List sounds = new ArrayList(), savedStates = new ArrayList();
  
  final void moveSounds(double dx, double dy) {
    Sound movedInstance;
    HashMap cache = SoundVisualization.getCache();
    for (int i = 0; i < savedStates.size(); i++) {
      
      movedInstance = (Sound) savedStates.get(i);
      
      //carry out the displacement
      movedInstance.move(
        (Sound) sounds.get(i),
        dx, dy, moveContext);
      
      //drop it from the visualization cache
      cache.remove(movedInstance);
    }
  }
  
  /**
   * The move context is created with this tool so that it can reach the tool.
   */
  private TimePointVisitor moveContext = new MoveContext(this);


  private GraphicState dragState = new DragSelectionState(this, "drag");
  
  public DragSelection() {
    this("DragSelection");
  }
  
  public DragSelection(String name) {
    this(name, MouseEvent.BUTTON1);
  }

  
  public DragSelection(String name, int startButton) {
    super(name);
    add(dragState);
    add(new OneMouseTrigger(startButton, dragState));
    add(new ReleaseTrigger(startButton, Transition.PARENT));
    
  }
  
  /**
   * The tool draws no feedback of its own.
   */
  public void visit(Painter p) {}
  
  
}
