/*
 * Models a pitch scale as a reference frequency plus parallel arrays of note names and ratios, and
 * keeps every named scale in a static registry keyed by name. It snaps values to the nearest pitch
 * of the scale and draws those pitches as labelled horizontal lines. A scale is built either from
 * explicit arrays or from a definition string of name:ratio pairs, which parseDefinition evaluates
 * as expressions; setReference and setDefinition both reparse the stored definition. With a
 * reference of zero the ratios are used as the pitches themselves; otherwise they repeat octave by
 * octave from a root derived from the reference. Because the constructors register each named
 * scale, the scales built in the static block can be found through get.
 */
package org.zennenor.upic.app.view;

import static java.lang.Math.abs;
import static java.lang.Math.pow;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.StringTokenizer;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.ViewContext;

/**
 * Represents a pitch scale made of named frequency ratios relative to a
 * reference frequency. Scales register themselves by name.
 */
public class PitchScale extends Scale {
    
    /**
     * Maps scale names to scales; entries are added by the constructors and setName, and removed
     * by removeScale or by renaming a scale.
     */
    private static HashMap registry = new HashMap();

    private static String[] defaultNoteNames = {
        "C", "C#", "D", "D#", "E", "F", "F#", "G","G#","A","A#","B"
    	};

    // predefined scales, registered by their names
    static {
        // A scale given only a reference gets the twelve equal-tempered default ratios.
        new PitchScale("A440 standard",440);
        new PitchScale("A444 standard",444);
        new PitchScale(
            "A440 pythagorician", 264,
            new String[] { "C", "D", "E", "F", "G", "A", "B" },
            new float[] { 1, 1.125f, 1.25f, 1.3333334f, 1.5f, 1.6666666f, 1.875f }
        );
        new PitchScale(
            "A440 C", 440,
            new String[] { "C", "D", "E", "F", "G", "A", "B" },
            new float[] { 0.59460354f, 0.6674199f, 0.74915355f,
                          0.7937005f, 0.8908987f, 1.0f, 1.122462f }
        );
        // The name "$f" makes visit label each line with its numeric value instead of a note name.
        new PitchScale("Hz",100,"$f:1,$f:9/8,$f:5/4,$f:4/3,$f:3/2,$f:5/3,$f:15/8");
    }
    
    private float reference;
    private String definition;    
    private String[] noteNames;
    private float[] ratios;

    public PitchScale() {
        // An unnamed scale with a reference of zero and the default twelve-tone ratios.
        this("",0);
    }
    
    public PitchScale(String name, float reference) {
        this(name,reference,(String[])null,(float[])null);
    }

    public PitchScale(String name, float reference, String def) {
        super(name);
        if (name != null && name != "") registry.put(name,this);
        this.reference = reference;
        // setDefinition parses def to fill noteNames and ratios.
        setDefinition(def);
    }
    
    public PitchScale(String name, float reference, String[] notes, float[] ratios) {
        super(name);
        if (name != null && name != "") registry.put(name,this);
        this.reference = reference;
        if (notes == null || ratios == null) {
            noteNames = defaultNoteNames;
            this.ratios = new float[12];
            // Ratio i is 2^((i−9)/12), so index 9 (A) gets 1 and index 0 (C) gets about 0.5946.
            for (int i=0; i < 12; i++)
                this.ratios[i] = (float)pow(2,(i-9)/12.0);
        }
        else {
            noteNames = notes;
            this.ratios = ratios;
        }
        
        // The definition text is rebuilt from the arrays as comma-separated name:ratio pairs, for
        // example "C:1.0,D:1.125". A null name is written as its index, and a missing ratio as 1.
        StringBuffer sb = new StringBuffer();
        for (int i=0; i < noteNames.length; i++) {
            if (noteNames[i] != null)
                sb.append(noteNames[i]);
            else
                sb.append(i);
            
            sb.append(":");

            if (this.ratios.length > i)
                sb.append(this.ratios[i]);
            else
                sb.append("1");
            
            if (i < noteNames.length-1)
                sb.append(",");
        }
        definition = sb.toString();
    }
    
    public boolean equals(Object o) 
    {
        if (!super.equals(o)) return false;
        PitchScale ps = (PitchScale)o;
        // On top of the Scale checks, both the reference and the definition text must be
        // identical.
        if (ps.reference == reference && definition.equals(ps.definition))
            return true;
        else
            return false;
    }

