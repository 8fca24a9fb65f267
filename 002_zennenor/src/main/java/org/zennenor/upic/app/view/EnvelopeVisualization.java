/*
 * Draws an Envelope model as a polyline in unit coordinates and, in detailed views, a light grid
 * plus a Swing box with attack and release number fields placed along the bottom of the host view.
 * visit chooses between detaching (null object) and drawing; drawGrid attaches the box to
 * whichever view GraphicContext reports, moves the component listener with it and copies model
 * values into the fields. Edits flow back through actionPerformed into the model, while the locked
 * flag keeps that path quiet during the sync. Show and resize events of the host view call reshape
 * so the box follows the view's size.
 */
package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

import org.zennenor.upic.model.Envelope;
import org.zennenor.util.Context;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.View;
import org.zennenor.util.view.widgets.StyleSheet;
import org.zennenor.util.view.widgets.Widget;

/**
 * Visualize an Envelope by drawing its shape in the graphicvisitor and
 * putting a panel with two textfields for editing Attack and Release times.
 */

public class EnvelopeVisualization extends ZoomableVisualization 
    implements ActionListener,ComponentListener {
    /**
     * Resource bundle supplying the localized label texts and the status message shown on bad
     * input.
     */
    static ResourceBundle res = Context.getResources(	
		EnvelopeVisualization.class);
    static String attackLabel = res.getString("attack ");
    static String releaseLabel = res.getString("release ");
    BasicStroke stroke = new BasicStroke(2.0f);
    BasicStroke gridStroke = new BasicStroke(1.0f);
    /**
     * True while drawGrid writes model values into the fields, so actionPerformed ignores any
     * event raised by that sync.
     */
    boolean locked = false;
    /**
     * View the box is currently added to and listened on; refreshed from GraphicContext on each
     * grid draw and cleared when the model goes away.
     */
    View curView;
    JFormattedTextField attackField;
    JFormattedTextField releaseField;
    /**
     * Last attack and release values copied from or pushed to the model; drawGrid compares against
     * them to decide whether the fields need rewriting.
     */
    double attackValue;
    double releaseValue;

    /**
     * Return Panel with editable Attack/Release time fields
     */
    Box box;
    Envelope curModel;
    /**
     * Built on first call and reused afterwards, so the fields exist only once a grid has been
     * drawn; the sync in drawGrid relies on that. Both fields start at "0" with matching cached
     * values of 0.0, and the glue between the two groups pushes the release group to the right
     * edge.
     */
    Box getBox() {
        if (box == null) {
            attackField = 
		new JFormattedTextField(NumberFormat.getNumberInstance());
            attackField.setText("0");
            attackField.addActionListener(this);
            attackValue = 0.0;
            attackField.setMinimumSize(new Dimension(40, 19));
            attackField.setPreferredSize(new Dimension(45, 20));
            attackField.setMaximumSize(new Dimension(60, 25));
            releaseField = 
		new JFormattedTextField(NumberFormat.getNumberInstance());
            releaseField.setText("0");
            releaseField.addActionListener(this);
            releaseValue = 0.0;
            releaseField.setMinimumSize(new Dimension(40, 19));
            releaseField.setPreferredSize(new Dimension(45, 20));
            releaseField.setMaximumSize(new Dimension(60, 25));
            box = Box.createHorizontalBox();
            box.setOpaque(false);
            addLabel(box, attackLabel);
            box.add(attackField);
            addLabel(box, " s ");
            box.add(Box.createHorizontalGlue());
            addLabel(box, releaseLabel);
            box.add(releaseField);
            addLabel(box, " s ");
		 
        }
        return box;
    }
     
    /**
     * Each label takes font and active foreground colour from the StyleSheet current at creation
     * time, so later style changes do not reach existing labels.
     */
    void addLabel(Box box, String text) {
        StyleSheet curSheet = StyleSheet.get();
        JLabel lbl = new JLabel(text);
        lbl.setOpaque(false);
        lbl.setFont(curSheet.getTextFont());
        lbl.setForeground((Color) curSheet.getForeground(Widget.ACTIVE));
        box.add(lbl);
    }   
     
    /**
     * Draw the grid
     */
    void drawGrid(GraphicVisitor w) {
        // Grid
        w.setPaint(StyleSheet.get().getBackgroundInactive());
        w.setStroke(gridStroke);
		  // three vertical lines
        for(float t = 0; t < 3; t += 1)
	     w.doShape(new Line2D.Float((t + 1)/3, 0, (t + 1)/3, 1), false);
        // one central line
        w.doShape(new Line2D.Float(0, 0.5f, 1, 0.5f), false);
	 
        // Add my Box
        if (curView != GraphicContext.get().getView()) {
            curView = GraphicContext.get().getView();
	 }
        // The box is re-parented only when it sits in another container: it gets bounds for the
        // new view, the old parent stops notifying this object, and the new view ends up with one
        // listener because any earlier registration is removed first.
        Box gBox = getBox();
        if ((gBox.getParent() != curView) && (curView != null) ) {
		 gBox.setBounds(getRectangle(curView));
		 gBox.validate();
		 if (gBox.getParent() != null)
		     gBox.getParent().removeComponentListener(this);
		 curView.add(gBox);
		 curView.removeComponentListener(this);
		 curView.addComponentListener(this);
	 }
	 
        // Without a model there is nothing to sync, and the editability update below is skipped
        // too.
        if (curModel == null) return;
        // sync my display to model if needed
        locked = true;
        try {
            if ((curModel.getAttack() != attackValue) || 
		(curModel.getRelease() != releaseValue)) {
	       attackValue = curModel.getAttack();
	       releaseValue = curModel.getRelease();
	       attackField.setValue(new Double(curModel.getAttack()));
	       releaseField.setValue(new Double(curModel.getRelease()));
	    }
        }catch (NumberFormatException e) {}
        // handle editability
        if (curView == null || curView.getInteractor() == null) {
            // With no view or no interactor the fields are read-only; otherwise both follow the
            // interactor's active state, updated only when it differs from the attack field's
            // current state.
            attackField.setEditable(false);
            releaseField.setEditable(false);
        } else
            if (curView.getInteractor().isActive() != 
		attackField.isEditable()) {
		attackField.setEditable(curView.getInteractor().isActive());
		releaseField.setEditable(curView.getInteractor().isActive());
	    }
        locked = false;
    }

    /**
     * Draw the Shape
     */
    void draw(GraphicVisitor w, Envelope model) {
        // Fewer than two points draws nothing at all, not even the compact labels.
        int numPoints = model.getPointCount();
        if (numPoints <= 1) return;	 
        StyleSheet curSheet = StyleSheet.get();
        if (detailedView() == 0) {
           // Attack and release labels
            w.setPaint(curSheet.getForeground(Widget.HIGHLIGHTED));
            w.setFont(curSheet.getTextFont());
            // In the compact view the attack and release numbers are printed at the top left and
            // at mid-width, each only when non-zero.
            if (model.getAttack() != 0)
		w.doText(String.valueOf(model.getAttack()), 0.01f, 0.1f);
            if (model.getRelease() != 0)
		w.doText(String.valueOf(model.getRelease()), 0.51f, 0.1f);
        }
        GeneralPath path = new GeneralPath();

        // x is time divided by the envelope end, so a point at t = 0.5 with end 2.0 lands at x =
        // 0.25; y is the point's F value used as is.
        path.moveTo((float)(model.getPoint(0).getT() / model.getEnd()),
		    (float)model.getPoint(0).getF());
        for(int i = 1; i < numPoints; i++) {
            path.lineTo((float)(model.getPoint(i).getT() / model.getEnd()),
			(float)model.getPoint(i).getF());
        }
        w.setPaint(curSheet.getForeground(Widget.ACTIVE));
        w.setStroke(stroke);	 
        w.doShape(path, false);
    }

    /**
     * Draw env on GraphicVisitor
     */
    public void visit(GraphicVisitor w, Object obj) {
        // A non-Envelope object is ignored; null means the model went away, so the box is removed
        // from its parent, listening on the view stops and both references are cleared.
        if (null != obj) {
            if (!(obj instanceof Envelope)) return;
        }

        Envelope env = (Envelope)obj;

        if (null == obj) {
            if (curView != null && box != null && box.getParent() != null) {
                box.getParent().remove(box);
                curView.removeComponentListener(this);
				 curView = null;
            }
			 curModel = null;
            return;
        }
        curModel = env;
        // The grid, and with it the edit box and the field sync, appears only when detailedView()
        // is non-zero.
        if (detailedView() != 0)
		drawGrid(w);
        draw(w, curModel);
    }

    /**
     * action events on the textField, update the value
     */
    public void actionPerformed(ActionEvent ev) {
        // Edits are dropped when no model is bound, the model is locked, or drawGrid is syncing.
        if (curModel == null || curModel.isLocked() || locked) return;
        try {
            // Both fields are committed and parsed in order, so if the release entry fails the
            // attack value has already reached the model; any failure posts the localized message
            // in status slot 2.
            attackField.commitEdit();
            releaseField.commitEdit();
            attackValue = 
		((Number)attackField.getValue()).doubleValue();
            curModel.setAttack(attackValue);
            releaseValue = 
		((Number)releaseField.getValue()).doubleValue();
            curModel.setRelease(releaseValue);
        } catch (Exception e) {
            Context.get().setStatusInfo(2, 
					res.getString("wrong format entry"));
        }
    }
     
    /**
     * Reacts only to events whose new value is the empty-string constant while a model is bound,
     * tearing down the box the same way visit does for null.
     */
    public void modelChanged(DeepPropertyChangeEvent ev) {
        if (ev != null && ev.newValue == "" && curModel != null) {
            if (curView != null && box != null && box.getParent() != null) {
                box.getParent().remove(box);
                curView.removeComponentListener(this);
				 curView = null;
            }
			 curModel = null;
        }
    }

    /**
     * Calculate a suitable rectangle for the box at the bottom of the view
     */
    Rectangle getRectangle(View view) {
        // A missing view, or one narrower than 90 or lower than 25 pixels, gets a fixed 150x20 box
        // at (5, 5). Otherwise the box spans the bottom strip: for a 400x300 view it is (5, 275,
        // 395, 20).
        if (view == null) return new Rectangle(5, 5, 150, 20);
        Dimension s = view.getSize();
        int xIdent = 5;
        int yIdent = 5;
        int minWidth = 90;
        int minHeight = 25;
        // check if the panel with the two labels does not fit
        if (s.width < minWidth || s.height < minHeight) {
            return new Rectangle(5, 5, 150, 20);
        }
        return new Rectangle(yIdent, s.height - minHeight, 
                s.width - xIdent, minHeight - yIdent);
    }

    /** 
     * Resize the box to fit the current view
     */
    void reshape(View parent) {
        // Uses curView rather than the argument; bounds are reapplied and the parent repainted
        // only when they actually change.
        Rectangle newBounds = getRectangle(curView);
        if (null != box && !newBounds.equals(box.getBounds())) {
            box.setBounds(newBounds);
            box.validate();
            if (box.getParent() != null) {
                box.getParent().repaint();
            }
        }
    }

    public void componentHidden(ComponentEvent e) {}
    public void componentShown(ComponentEvent e) {
        reshape(curView);
    }
    public void componentMoved(ComponentEvent e) {}
    /**
     * Showing and resizing the view both refit the box; moves and hides need nothing.
     */
    public void componentResized(ComponentEvent e) {
        reshape(curView);
    }

}
