package org.zennenor.util.view.interaction;

import java.util.EventObject;

import org.zennenor.util.view.ViewNode;

/**
 * Event carrying the view node hit by the pointer.
 */
public class HitEvent extends EventObject {

  private ViewNode node;

  public HitEvent(ViewNode node, Object source) {
    super(source);
    this.node = node;
  }

  public final ViewNode getHitNode() {
    return node;
  }
}
