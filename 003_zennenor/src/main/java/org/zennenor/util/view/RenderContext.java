/*
 * Holds the drawing state for one model view and wraps its Graphics2D so that painting works in a
 * unit square: begin maps (0,0) to the bottom-left and (1,1) to the top-right of the component or
 * of a given viewport. The active context is published per thread through setCurrent and current,
 * with the event dispatch thread using a static slot. pushTransform and restoreTransform nest
 * further transforms. After each change they recompute the unit square's extents in the graphics'
 * starting coordinates, which scale text, images, size checks and toPixels. Drawing failures are
 * reported through a rate-limited warn.
 */
package org.zennenor.util.view;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.StringCharacterIterator;

public final class RenderContext {
    /**
     * Shared by all contexts and threads.
     */
    private static int warningCount = 0;

    /**
     * Read only by the thread recorded in contextThread, which setCurrent records when called on
     * the event dispatch thread; other threads use threadContext.
     */
    private static RenderContext currentContext = null;
    private static ThreadLocal threadContext = new ThreadLocal();
    private static Thread contextThread = null;
    
    private ModelView component;
    
    private Graphics2D graphics;
    private double width, height;
    /**
     * The transform the graphics currently draws with: the starting transform, then the view
     * transform, then every pushed transform.
     */
    private AffineTransform currentTransform=new AffineTransform();
    /**
     * The transform the graphics held when begin ran, or the identity for graphics fetched from
     * the component; the unit extents are measured in this space.
     */
    private AffineTransform savedTransform=null;
    private AffineTransform viewTransform=null;
    
    private boolean drawingUnscaled=false;
    /**
     * True only when begin fetched the graphics from the component itself, so that the next begin
     * disposes it.
     */
    private boolean ownsGraphics=false;
    
    private BasicStroke lineStroke=null;
    private float lineWidth=1.0f;
    
    /**
     * Identity transform, no antialiasing, fractional metrics; used for string bounds and glyph
     * vectors.
     */
    private FontRenderContext fontRenderContext = new FontRenderContext(null, false, true);

    /**
     * Font derived by drawString for the current unit scale; cleared when setFont changes the
     * font.
     */
    private Font scaledFont=null;
    private Font font=null;
    
    private AffineTransform imageTransform=null;

    /**
     * The unit scale the cached scaledFont was derived for.
     */
    private double scaleX = 1.0;
    private double scaleY = 1.0;
    
    /**
     * Set by begin; restoreTransform compares its token to this by identity.
     */
    private AffineTransform beganTransform = null;
    /**
     * Images of the unit square's corners in the starting coordinates; their difference gives the
     * unit width and height.
     */
    private Point2D.Double userMax = new Point2D.Double();
    private Point2D.Double userMin = new Point2D.Double();
    private static Point2D.Double unitMax = new Point2D.Double(1.0, 1.0);
    private static Point2D.Double unitMin = new Point2D.Double(0.0, 0.0);

    
    public static final synchronized void setCurrent(RenderContext c) {
        // On the event dispatch thread the context goes to the static slot and that thread is
        // recorded; any other thread keeps its own context in a ThreadLocal.
        if (EventQueue.isDispatchThread()) {
            contextThread=Thread.currentThread();
            currentContext=c;
        } else {
            threadContext.set(c);
        }
        warningCount=0;
    }

    public static final RenderContext current() {
        // Any thread other than the recorded one gets its thread-local value, which is null if it
        // never called setCurrent.
        if(Thread.currentThread() == contextThread)
            return currentContext;
        else
            return (RenderContext)threadContext.get();
    }
    
    public RenderContext(ModelView component) {
        this.component=component;
    }
    
