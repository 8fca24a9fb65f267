/*
 * Builds a waveform whose samples come from a user-written formula, parsed as a ParsedExpression
 * in which the names f, t and p read the frequency, time and phase fields and any other name reads
 * otherValue. setDefinition replaces the parsed expression and clears the cached RMS, which getRMS
 * recomputes lazily. getPaint hands out translucent versions of the colour from a ten-slot cache
 * that setColor resets.
 */
package org.zennenor.upic.model;

import java.awt.Color;
import java.awt.Paint;

import org.zennenor.util.expr.ExpressionNode;
import org.zennenor.util.expr.FieldReference;
import org.zennenor.util.expr.ParsedExpression;

public class FunctionalWaveform extends DefaultPieceElement implements
        Waveform {
    int computationCount;
    private double rmsCache;
    private String definition;
    Expression expression;
    private Color color;
    private Color paintCache[];

    /**
     * Visits the expression with a WaveformCounter, returns computationCount as it stands
     * afterwards and resets it to 5, the value the constructor starts it at.
     */
    public double computationFactor() {
        if (expression != null) {
            WaveformCounter wc = new WaveformCounter(this);
            expression.visit(wc);
        }
        int factor = computationCount;
        computationCount = 5;
        return factor;
    }

    public FunctionalWaveform() {
        this("", "");
    }

    public FunctionalWaveform(String name, String definition) {
        super(name);
        color = Color.WHITE;
        computationCount = 5;
        rmsCache = 0.0D;
        paintCache = new Color[10];
        this.definition = definition;
        expression = new Expression(this, definition);
    }

    public WaveformIterator iterator(SoundVoice voice) {
        return new FunctionalSource(this);
    }

    public double getPeakA() {
        return 1.0D;
    }

    public double getRMS() {
        // 0 marks the cache as empty, so an RMS that truly computes to 0 is recomputed on every
        // call.
        if (rmsCache == 0.0D)
            rmsCache = WaveformIterator.computeRms(this);
        return rmsCache;
    }

    public void normalize() {
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color aColor) {
        color = aColor;
        paintCache = new Color[10];
    }

    public Paint getPaint(float alpha) {
        int alphaI;
        // Maps alpha 0.3..0.9 onto slots 0..9 and clamps outside that range; alpha 0.6 gives slot
        // 5. A slot keeps the alpha of the call that filled it, so 0.61 and 0.65 share one colour.
        // alpha must lie within 0..1, since Color rejects components above 255.
        if ((alphaI = (int) (paintCache.length * (alpha - 0.3F) / 0.59999996F)) < 0)
            alphaI = 0;
        if (alphaI >= paintCache.length)
            alphaI = paintCache.length - 1;
        if (paintCache[alphaI] == null) {
            Color c = getColor();
            paintCache[alphaI] = new Color(c.getRed(), c.getGreen(), c
                    .getBlue(), (int) (alpha * 255F));
        }
        return paintCache[alphaI];
    }

    public boolean isOK() {
        return expression != null && expression.parse();
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
        expression = new Expression(this, this.definition);
        rmsCache = 0.0D;
    }

    /**
     * Parses a candidate formula without replacing the current one.
     */
    public boolean testDefinition(String definition) {
        Expression e;
        return (e = new Expression(this, definition)).parse();
    }

    static class Expression extends ParsedExpression {
        double frequency;
        double time;
        double phase;
        double otherValue;

        Expression(FunctionalWaveform fwaveform, String definition) {
            super(definition, Double.class);
        }

        /**
         * Unknown names are not rejected; they all get type 3 and read otherValue.
         */
        public ExpressionNode resolveVariable(String varName) {
            int type;
            if (varName.equals("f"))
                type = 0;
            else if (varName.equals("t"))
                type = 1;
            else if (varName.equals("p"))
                type = 2;
            else
                type = 3;
            return new FieldReference(
                    type, Double.class);
        }

        public double getVariableDouble(int type) {
            switch (type) {
            case 0:
                return frequency;

            case 1:
                return time;

            case 2:
                return phase;
            }
            return otherValue;
        }

        public Object getVariableValue(int type) {
            return new Double(getVariableDouble(type));
        }
    }
}
