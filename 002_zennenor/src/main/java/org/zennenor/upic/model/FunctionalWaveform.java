package org.zennenor.upic.model;

import org.zennenor.util.expr.EvaluationNode;
import org.zennenor.util.expr.ExpressionVisitor;
import org.zennenor.util.expr.ParsedExpression;
import org.zennenor.util.expr.VariableNode;

/**
 * Waveform defined by an expression in the variables f, t, p and fm.
 * The computation factor depends on how many nodes the parsed expression has.
 */
public class FunctionalWaveform extends AbstractWaveform {
    String definition;
    
    Expression expression;
    /**
     * Base cost. computationFactor() returns 5 plus the number of expression nodes; e.g. 3 nodes
     * give 8.
     */
    int cnt = 5;

    public FunctionalWaveform() {
        this("", "");
    }
    
    public FunctionalWaveform(String name, String definition) {
        super(name);
        this.definition = definition;
        expression = new Expression(definition);
    }
    
    /* (non-Javadoc)
     * @see org.zennenor.upic.model.Waveform#iterator()
     */
    public Iterator iterator(Oscillator o) {
        return new FWIterator();
    }

    /* (non-Javadoc)
     * @see org.zennenor.upic.model.UObject#equals(java.lang.Object)
     */
    public boolean equals(Object arg0) {
        if(!super.equals(arg0))
            return false;
        return definition.equals(((FunctionalWaveform)arg0).definition);
    }

    /* (non-Javadoc)
     * @see org.zennenor.upic.model.Waveform#computationFactor()
     */
    public double computationFactor() {
        // Without an expression the factor is the base value 5.
        if(expression != null)
            expression.visit(new ExpressionVisitor() {
            public boolean visit(EvaluationNode en) {
                cnt++;
                return true;
            }
        });
        int cf = cnt;
        // Reset so repeated calls don't accumulate counts.
        cnt = 5;
        return cf;
    }

    /* (non-Javadoc)
     * @see org.zennenor.upic.model.Waveform#getPeakA()
     */
    public double getPeakA() {
        return 1.0;
    }
    
    public boolean isOK() {
        return expression != null && expression.parse();
    }
    
    /**
     * @return Returns the definition.
     */
    public String getDefinition() {
        return definition;
    }

    /**
     * @param d The definition to set.
     */
    public void setDefinition(String d) {
        definition = d;
        expression = new Expression(definition);
        // Zero marks the rms for recomputation.
        rms = 0;  // Compute rms again.
    }
    
    public boolean testDefinition(String def) {
        return new Expression(def).parse();
    }

    class Expression extends ParsedExpression {
        /**
         * Frequency
         */
        double f;
        
        /**
         * Time
         */
        double t;
        
        /**
         * Current phase
         */
        double p;
        
        /**
         * Frequency modulation
         */
        double fm;
        
        Expression(String expr) {
            super(expr, Double.class);
        }
        
        public EvaluationNode resolveVariable(String varName) {
            // "f", "t" and "p" map to 0, 1 and 2. Any other name maps to 3, read as fm.
            int vn = varName.equals("f") ? 0 : (varName.equals("t") ? 1 : (varName.equals("p") ? 2 : 3));
            return new VariableNode(vn, Double.class);
        }

        public double getVariableDouble(int varIndex) {
            switch(varIndex) {
            case 0: return f;
            case 1: return t;
            case 2: return p;
            default: return fm;
            }
        }
        
        public Object getVariableValue(int varIndex) {
            return new Double(getVariableDouble(varIndex));
        }
    }
    
    class FWIterator extends Waveform.Iterator {
        /* (non-Javadoc)
         * @see org.zennenor.upic.model.Waveform.Iterator#phase(double)
         */
        public void phase(double p) {
            super.phase(p);
            // The phase is read from curPhase after super.phase() has updated it.
            expression.p = curPhase;
        }
        
        /**
         * All iterators of this waveform share expression, so the variables are set right before
         * each evaluation.
         */
        public double value(double f, double t, double fm) {
            expression.f = f;
            expression.t = t;
            expression.p = curPhase;
            expression.fm = fm;
            return expression.evalDouble();
        }
    }
}
