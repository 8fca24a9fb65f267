package org.zennenor.upic.app.view.interaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;

/**
 * provides an interaction state for drawing sounds from left to right.
 */
public class CreateSound extends PieceState implements org.zennenor.util.view.interaction.tools.Tool {
  private static ResourceBundle messages;
  static {
    messages = org.zennenor.util.HighCContext.getBundle(CreateSound.class);
  }


  /**
   * substate in which the sound is created.
   */
  private GraphicState createState = new CreateSoundState(this, "create");

  /**
   * the linear distance for two click points is considered the same if they are within this distance.
   */
  private float samePointThreshold = 3;

  /**
   * stroke for drawing temporary sound marks.
   */
  BasicStroke markStroke = new BasicStroke(1);

  /**
   * color (paint) drawing temporary sound marks.
   */
  Paint color = Color.BLACK;

  /**
   * create an CreateSound instance.
   */
  public CreateSound() {
    this("Draw");
  }

  /**
   * create a CreateSound instance with the given name.
   * @param name the name
   */
  public CreateSound(final String name) {
    this(name, 1);
  }

  /**
   * create an CreateSound instance with the given name.
   * @param name the name
   * @param modifiers required input modifiers
   */
  public CreateSound(final String name, final int modifiers) {
    super(name);

    //substates
    add(createState);

    add(new org.zennenor.util.view.interaction.transitions.Press(modifiers, createState));
    add(new CreateSoundDoubleClick(this, modifiers, Transition.PARENT_STATE));
    add(new org.zennenor.util.view.interaction.transitions.KeyPress(KeyEvent.VK_ENTER, Transition.PARENT_STATE));
  }

  public int getSelectionFeedbackType() {
    return 1;
  }



  public String getHints() {
    return
      messages.getString("click: add point, double-click: end sound. +Shift|CapsLock: constant pitch. proceed from left to right.");
  }

  /**
   * gets the distance below which two points are considered the same.
   */
  public float getSamePointThreshold() {
    return samePointThreshold;
  }

  /**
   * sets the distance below which two points are considered the same.
   */
  public void setSamePointThreshold(final float samePointThreshold) {
    this.samePointThreshold = samePointThreshold;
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
    return "Draw";
  }

  public String getPresentationName() {
    return messages.getString("Draw");
  }

  private Icon icon = null;
  public Icon getIcon() {
    if (icon == null) {
      icon = new ImageIcon(this.getClass().getClassLoader().getResource("org/zennenor/upic/app/view/interaction/draw.png"));
    }
    return icon;
  }

  public int getKeyCode() {
    return java.awt.event.KeyEvent.VK_D;
  }

  public boolean isPersistent() {

    return true;
  }

}