    public double snap(double value) {
        // With a reference of zero the value snaps to the nearest ratio entry, and binarySearch
        // needs those entries sorted in ascending order.
        if (reference == 0) {
            if (ratios.length == 0) return value;

            int i = Arrays.binarySearch(ratios, (float)value);
            if (i >= 0) return value;
            // A negative search result encodes the insertion point as −i−1. A value below the
            // first entry or above the last gets the end value; otherwise the closer neighbour
            // wins, and a tie goes to the upper one.
            i = -i-1;
            if (i == 0)
                return ratios[0];
            if (i >= ratios.length)
                return ratios[ratios.length-1];
            else if (abs(ratios[i-1]-value) < abs(ratios[i]-value))
                return ratios[i-1];
            else
                return ratios[i];
        }
        else {
            // The reference is halved until it is at most 0.06, and the first step is then doubled
            // until it reaches value and stepped back one octave. For reference 440 with the
            // default ratios, 440/8192 ≈ 0.0537 times 0.5946 ≈ 0.0319 rises to 523.2, so ratio
            // becomes 261.6 for a value of 450.
            double base = reference;
            while (base > 0.06) base /= 2;
            double ratio = base * ratios[0];
            while (value > ratio)
                ratio *= 2;
            ratio /= 2;
            
            int bestratio = 0;
            double bestvalue = abs(ratio-value);
            
            // Step i lies at ratio·ratios[i]/ratios[0], measured from the first step, and the
            // nearest step wins; for 450 that is A at 261.6/0.5946 ≈ 440, which is 10 away.
            for (int i=1; i < ratios.length; i++) {
                if (abs(ratio*ratios[i]/ratios[0]-value) < bestvalue) {
                    bestratio = i;
                    bestvalue = abs(ratio*ratios[i]/ratios[0]-value);
                }
            }
            // The first step one octave up is also a candidate, which covers values just below the
            // next octave (523.2 is 73 away from 450 and loses).
            if (abs(ratio*2-value) < bestvalue) {
                ratio *= 2;
                bestratio = 0;
                bestvalue = abs(ratio-value);
            }
            return ratio*ratios[bestratio]/ratios[0];
        }
    }
    
    private static BasicStroke thinStroke = new BasicStroke(1);
    
    private static DecimalFormat decimalFormat = new DecimalFormat("###0.##");

