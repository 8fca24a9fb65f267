/*
 * Defines a waveform by a text expression over the variables f, t and p. The nested Expression
 * maps those names to slots and reads their values from its own fields. iterator hands out a
 * FunctionalWaveformIterator over this waveform. Replacing the definition rebuilds the expression
 * and zeroes rms.
 */
package org.zennenor.upic.model;

import org.zennenor.util.expr.ParsedExpression;
import org.zennenor.util.expr.VariableReference;

//defines a Waveform using a function.
public class FunctionalWaveform extends AbstractWaveform {

	private String definition;
	Expression expression;
	/**
	 * computationFactor returns this value after the AdvancingCounter visit, then resets it to 5,
	 * so every call starts from 5.
	 */
	int factor = 5;
	class Expression extends ParsedExpression {
		double freqValue, timeValue, phaseValue, extraValue;

		Expression(String expr) {
			super(expr, Double.class);
		}

		public org.zennenor.util.expr.Expression resolveVariable(String name) {
			// "f" maps to 0, "t" to 1 and "p" to 2. Every other name maps to 3, so all unknown
			// names share extraValue.
			int index = name.equals("f") ? 0 : name.equals("t") ? 1 : name.equals("p") ? 2 : 3;
			return new VariableReference(index, Double.class);
		}

		public double getVariableDouble(int i) {
			switch (i) {
				case 0 :
					return freqValue;
				case 1 :
					return timeValue;
				case 2 :
					return phaseValue;
			}
			return extraValue;
		}

		/**
		 * Boxes the same double that getVariableDouble returns, for callers working with object
		 * values.
		 */
		public Object getVariableValue(int i) {
			return new Double(getVariableDouble(i));
		}
	}

	public FunctionalWaveform() {
		this("", "");
	}

	public FunctionalWaveform(String name, String function) {
		super(name);
		definition = function;
		expression = new Expression(definition);
	}

	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		return definition.equals(((FunctionalWaveform) o).definition);
	}

	/** for functional waveforms, compute # of function values per cycle of waveform.  highly variable.*/
	public double computationFactor() {
		if (expression != null)
			expression.visit(new AdvancingCounter(this));
		int savedFactor = factor;
		factor = 5;
		return savedFactor;
	}

	public Oscillator iterator(SoundVoice v) {
		return new FunctionalWaveformIterator(this);
	}

	/** max amplitude for a FunctionalWaveform */
	public double getPeakA() {
		return 1.0;
	}

	/**
	 * Returns false when there is no expression or when parsing the current definition fails.
	 */
	public boolean isOK() {
		if (expression != null)
			if (expression.parse())
				return true;
		return false;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String s) {
		definition = s;
		expression = new Expression(definition);
		this.rms = 0.0;
	}

	/**
	 * Parses the candidate in a throwaway Expression, leaving the current definition and
	 * expression unchanged.
	 */
	public boolean testDefinition(String definition) {
		Expression testExpression = new Expression(definition);
		return testExpression.parse();
	}
}
