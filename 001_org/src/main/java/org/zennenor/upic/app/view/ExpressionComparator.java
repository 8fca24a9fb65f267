/*
 * Orders NamedElement objects by name using String.compareTo, which is case-sensitive. The
 * constructor ignores its argument, and any other argument type throws ClassCastException.
 */
package org.zennenor.upic.app.view;

import java.util.Comparator;

import org.zennenor.util.expr.NamedElement;

final class ExpressionComparator implements Comparator {
	ExpressionComparator(FunctionalWaveformVisualization outer) {}

    public int compare(Object o1, Object o2) {
        NamedElement e1 = (NamedElement) o1;
        NamedElement e2 = (NamedElement) o2;
        return e1.getName().compareTo(e2.getName());
    }
}
