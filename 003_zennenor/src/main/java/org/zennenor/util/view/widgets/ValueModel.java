/*
 * Base for a numeric model with a fixed minimum of zero and an overridable maximum of one, which
 * labels its value through a shared number format.
 */
package org.zennenor.util.view.widgets;

import java.text.NumberFormat;

public abstract class ValueModel extends WidgetModel {
	protected static NumberFormat format=NumberFormat.getNumberInstance();
	
	public static double getMinimum(){
		return 0;
	}
	
	public double getMaximum(){
		return 1;
	}
	
	public abstract double getValue();
	public abstract void setValue(double value);

	public String getLabel(){
		double d=getValue();
		return format.format(d);
	}
}
