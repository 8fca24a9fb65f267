package org.zennenor.upic.app.view.interaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;

/**
 * provides an interaction state for drawing sounds from left to right.
 */
public class CreateSoundFF extends PieceState implements org.zennenor.util.view.interaction.tools.Tool {
  private static ResourceBundle messages;
  static {
    messages = org.zennenor.util.HighCContext.getBundle(CreateSoundFF.class);
  }



  /**
   * substate in which the sound is painted.
   */
  private GraphicState createState = new CreateSoundFFState(this, "create");

  /**
   * stroke for drawing temporary sound marks.
   */
  BasicStroke markStroke = new BasicStroke(1);

  /**
   * color (paint) drawing temporary sound marks.
   */
  Paint color = Color.BLACK;

  /**
   * create an CreateSoundFF instance.
   */
  public CreateSoundFF() {
    this("Paint");
  }

  /**
   * create a CreateSoundFF instance with the given name.
   * @param name the name
   */
  public CreateSoundFF(final String name) {
    this(name, 1);
  }

  /**
   * create an CreateSoundFF instance with the given name.
   * @param name the name
   * @param modifiers required input modifiers
   */
  public CreateSoundFF(final String name, final int modifiers) {
    super(name);

    //substates
    add(createState);

    add(new org.zennenor.util.view.interaction.transitions.Press(modifiers, createState));
    add(new org.zennenor.util.view.interaction.transitions.Release(modifiers, Transition.PARENT_STATE));

  }

  public int getSelectionFeedbackType() {
    return 1;
  }



  public String getHints() {
    return
      messages.getString("draw sounds from left to right. +Shift|CapsLock: constant pitch");
  }


  public Paint getColor() {
    return color;
  }

  public void setColor(final Paint color) {
    this.color = color;
  }

  public BasicStroke getStroke() {
    return markStroke;
  }

  public void setStroke(final BasicStroke markStroke) {
    this.markStroke = markStroke;
  }

  public String getToolName() {
    return "Paint";
  }

  public String getPresentationName() {
    return messages.getString("Paint");
  }

  private Icon icon = null;
  public Icon getIcon() {
    if (icon == null) {
      icon = new ImageIcon(this.getClass().getClassLoader().getResource("org/zennenor/upic/app/view/interaction/paint.png"));
    }
    return icon;
  }

  public int getKeyCode() {
    return java.awt.event.KeyEvent.VK_A;
  }

  public boolean isPersistent() {

    return true;
  }

}