    public final void begin(Graphics2D g) {
        setCurrent(this);
        // A graphics this context fetched earlier is disposed before it is replaced; one passed in
        // by a caller is left to the caller.
        if (ownsGraphics)
            graphics.dispose();
        ownsGraphics=false;
        // With no graphics given, the component's own is fetched and the starting transform is
        // taken as the identity, not the fetched graphics' transform.
        if (g==null) {
            graphics = (Graphics2D)component.getGraphics();
            ownsGraphics=graphics!=null;
            savedTransform=new AffineTransform();
        } else {
            graphics=g;
            savedTransform=graphics.getTransform();
        }
        currentTransform=(AffineTransform)savedTransform.clone();
        width=component.getWidth();
        height=component.getHeight();
        
        // A zero size becomes 1, so the view transform stays invertible and the unit extents are
        // never zero divisors.
        if(width==0)
            width=1;
        if(height==0)
            height=1;
        
        // Maps the unit square onto the component with y pointing up. For a 200x100 component,
        // (0,0) goes to (0,100) and (1,1) to (200,0), so the unit width is 200 and the unit height
        // is -100.
        viewTransform=new AffineTransform();
        viewTransform.translate(0,height);
        viewTransform.scale(width,-height);
        viewTransform.transform(unitMax,userMax);
        viewTransform.transform(unitMin,userMin);
        currentTransform.concatenate(viewTransform);
        beganTransform=currentTransform;

        // SVG output and OS type 2 draw text unscaled through glyph vectors
        if(graphics == null
        || "org.apache.batik.util.awt.svg.SVGGraphics2D".equals(graphics.getClass().getName())) {
            drawingUnscaled=true;
        } else {

            if(org.zennenor.util.ObfuscatedContext.osType==2)
                drawingUnscaled=true;

            else
                drawingUnscaled=false;
        }
        
        // Without graphics only the size and transforms are set up, and font keeps its earlier
        // value.
        if (graphics!=null) {
            font=graphics.getFont();
            graphics.setTransform(currentTransform);
        }
    }

    /**
     * Like begin, but for a caller-given graphics and a viewport at (x,y) of size w by h in that
     * graphics' coordinates; text is always drawn unscaled.
     */
    public final void beginWithViewport(Graphics2D g,double x,double y,double w,double h) {
        setCurrent(this);
        if (ownsGraphics)
            graphics.dispose();
        ownsGraphics=false;
        graphics=g;
        savedTransform=graphics.getTransform();
        currentTransform=(AffineTransform)savedTransform.clone();
        width=w;
        height=h;
        
        if(width==0)
            width=1;
        if(height==0)
            height=1;
        
        viewTransform=new AffineTransform();
        // y+height is the viewport's bottom edge, where unit y = 0 lands after the flip.
        viewTransform.translate(x,y+height);
        viewTransform.scale(width,-height);
        viewTransform.transform(unitMax,userMax);
        viewTransform.transform(unitMin,userMin);
        currentTransform.concatenate(viewTransform);
        beganTransform=currentTransform;

        drawingUnscaled=true;
        
        if (graphics!=null) {
            font=graphics.getFont();
            graphics.setTransform(currentTransform);
        }
    }
    
    public final ModelView getComponent() {
        return component;
    }
    
    public final void setFont(Font font) {
        // Fonts are compared by identity, and a null font is ignored.
        if(this.font!=font && font != null) {
            this.font=font;
            scaledFont=null;
         }
    }

