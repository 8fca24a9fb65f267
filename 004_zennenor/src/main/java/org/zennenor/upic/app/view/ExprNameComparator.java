/*
 * Sorts FunctionBinder objects by name using String.compareTo, so the order is lexicographic and
 * case-sensitive.
 */
package org.zennenor.upic.app.view;

import java.util.Comparator;

import org.zennenor.util.expr.FunctionBinder;

final class ExprNameComparator implements Comparator {
    ExprNameComparator (FunctionalWaveformVisualization w) {
        super();
    }
    
    /**
     * Throws ClassCastException when either argument is not a FunctionBinder.
     */
    public final int compare(Object o1, Object o2) {
        FunctionBinder f1 = (FunctionBinder)o1;
        FunctionBinder f2 = (FunctionBinder)o2;
        return f1.getName().compareTo(f2.getName());
    }
}
