package org.zennenor.upic.app.view.interaction;

/**
 * The state of moving the handle of a point; it draws the handles of the selected sounds.
 */
public class HandleMove extends PieceState {
  public HandleMove(String name) {
    super(name);
  }
}