    public final Rectangle2D getStringBounds(String str) {
        Rectangle2D bounds,bds=null;
        // Each '\n'-separated line is measured alone; an empty string skips the loop and returns
        // null.
        for(int n0=0,n1;n0<str.length();n0=n1+1) {
            if((n1=str.indexOf('\n',n0))<0)
                n1=str.length();
            bounds = font.getStringBounds(str,n0,n1,fontRenderContext);
            // Font bounds are in pixels; dividing by the unit extents turns them into unit
            // coordinates, and the sign of uy carries the y flip.
            double ux=1/getUnitWidth();
            double uy=1/getUnitHeight();
            // The box starts at the descent below the baseline. For a line with height 12 and y -9
            // under unit height -100, y is (12-9)*-0.01 = -0.03 and h is 0.12, so the box spans
            // -0.03 to 0.09 units.
            double y=(bounds.getHeight()+bounds.getY())*uy;
            double h=bounds.getHeight()*Math.abs(uy);
            // ascent larger than the reported height: extend the box by it
            if(Math.abs(bounds.getY())>=bounds.getHeight()) {
                h=Math.abs(bounds.getY())+bounds.getHeight();
                y=(h+bounds.getY())*uy;
                h*=Math.abs(uy);
            }
            bounds.setFrame(bounds.getX()*ux,y,bounds.getWidth()*Math.abs(ux)*1.08,h);
            if(bds==null)
                bds=bounds;
            else {
	        	// Later lines are moved below everything measured so far before they join the
	        	// union.
	        	bounds.setFrame(bounds.getX(),bounds.getY()-bds.getHeight(),bounds.getWidth(),bounds.getHeight());
                bds=bds.createUnion(bounds);
            }
        } 
        return bds;
    }
    
    public final void drawString(String str,float x,float y) {
        // Unless text is drawn unscaled, the font is derived with the inverse unit scale, so
        // glyphs come out at their point size and upright despite the y flip.
        if(drawingUnscaled) {
            drawStringGlyphs(str,x,y);
        } else {
        
            // The derived font is rebuilt when none is cached or when a transform push or restore
            // has changed the unit extents since it was made.
            if(scaledFont == null || (scaleX != 1/getUnitWidth())
            || (scaleY != 1/getUnitHeight())) {
                scaleX=1/getUnitWidth();
                scaleY=1/getUnitHeight();
                AffineTransform t=new AffineTransform();
                t.scale(scaleX,scaleY);
                scaledFont=font.deriveFont(t);
            }
            
            try {
                if(graphics.getFont()!=scaledFont)
                    graphics.setFont(scaledFont);

                // Multi-line text is drawn line by line. With unit height -100 and a 12-point
                // font, each step adds 12*-0.01*1.05 = -0.126 to y, which is 12.6 pixels further
                // down.
                if(str.indexOf('\n')>=0) {
                    for(int n0=0,n1;n0<str.length();n0=n1+1) {
                        if((n1=str.indexOf('\n',n0))<0)
                            n1=str.length();
                        graphics.drawString(str.substring(n0,n1),x,y);
                        y+=scaledFont.getSize2D()*scaleY*1.05;
                    }
                    return;
                }
                
                graphics.drawString(str,x,y);
            } catch (RuntimeException e) {
                warn("runtime exception when drawing string: "+e.getMessage());
            }
        }
    }
    
    /**
     * Draws in pixel space. The transform is scaled by the inverse unit extents for the duration
     * of the call, and x and y are converted to match, so the unscaled font renders at its point
     * size.
     */
    private void drawStringGlyphs(String str,float x,float y) {
        if(graphics.getFont()!=font)     
            graphics.setFont(font);
        AffineTransform oldt=null;
        // At unit extents of exactly 1 the two spaces already coincide, and the transform is left
        // alone.
        if(getUnitWidth() != 1 || getUnitHeight() != 1) {
            oldt=currentTransform;
            currentTransform=(AffineTransform)currentTransform.clone();
            currentTransform.scale(1/getUnitWidth(),1/getUnitHeight());
            graphics.setTransform(currentTransform);
        }
        x*=getUnitWidth();
        y*=getUnitHeight();
        try {
            if(str.indexOf('\n')<0) {
                graphics.drawString(str,x,y);
                
            } else {
                // Each line becomes a glyph vector built with the shared font render context, and
                // lines advance by 105 percent of the font size in pixels.
                int n0=0,n1;
                while(n0<str.length()) {
                    if((n1=str.indexOf('\n',n0))<0)
                        n1=str.length();
                    StringCharacterIterator s=new StringCharacterIterator(str,n0,n1,n0);
                    n0=n1+1;
                    GlyphVector glyphs=font.createGlyphVector(
                        fontRenderContext,s);
                    graphics.drawGlyphVector(glyphs,x,y);   
                    y+=font.getSize2D()*1.05;
                }
            }
        } catch (RuntimeException e) {
            warn("runtime exception when drawing string: "+e.getMessage());
        }

        if(oldt != null) {
            currentTransform=oldt;
            graphics.setTransform(currentTransform);
        }
    }
    
