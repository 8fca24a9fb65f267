/*
 * Draws an envelope as a polyline of its points, with time divided by the envelope's end so it
 * spans 0 to 1. At nonzero zoom it adds guide lines and a row of Swing fields for attack and
 * release, placed along the bottom of the view ViewPainter reports as current, and listens to that
 * view's resizes to keep the row's bounds. Field edits reach the envelope through actionPerformed,
 * while visits copy the envelope's values back into the fields under the updating flag. A null
 * model, or a change event whose new value is the empty string, detaches the row and forgets the
 * envelope.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

import org.zennenor.upic.model.Envelope;
import org.zennenor.util.HighCContext;
import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.widgets.StyleSheet;

public class EnvelopeVisualization
     extends ZoomableVisualization
  implements ActionListener,
             ComponentListener {

  private static ResourceBundle labels = HighCContext.getBundle(EnvelopeVisualization.class);

  private BasicStroke lineStroke = new BasicStroke(2.0f);
  private BasicStroke guideStroke = new BasicStroke(1.0f);

  /**
   * View holding the field row; its interactor also decides whether the fields are editable.
   */
  private BaseView container;

  private JFormattedTextField attackField;
  private JFormattedTextField releaseField;

  /**
   * Last values exchanged with the fields; a visit rewrites the fields only when the envelope no
   * longer matches them.
   */
  private double attack;
  private double release;

  /**
   * Created once on the first zoomed visit, then reused and moved between views.
   */
  private Box fieldBox;

  /**
   * Envelope from the last visit, and the one field edits are applied to.
   */
  private Envelope envelope;

  private static String attackLabel  = labels.getString("attack ");
  private static String releaseLabel = labels.getString("release ");


  /**
   * Appends a transparent label drawn in the stylesheet's text font and foreground 1.
   */
  private static void addLabel(Box box, String msg) {
    StyleSheet style = StyleSheet.get();
    JLabel label = new JLabel(msg);
    label.setOpaque(false);
    label.setFont(style.getTextFont());
    label.setForeground((Color)style.getForeground(1));
    box.add(label);
  }

  /**
   * Fewer than two points draws nothing, not even the attack and release text. A point at t 0.5
   * with end 2 lands at x 0.25, and its f value is used as y unchanged.
   */
  private void drawEnvelope(ViewVisitor vv, Envelope env) {
    int count = env.getPointCount();
    if (count <= 1)
      return;
    // General Envelope Drawing
    StyleSheet style = StyleSheet.get();
    // At zoom 0 there are no fields, so nonzero attack and release values are printed as text
    // instead.
    if (getZoomLevel() == 0) {
      vv.setPaint(style.getForeground(2));
      vv.setFont(style.getTextFont());
      if (env.getAttack() != 0)
        vv.drawString(String.valueOf(env.getAttack()), 0.01f, 0.10f);
      if (env.getRelease() != 0)
        vv.drawString(String.valueOf(env.getRelease()), 0.51f, 0.10f);
    }
    GeneralPath path = new GeneralPath();
    path.moveTo((float)(env.getPoint(0).getT() / env.getEnd()), (float)env.getPoint(0).getF());
    for (int i = 1; i < count; ++i) {
      path.lineTo((float)(env.getPoint(i).getT() / env.getEnd()), (float)env.getPoint(i).getF());
    }
    vv.setPaint(style.getForeground(1));
    vv.applyStroke(lineStroke);
    vv.visitShape(path, false);
  }

  public void visit(ViewVisitor vv, Object obj) {
    // A non-null model that is not an Envelope is ignored; null clears the state below.
    if (obj != null && !(obj instanceof Envelope))
      return;
    Envelope env = (Envelope)obj;
    if (env == null) {
      if (container != null && fieldBox != null && fieldBox.getParent() != null) {
        fieldBox.getParent().remove(fieldBox);
        container.removeComponentListener(this);
        container = null;
      }
      envelope = null;
      return;
    }
    envelope = env;
    if (getZoomLevel() != 0) {
      ViewVisitor tvv = vv;
      EnvelopeVisualization tthis = this;

      tvv.setPaint(StyleSheet.get().getBackgroundInactive());
      tvv.applyStroke(tthis.guideStroke);
      // Guides:
      for (float i = 0; i < 3; i += 1) {
        tvv.visitShape(new Line2D.Float((i + 1) / 3, 0, (i + 1) / 3, 1), false);
      }
      tvv.visitShape(new Line2D.Float(0, 0.5f, 1, 0.5f), false);
          
      // Following the view currently being painted makes the row end up in whichever view draws
      // this envelope.
      if (tthis.container != ViewPainter.current().getView())
        tthis.container = ViewPainter.current().getView();

      EnvelopeVisualization ttthis = tthis;
      // Fields start at "0" with cached values of 0, so an envelope with zero attack and release
      // leaves them as they are.
      if (tthis.fieldBox == null) {
        // Initialize Fields:
        ttthis.attackField = new JFormattedTextField(NumberFormat.getNumberInstance());
        ttthis.attackField.setText("0");
        ttthis.attackField.addActionListener(ttthis);
        ttthis.attack = 0.0;
        ttthis.attackField.setMinimumSize(new java.awt.Dimension(40, 19));
        ttthis.attackField.setPreferredSize(new java.awt.Dimension(45, 20));
        ttthis.attackField.setMaximumSize(new java.awt.Dimension(60, 25));

        ttthis.releaseField = new JFormattedTextField(NumberFormat.getNumberInstance());
        ttthis.releaseField.setText("0");
        ttthis.releaseField.addActionListener(ttthis);
        ttthis.release = 0.0;
        ttthis.releaseField.setMinimumSize(new java.awt.Dimension(40, 19));
        ttthis.releaseField.setPreferredSize(new java.awt.Dimension(45, 20));
        ttthis.releaseField.setMaximumSize(new java.awt.Dimension(60, 25));
        // Initialize Box:
        ttthis.fieldBox = Box.createHorizontalBox();
        ttthis.fieldBox.setOpaque(false);
        addLabel(ttthis.fieldBox, attackLabel);

        ttthis.fieldBox.add(ttthis.attackField);
        addLabel(ttthis.fieldBox, " s ");
        // The glue pushes the release group to the right end of the row.
        ttthis.fieldBox.add(Box.createHorizontalGlue());
        addLabel(ttthis.fieldBox, releaseLabel);

        ttthis.fieldBox.add(ttthis.releaseField);
        addLabel(ttthis.fieldBox, " s ");
      }

      // Container.add detaches the row from its old parent, so only the listener has to be moved
      // by hand before the row is resized for the new view.
      if (ttthis.fieldBox.getParent() != tthis.container && tthis.container != null) {
        if (ttthis.fieldBox.getParent() != null)
          ttthis.fieldBox.getParent().removeComponentListener(tthis);
        ttthis.fieldBox.setBounds(EnvelopeVisualization.boundsFor(tthis.container));
        ttthis.fieldBox.validate();
        tthis.container.add(ttthis.fieldBox);
        tthis.container.addComponentListener(tthis);
      }
      if (tthis.envelope != null) {
        // Update fields if changed:
        tthis.updating = true;
        try {
          // An unchanged envelope leaves the fields' text untouched.
          if (tthis.envelope.getAttack() != tthis.attack
           || tthis.envelope.getRelease() != tthis.release) {
            tthis.attack = tthis.envelope.getAttack();
            tthis.release = tthis.envelope.getRelease();
            tthis.attackField.setValue(new Double(tthis.envelope.getAttack()));
            tthis.releaseField.setValue(new Double(tthis.envelope.getRelease()));
          }
        } catch (NumberFormatException nfe) { }
        // unlock editing for current mode
        if (tthis.container.getInteractor() == null) {
          tthis.attackField.setEditable(false);
          tthis.releaseField.setEditable(false);
        }
        else if (tthis.container.getInteractor().isActive() != tthis.attackField.isEditable()) {
          tthis.attackField.setEditable(tthis.container.getInteractor().isActive());
          tthis.releaseField.setEditable(tthis.container.getInteractor().isActive());
        }
        tthis.updating = false;
      }
    }

    // Draw Envelope and Label:
    drawEnvelope(vv, env);
  }

  /**
   * True while a visit writes the fields; actionPerformed ignores events during that time.
   */
  private boolean updating = false;

  /**
   * Both fields commit before either value is applied, so a bad entry in either one leaves the
   * envelope unchanged and shows a status message instead.
   */
  public void actionPerformed(ActionEvent evt) {
    if (envelope == null || envelope.isLocked() || updating)
      return;
    try {
      attackField.commitEdit();
      releaseField.commitEdit();
      attack = ((Number)attackField.getValue()).doubleValue();
      envelope.setAttack(attack);
      release = ((Number)releaseField.getValue()).doubleValue();
      envelope.setRelease(release);
    } catch(Exception pe) {
      HighCContext.getInstance().showStatus(2, labels.getString("wrong format entry"));
    }
  }

  // Listen for Node deletions:
  public void modelChanged(TreePathEvent tpe) {
    if (tpe == null)
      return;
    // Detaches the row from its view and drops the envelope, the same as a visit with a null
    // model.
    if (tpe.newValue == "" && envelope != null) {
      if (container != null && fieldBox != null && fieldBox.getParent() != null) {
        fieldBox.getParent().remove(fieldBox);
        container.removeComponentListener(this);
        container = null;
      }
      envelope = null;
    }
  }

  /**
   * A missing view, or one smaller than 90 by 25, gets a fixed 150 by 20 box at (5, 5); a 400 by
   * 300 view gets (5, 275, 395, 20).
   */
  private static java.awt.Rectangle boundsFor(BaseView v) {
    if (v == null)
      return new java.awt.Rectangle(5, 5, 150, 20);
      
    final Dimension DIM = v.getSize();
    if (DIM.width < 90 || DIM.height < 25)
      return new java.awt.Rectangle(5, 5, 150, 20);

    return new java.awt.Rectangle(5, DIM.height - 25, DIM.width - 5, 20);
  }

  private void updateBounds() {
    final java.awt.Rectangle REC = boundsFor(container);
    // Bounds are set and the parent repainted only when they actually change.
    if (fieldBox != null && !REC.equals(fieldBox.getBounds())) {
      fieldBox.setBounds(REC);
      fieldBox.validate();
      if (fieldBox.getParent() != null)
        fieldBox.getParent().repaint();
    }
  }

  // Listener to update field bounds:
  public void componentHidden(java.awt.event.ComponentEvent ce) {
  }
  /**
   * Moving the view needs no update because the row's bounds are relative to it.
   */
  public void componentShown(java.awt.event.ComponentEvent ce) {
    updateBounds();
  }
  public void componentMoved(java.awt.event.ComponentEvent ce) {
  }
  public void componentResized(java.awt.event.ComponentEvent ce) {
    updateBounds();
  }
}