    /**
     * Draws in device pixels: the inverse of the view transform, the canvas transform and the
     * duration scale is pushed, while each pitch is mapped through the canvas transform by hand to
     * find its pixel row.
     */
    public void visit(Painter gzr, Object model)
    {
        ContextProvider cp = (ContextProvider)model;
        
        ViewContext vc = ViewContext.getCurrent();
        
        // modify transform based on duration of the context provider
        AffineTransform tempOut;
        AffineTransform theCanvasTransform = vc.getTransform();
        AffineTransform lastCanvasTransform = vc.getCanvas().getTransform();
        AffineTransform theCanvasTempIn, theCanvasTempOut;

        AffineTransform at = new AffineTransform();
        
        theCanvasTempIn = (AffineTransform)theCanvasTransform.clone();
        theCanvasTempOut = at;
        at.scale(1/cp.getDuration(), 1);

        // apply inverse of canvas transforms, so that we can directly render in device space
        try {
            // The inverse is built by inverting the view transform and then prepending the
            // inverses of the canvas transform and the duration scale; a noninvertible transform
            // only prints a stack trace.
            theCanvasTempIn = theCanvasTempIn.createInverse();
            theCanvasTempIn.preConcatenate(lastCanvasTransform.createInverse());
            theCanvasTempIn.preConcatenate(theCanvasTempOut.createInverse());
        } catch (NoninvertibleTransformException e1) {
            e1.printStackTrace();
        }
        
        int w = vc.getCanvas().getWidth();
        float h = vc.getCanvas().getHeight();
        tempOut = gzr.pushTransform(theCanvasTempIn);

        int zero = 0;
        gzr.setPaint(color);
        gzr.setStroke(thinStroke);
        gzr.setFont(Font.decode("SansSerif-PLAIN-9"));
        
        float lastpos = 0;
        Line2D.Double line = new Line2D.Double(0, zero, w, zero);
        // t holds x = duration and y = the pitch's linear position, and only the y of t2 from the
        // canvas transform is used.
        Point2D.Float t = new Point2D.Float((float)cp.getDuration(),0);
        Point2D.Float t2 = new Point2D.Float((float)cp.getDuration(),0);
        if (reference == 0) {
            for (int i=0; i < ratios.length; i++) {
                double val = ratios[i];
                t.y = (float)TimePoint.fToLinear(val);
                lastCanvasTransform.transform(t, t2);

                // Subtracting from h flips y so that higher positions land nearer the top, and
                // rows outside 0..h are skipped.
                float posy = h-t2.y*h;

                if (posy <= h && posy >= 0)
                    if (lastpos == 0 || abs(posy-lastpos) > 15) {
                        line.y1 = line.y2 = posy;
                        gzr.draw(line,false);
                        
                            // A "$f" name prints the value with up to two decimals instead of a
                            // name; null or empty names leave the line unlabelled.
                            if (noteNames != null && noteNames[i] != null && !"".equals(noteNames[i]))
                                if (!"$f".equals(noteNames[i]))
                                    gzr.drawString(noteNames[i],3,posy);
                                else
                                    gzr.drawString(decimalFormat.format(val),3,posy);

                        if (i != 0) lastpos = posy;
                    }
            }
        }
        else {
            // Halving the reference until it is at most 20 and then doubling it puts base between
            // 20 and 40; for 440 it drops to 13.75, so base is 27.5, and ten octaves are drawn
            // upward from there.
            double base = reference;
            while (base > 20) base /= 2;
            base = base*2;

            for (int e=0; e < 10; e++) {
                for (int i=0; i < ratios.length; i++) {
                    double val = base*ratios[i];
                    t.y = (float)TimePoint.fToLinear(val);
                    lastCanvasTransform.transform(t, t2);
    
                    float posy = h-t2.y*h;

                    if (posy <= h && posy >= 0)
                        if (lastpos == 0 || abs(posy-lastpos) > 15) {
                            line.y1 = line.y2 = posy;
                            gzr.draw(line,false);
                            
                            if (noteNames != null && noteNames[i] != null && !"".equals(noteNames[i]))
                                if (!"$f".equals(noteNames[i]))
                                    gzr.drawString(noteNames[i],3,posy);
                                else
                                    gzr.drawString(decimalFormat.format(val),3,posy);
                            
                            if (i != 0) lastpos = posy;
                        }
                }
                base *= 2;
            }
        }
        gzr.popTransform(tempOut);
    }
    
    public void setName(String name) {
        // Renaming moves the registry entry: the old name's entry is removed, and the new name is
        // added only if it is non-empty.
        if (super.name != null) registry.remove(super.name);
        super.setName(name);
        if (name != null && !"".equals(name)) registry.put(name,this);
    }
    
    public float getReference() {
        return reference;
    }
    
    public void setReference(float r) {
        reference = r;
        // Reparsing the stored definition text rebuilds noteNames and ratios from it.
        parseDefinition(definition);
    }
    public String getDefinition() {
        return definition;
    }
    
    public void setDefinition(String def) {
        definition = def;
        parseDefinition(definition);
    }
    
    private void parseDefinition(String def) {
            // Tokens split on ':' and ',' alternate between name and ratio, and each ratio is
            // evaluated as an expression to a double, so "$f:9/8" gives the name "$f" with ratio
            // 1.125.
            StringTokenizer st = new StringTokenizer(def,":,");
            ArrayList na = new ArrayList(), ra = new ArrayList();
            
            String token, ratio;
            while (st.hasMoreTokens()) {
                token = (String)st.nextToken();
                // a trailing name without a ratio is ignored
                if (st.hasMoreTokens()) {
                    ratio = (String)st.nextToken();
                    na.add(token.trim());
                    
                    PitchScaleExpression pse = new PitchScaleExpression(this,ratio.trim());
                    ra.add(new Double(pse.evalDouble()));
                }
            }
            noteNames = (String[])na.toArray(new String[na.size()]);
            ratios = new float[ra.size()];
            for (int i=0; i < ratios.length; i++) {
                ratios[i] = ((Double)ra.get(i)).floatValue();
            }
    }
    
    public static void removeScale(String name) {
        registry.remove(name);
    }
    public static PitchScale get(String name) {
        return (PitchScale)registry.get(name);
    }
    public static Set getScales() {
        // Returns the key set of the registry map itself, so it reflects later additions and
        // removals.
        return registry.keySet();
    }
}
