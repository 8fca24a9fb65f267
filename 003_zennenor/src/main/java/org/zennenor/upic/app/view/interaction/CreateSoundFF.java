/*
 * Defines the freehand sound painting tool. A press of the start button enters CreateSoundFFState,
 * which builds the sound while it is active. A release of the same button leads to the parent
 * state, which leaves the child, and the child's leave stores the finished sound. The stroke and
 * paint held here are read by the child when it draws. The ToolDescriptor methods give the tool's
 * name, label, hints, icon and key.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.tools.ToolDescriptor;
import org.zennenor.util.view.interaction.triggers.OneMouseTrigger;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;

public class CreateSoundFF
 extends PieceState
 implements ToolDescriptor {
  /**
   * Get the bundle for this class.
   */
  private static ResourceBundle bundle =
    ObfuscatedContext.getBundleFor(
      
      CreateSoundFF.class
    );

  /**
   * The child gets this tool as owner for point conversion, snapping, project, selection and
   * drawing style.
   */
  private GraphicState createState = new CreateSoundFFState(this, "create");
  
  BasicStroke stroke = new BasicStroke(1f);
  Paint color = Color.BLACK;

  private Icon icon = null;
  
  public CreateSoundFF() {
    // The default name "Paint" matches the value getToolName returns.
    this("Paint");
  }
  
  public CreateSoundFF(String name) {
    this(name, MouseEvent.BUTTON1);
  }
  
  public CreateSoundFF(String name, int startButton) {
    super(name);
    add(createState);
    add(new OneMouseTrigger(startButton, createState));
    // A single release of the start button ends the stroke, unlike the click tool, which keeps
    // adding points across several clicks.
    add(new ReleaseTrigger(startButton, Transition.PARENT));
  }
  
  
  public int getSelectionFeedbackType() {
    return 1;
  }
  public String getHints() {
    // The full hint text is the bundle key, so any translation has to be keyed by this exact
    // string.
    return bundle.getString(
      "draw sounds from left to right. "
    + "+Shift|CapsLock: constant pitch");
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
    return "Paint";
  }
  public String getPresentationName() {
    return bundle.getString("Paint");
  }
  
  public Icon getIcon() {
    // The icon is created on first use and cached, so the resource is looked up once.
    if (icon == null)
      icon = new ImageIcon(getClass().getClassLoader().getResource(
        "org/zennenor/upic/app/view/interaction/paint.png"));
    return icon;
  }
  
  public int getKeyCode() {
    // The shortcut is A, given as the KeyEvent virtual key constant.
    return KeyEvent.VK_A;
  }
  
  public boolean isPersistent() {
    return true;
  }



}
