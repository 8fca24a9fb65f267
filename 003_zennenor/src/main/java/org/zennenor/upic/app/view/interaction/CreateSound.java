/*
 * Defines the click-by-click sound drawing tool. A press of the start button enters a child
 * creation state, where each click adds a point to a sound in progress. Two more triggers lead
 * back to the parent state. The child states read the stroke and paint kept here when they draw
 * their feedback. The ToolDescriptor methods supply the tool's name, localized label, hint text,
 * icon and shortcut key.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.tools.ToolDescriptor;
import org.zennenor.util.view.interaction.triggers.BackgroundTrigger;
import org.zennenor.util.view.interaction.triggers.OneMouseTrigger;

public class CreateSound
 extends PieceState
 implements ToolDescriptor {
  /**
   * Get the bundle for this class.
   */
  private static ResourceBundle bundle =
    ObfuscatedContext.getBundleFor(
      
      CreateSound.class
    );

  /**
   * The child state gets this tool as its owner and reads its stroke and color through package
   * access when it paints the sound being built.
   */
  private GraphicState createState = new CreateSoundState(this, "create");
  
  /**
   * The maximum distance between two points to qualify them as duplicate.
   */
  private float samePointThreshold = 3;    

  BasicStroke stroke = new BasicStroke(1f);
  Paint color = Color.BLACK;

  private Icon icon = null;
  
  public CreateSound() {
    // The default name is "Draw", which is also the value getToolName returns.
    this("Draw");
  }
  
  public CreateSound(String name) {
    // Without an explicit button, the tool starts on the primary mouse button.
    this(name, MouseEvent.BUTTON1);
  }
  
  public CreateSound(String name, int startButton) {
    super(name);
    // A press of startButton enters createState, and the two other triggers lead to
    // Transition.PARENT.
    add(createState);
    add(new OneMouseTrigger(startButton, createState));
    add(new CreateSoundTrigger(this, 
      startButton, Transition.PARENT));
    
    add(new BackgroundTrigger(
      10, Transition.PARENT));
  }
  
  
  public int getSelectionFeedbackType() {
    return 1;
  }
  public String getHints() {
    // The whole English hint is the bundle key, so a translation must use this exact string;
    // ResourceBundle.getString throws MissingResourceException when the key is absent.
    return bundle.getString(
      "click: add point, "
    + "double-click: end sound. "
    + "+Shift|CapsLock: constant pitch. "
    + "proceed from left to right.");
  }
  
  public float getSamePointThreshold() {
    return samePointThreshold;
  }

  public void setSamePointThreshold(float newValue) {
    samePointThreshold = newValue;
  }
  
  public Paint getColor() {
    return color;
  }
  
  public void setColor(Paint newColor) {
    this.color = newColor;
  }
  
  public BasicStroke getStroke() {
    return stroke;
  }
  
  public void setStroke(BasicStroke newStroke) {
    this.stroke = newStroke;
  }

  public String getToolName() {
    return "Draw";
  }
  public String getPresentationName() {
    return bundle.getString("Draw");
  }
  
  public Icon getIcon() {
    // The icon is loaded on the first call and cached in the field, so later calls reuse the same
    // instance.
    if (icon == null)
      icon = new ImageIcon(getClass().getClassLoader().getResource(
        "org/zennenor/upic/app/view/interaction/draw.png"));
    return icon;
  }
  
  public int getKeyCode() {
    // The char 'D' widens to the int 68, which is the same value as KeyEvent.VK_D.
    return 'D';
  }
  
  public boolean isPersistent() {
    return true;
  }



}
