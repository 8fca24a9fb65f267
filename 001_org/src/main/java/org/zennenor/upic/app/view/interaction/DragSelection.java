package org.zennenor.upic.app.view.interaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.TimePointListener;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;

/**
 * provides an interaction state for translating the selection.
 */
public class DragSelection extends PieceState {

  static ResourceBundle messages;
  static {
    messages = org.zennenor.util.HighCContext.getBundle(Select.class);
  }


  /**
   * the original values of the sounds that are relocated.
   */
  List movingSoundKeys = new ArrayList();

  /**
   * the copied sounds that are relocated.
   */
  List movingSounds = new ArrayList();

  /**
   * callback for saving the old value.
   */
  private TimePointListener mover = new DragSelectionListener(this);

  /**
   * substate for dragging the selection.
   */
  private GraphicState dragState = new DragSelectionDragState(this, "drag");

  /**
   * create a DragSelection instance.
   */
  public DragSelection() {
    this("DragSelection");
  }

  /**
   * create a DragSelection instance with the given name.
   * @param name the name
   */
  public DragSelection(final String name) {
    this(name, 1);
  }

  /**
   * create a DragSelection instance with the given name.
   * @param name the name
   * @param modifiers required input modifiers
   */
  public DragSelection(final String name, final int modifiers) {
    super(name);

    add(dragState);
    add(new org.zennenor.util.view.interaction.transitions.Press(modifiers, dragState));
    add(new org.zennenor.util.view.interaction.transitions.Release(modifiers, Transition.PARENT_STATE));
  }

  public void visit(final org.zennenor.util.view.ViewVisitor v) {
  }

  ////////////////////////////////////////////////////////////////

  /**
   * moves the cached sounds by the given displacement, relative to their original values in
   * {@link #movingSoundKeys}.
   * @param dt the temporal offset
   * @param df the frequency offset
   */
  final void moveSelection(final double dt, final double df) {
    HashMap cache = SoundVisualization.getCache();
    for (int i = 0; i < movingSounds.size(); i++) {
      Sound sound = (Sound)movingSounds.get(i);
      sound.move((Sound) movingSoundKeys.get(i), dt, df, mover);
      cache.remove(sound);
    }
  }

}