    public final void setPaint(Paint paint) {
        graphics.setPaint(paint);
    }
    
    public final void setLineWidth(float f) {
        if(f<0) {
            warn("Error: setting negative line width "+f);
            f=0;
        }
        
        if(org.zennenor.util.ObfuscatedContext.osType == 2)
            f/=2;
        
        // The stroke is rebuilt only when the width changes; at an unchanged width the current
        // stroke is kept, with any dash or cap it got from setStroke.
        lineWidth=f;
        if(lineStroke==null)
            lineStroke=new BasicStroke(lineWidth);
        else if(lineStroke.getLineWidth()!=lineWidth)
            lineStroke = new BasicStroke(lineWidth);
        graphics.setStroke(lineStroke);
    }

    /**
     * Takes cap, join, miter and dash from the given stroke but keeps the current line width;
     * setStrokeAndWidth adopts the width too.
     */
    public final void setStroke(BasicStroke newStroke) {
        lineStroke = new BasicStroke(
            lineWidth,
            newStroke.getEndCap(),newStroke.getLineJoin(),newStroke.getMiterLimit(),
            newStroke.getDashArray(),newStroke.getDashPhase());
        graphics.setStroke(lineStroke);
    }

    public final void setStrokeAndWidth(BasicStroke s) {
        lineWidth=s.getLineWidth();
        lineStroke=s;
        graphics.setStroke(lineStroke);
    }

    private void logSkipped(Rectangle2D r,String op) {
        // The bounds' size is mapped through the current transform so that it is reported in
        // device pixels.
        Point2D pm=currentTransform.deltaTransform(
            new Point2D.Double(r.getWidth(),r.getHeight()),
            new Point2D.Double());
        warn("Skipping graphic operation ("+op+") of size "
            +Math.ceil(Math.abs(pm.getX()))+"x"+
            Math.ceil(Math.abs(pm.getY()))+" pixels");
    }

    public final void fill(Shape s) {
        Rectangle2D bd;
        if(s instanceof Rectangle2D)
            bd=(Rectangle2D)s;
        else
            bd = s.getBounds2D();
        if(bd.getWidth()<=0 || bd.getHeight()<=0)
            return;

        // Shapes whose larger side would exceed 20000 pixels are skipped and logged. With a unit
        // width of 200, a shape 150 units wide measures 30000 and is skipped.
        if(toPixels(bd.getWidth(),bd.getHeight())>20000) {

           logSkipped(bd,"fill");

           return;
        }
        
        try {
            graphics.fill(s);
        } catch (RuntimeException e) {
            warn("runtime exception when drawing string: "+e.getMessage());
        }
    }
    
    public final void draw(Shape s) {
        Rectangle2D bd;
        if(s instanceof Rectangle2D)
            bd=(Rectangle2D)s;
        else
            bd = s.getBounds2D();
        // There is no zero-size check here, so horizontal or vertical lines, whose bounds have
        // zero height or width, are still drawn.
        if(toPixels(bd.getWidth(),bd.getHeight())>20000) {

            logSkipped(bd,"draw");

            return;
        }
        try {
            graphics.draw(s);
        } catch (RuntimeException e) {
            warn("runtime exception when drawing shape: "+e.getMessage());
        }
        
    }

