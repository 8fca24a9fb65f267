/*
 * Base visitor for drawing a model view. paintNode makes the view's render context current and
 * applies the view transform. It then lets the visualization walk the model by calling back into
 * this painter, lets the interactor draw, and restores the previous render context. Every hook
 * here does nothing or returns true, so a subclass overrides only what it needs.
 */
package org.zennenor.util.view;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.zennenor.util.view.interaction.State;

public class Painter {
    public final void paintNode(ModelView n,Graphics2D g) {
        RenderContext old=RenderContext.current();
        n.getRenderContext().begin(g);
        Object t=pushTransform(n.getTransform());
        if(n.getVisualization()!=null)
            n.getVisualization().visit(this,n.getModel());
        restoreTransform(t);
        // The interactor visits after the model transform is restored, so it draws in the view's
        // own space rather than the model's.
        if(n.getInteractor() != null)
            n.getInteractor().visit(this);
        RenderContext.setCurrent(old);
    }

    public boolean enterNode(Object object, boolean isSelected) {return true;}
    public void leaveNode(Object object) {}
    public boolean enterChild(Object child, int index, boolean isSelected) {return true;}
    public boolean enterChildAt(Object child, int visualIndex, boolean isSelected) {return true;}
    public void leaveChild(Object child, int index) {}
    public void exitNode(Object object) {}
    public boolean acceptNode(Object object) {return true;}
    public void addData(Object object) {}
    public void enterState(State st,Shape p) {}
    public void exitState(State st,Shape p) {}
    /**
     * Whatever is returned here is handed back to restoreTransform; the default has no token.
     */
    public Object pushTransform(AffineTransform t) {return null;}
    public void restoreTransform(Object t) {}
    public void toUnits(Point2D p) {}
    public void setPaint(Paint paint) {}
    public void setStroke(Stroke s) {}
    public void setFont(Font font) {}
    public void paintShape(Shape s,boolean fill) {}
    public void drawImage(Image image,float x,float y) {}
    public void drawString(String s,float x,float y) {}
}
