package org.zennenor.upic.model;

import org.zennenor.util.expr.ExpressionNode;
import org.zennenor.util.expr.FieldReference;
import org.zennenor.util.expr.ParsedExpression;

/**
 * Variables f, t and p read slots 0, 1 and 2. Every other name reads otherValue.
 */
class FunctionalWaveform$Expression extends ParsedExpression {
    double frequency;
    double time;
    double phase;
    double otherValue;

    FunctionalWaveform$Expression(FunctionalWaveform fwaveform, String definition) {
        // The Double class is looked up once and kept in the shared static field.
        super(definition,
                org.zennenor.upic.model.FunctionalWaveform.doubleClass == null ? org.zennenor.upic.model.FunctionalWaveform.doubleClass = FunctionalWaveform
                        .loadClass("java.lang.Double")
                        : org.zennenor.upic.model.FunctionalWaveform.doubleClass);
    }

    /**
     * Unknown names are not rejected, and all of them share slot 3.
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
                type,
                org.zennenor.upic.model.FunctionalWaveform.doubleClass == null ? org.zennenor.upic.model.FunctionalWaveform.doubleClass = FunctionalWaveform
                        .loadClass("java.lang.Double")
                        : org.zennenor.upic.model.FunctionalWaveform.doubleClass);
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

    /**
     * Boxes the value of the same slot that getVariableDouble reads.
     */
    public Object getVariableValue(int type) {
        return new Double(getVariableDouble(type));
    }
}