    public final void drawImage(Image img,float x,float y) {
        if(imageTransform==null)
            imageTransform=new AffineTransform();
        imageTransform.setToTranslation(x,y);
        // Scaling by the inverse unit extents makes one image pixel cover one pixel of the
        // starting coordinates and undoes the y flip, with the image's corner at (x,y) in unit
        // coordinates.
        imageTransform.scale(1/getUnitWidth(),1/getUnitHeight());
        // Rendered and renderable images take their own drawing calls; any other image goes
        // through drawImage with the component as observer.
        if(img instanceof RenderedImage) {
            graphics.drawRenderedImage((RenderedImage)img,imageTransform);
        } else if(img instanceof RenderableImage) {
            graphics.drawRenderableImage((RenderableImage)img,imageTransform);
        } else {
            graphics.drawImage(img,imageTransform,component);
        }
    }
    /**
     * Draws with the caller's transform as given, with no unit scaling.
     */
    public final void drawImageTransformed(Image img,AffineTransform t) {
        if(img instanceof RenderedImage) {
            graphics.drawRenderedImage((RenderedImage)img,t);
        } else if(img instanceof RenderableImage) {
            graphics.drawRenderableImage((RenderableImage)img,t);
        } else {
            graphics.drawImage(img,t,component);
        }
    }

    public final double getWidth() {
        return width;
    }
    
    public final double getHeight() {
        return height;
    }

    public final AffineTransform getViewTransform() {
        return viewTransform;
    }
    
    /**
     * Returns the previous transform as a token for restoreTransform. The clone leaves the old
     * transform untouched. The unit extents are recomputed, which changes font scaling and
     * toPixels; as after begin, they leave out the transform the graphics held at begin.
     */
    public final Object pushTransform(AffineTransform t) {
        AffineTransform oldT=currentTransform;
        currentTransform=(AffineTransform)currentTransform.clone();
        currentTransform.concatenate(t);
        
        currentTransform.transform(unitMax,userMax);
        currentTransform.transform(unitMin,userMin);
        try {
            savedTransform.inverseTransform(userMax,userMax);
            savedTransform.inverseTransform(userMin,userMin);
        } catch (NoninvertibleTransformException e) {
            // graphics that map everything to a line or point draw nothing to measure
        }
        graphics.setTransform(currentTransform);
        return oldT;
    }
    
    public final void restoreTransform(Object t) {
        // The token is the transform that pushTransform returned.
        currentTransform=(AffineTransform)t;
        // Back at the transform set by begin, the points come from the view transform alone, as there.
        AffineTransform ref=currentTransform==beganTransform ? viewTransform : currentTransform;
        
        ref.transform(unitMax,userMax);
        ref.transform(unitMin,userMin);
        if (ref==currentTransform) {
            try {
                savedTransform.inverseTransform(userMax,userMax);
                savedTransform.inverseTransform(userMin,userMin);
            } catch (NoninvertibleTransformException e) {
                // as in pushTransform
            }
        }
        graphics.setTransform(currentTransform);
    }

    /**
     * Horizontal extent of the unit square in the starting coordinates, for example 200 for a
     * 200-pixel-wide component right after begin.
     */
    private double getUnitWidth() {
        return userMax.getX() - userMin.getX();
    }
    
    /**
     * Negative right after begin because of the y flip, for example -100 for a 100-pixel-high
     * component.
     */
    private double getUnitHeight() {
        return userMax.getY() - userMin.getY();
    }
    
    /**
     * Gives the largest absolute extent of a w by h box. With unit extents 200 and -100, a 0.1 by
     * 0.05 box gives 20 and -5, so the result is 20.
     */
    public final float toPixels(double w,double h) {
        w*=getUnitWidth();
        h*=getUnitHeight();
        return (float)Math.max(Math.abs(w),Math.abs(h));
    }
    
    /**
     * Inverse of the unit scaling, done in place: with extents 200 and -100, (50,-25) becomes
     * (0.25,0.25).
     */
    public final void toUnits(Point2D p) {
        p.setLocation(p.getX()/getUnitWidth(),p.getY()/getUnitHeight());
    }

    /**
     * The first ten warnings are printed and the eleventh prints a notice instead. Later ones stay
     * silent until setCurrent resets the count.
     */
    public static void warn(String str) {
        if(warningCount<10)
            System.err.println("warning:"+str);
        else if(warningCount==10)
            System.err.println("Further drawing errors are kept silent");
        warningCount++;
    }

}
