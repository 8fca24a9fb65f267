package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.util.expr.ParsedExpression;
import org.zennenor.util.view.ViewVisitor;

/**
 * <p>A PitchScale is used both to snap pitch to a musical value, and to
 * visualize the current scale. </p>
 * 
 * <p>A PitchScale has a name, and defaults to the standard western
 * music scale notation. You may specify a reference pitch for the
 * fundamental, and a list of note names and pitch (note:pitchRatio,note:pitchRatio...)
 * </p>
 * 
 * <p>A label "$f" is drawn as the formatted pitch value instead of a name.</p>
 * 
 *
 */
public class PitchScale extends Scale {

	/** 
	 * The default western names for the 12 notes of the tempered pitch
	 * scale.
	 */
	private static String noteNames[] = {
		"C",
		"C#",
		"D",
		"D#",
		"E",
		"F",
		"F#",
		"G",
		"G#",
		"A",
		"A#",
		"B" };

	/** 1 pixel plain stroke */
	static private BasicStroke stroke = new BasicStroke (1f);
	/** 9 point SansSerif font */
	static private Font labelFont = Font.decode ("SansSerif-PLAIN-9");
	/** A ###0.## formatter */
	static private DecimalFormat valueFormat
		= new DecimalFormat ("###0.##");

	/** Reference frequency in Hz; 0 means the ratios are used as absolute values */
	private float reference;

	/** The actual definition of scale as a comma-separated list of label:pitchRatio */
	private String definition;

	/** The list of labels, indexed by scale degree */
	private String labels[];

	/** The list of pitch ratios, indexed by scale degree */
	private float ratios[];

	/**
	 * Default constructor (empty name, reference 0, standard western scale notation)
	 *
	 */
	public PitchScale () {
		// Default names and equal-tempered ratios come from the full constructor, which receives
		// null arrays through the two-argument constructor.
		this ("", 0f);
	}

	/**
	 * Same as PitchScale (name, reference, null, null)
	 * 
	 * @param name the name of the pitch scale
	 * @param reference the reference pitch frequency
	 */
	public PitchScale (String name, float reference) {
		this (name, reference, null, null);
	}

	/**
	 * Construct a PitchScale with a reference pitch, and a definition
	 * 
	 * @param name the name of the pitch scale
	 * @param reference the reference pitch
	 * @param definition see the class comments
	 */
	public PitchScale (String name, float reference, String definition) {
		super (name);
		this.reference = reference;
		setDefinition (definition);
	}

	/**
	 * Full constructor.
	 * 
	 * @param name the name of this scale
	 * @param reference the reference pitch, in Hz
	 * @param labels the list of labels, or null for default
	 * @param ratios the list of ratios, or null for default
	 */
	public PitchScale (String name, float reference, String labels[], float ratios[]) {
		super (name);

		this.reference = reference;

		// If either array is missing, both are replaced by the 12 western names with ratios
		// 2^((i-9)/12). So A (degree 9) is 1.0 and C is about 0.5946.
		if (labels == null || ratios == null) {
			this.labels = noteNames;
			this.ratios = new float[12];
			for (int i = 0;i < 12;i++) {
				this.ratios[i] = (float) Math.pow (2, (i - 9) / 12.);
			}
		} else {
			this.labels = labels;
			this.ratios = ratios;
		}

		// generate definition
		StringBuffer buf = new StringBuffer ();

		// Writes the arrays back as text. A null label is written as its index, and a degree with
		// no ratio is written as 1. Ratios beyond the label count are left out.
		for (int i = 0;i < this.labels.length;i++) {
			if (this.labels[i] != null) {
				buf.append (this.labels[i]);
			} else {
				buf.append (i);
			}
			buf.append (":");
			if (this.ratios.length > i) {
				buf.append (this.ratios[i]);
			} else {
				buf.append ("1");
			}
			if (i < this.labels.length - 1) {
				buf.append (",");
			}
		}
		// labels and ratios are not parsed from this text here, but setReference later replaces
		// them with what it parses back.
		definition = buf.toString ();
	}

	public boolean equals (Object o) {
		PitchScale comp;

		// super.equals returns false unless both objects have the same class, so the cast below
		// cannot fail.
		if (!super.equals (o))
			return false;
		comp = (PitchScale) o;
		if (comp.reference == reference
			&& definition.equals (comp.definition)) {
			return true;
		} else
			return false;
	}

	/**
	 * Snaps a pitch to this scale. If reference is zero, the ratios
	 * are taken as absolute values and the nearest one is returned;
	 * otherwise the scale is repeated in every octave of the reference.
	 */
	public double snap (double pitch) {
		int index, lower;
		double base, best;

		if (reference == 0) {
			if (ratios.length == 0) {
				return pitch;
			}
			// This branch needs ratios sorted ascending, as binarySearch requires. An exact match
			// returns the pitch unchanged.
			index = Arrays.binarySearch (ratios, (float) pitch);
			if (index >= 0) {
				return pitch;
			}
			// -index-1 is the insertion point, the index of the first ratio greater than the
			// pitch.
			lower = - index - 2;
			if (lower < 0) {
				return ratios[0];
			}
			if (lower >= ratios.length - 1) {
				return ratios[ratios.length - 1];
			}
			if (Math.abs (ratios[lower] - pitch) < Math.abs (ratios[lower + 1] - pitch))
				return ratios[lower];
			else
				return ratios[lower + 1];
		} else {   // Get lowest octave
			// ratios[0] is read unconditionally below, so this branch needs at least one ratio.
			base = reference;
			// Halving until base is at most 0.06 Hz puts it below any pitch. A reference of 440
			// stops at 440/8192, about 0.0537.
			while (base > 0.06) {
				base /= 2;
			}
			// adjust base
			base *= ratios[0];
			// Climbs octaves of degree 0 until base reaches the pitch. With reference 440 and the
			// default ratios, base runs through C values ..., 130.8, 261.6, 523.3.
			while (pitch > base) {
				base *= 2;
			}
			// step back to the octave below the pitch
			base /= 2;
			best = Math.abs (base - pitch);
			index = 0;
			// Ratios are divided by ratios[0] so that degree 0 falls on base. Pitch 300 in the
			// octave from 261.6 picks D (293.7) over D# (311.1). Ties keep the earlier degree.
			for (int i = 1;i < ratios.length;i++) {
				if (Math.abs (base * ratios[i] / ratios[0] - pitch) < best) {
					index = i;
					best = Math.abs (base * ratios[i] / ratios[0] - pitch);
				}
			}
			// Degree 0 of the next octave is also a candidate, for pitches just below it.
			if (Math.abs (base * 2 - pitch) < best) {
				index = 0;
				base *= 2;
				best = Math.abs (base - pitch);
			}

			return base * ratios[index] / ratios[0];
		}
	}

	/**
	 * Checks if a scale degree needs to be painted, and paints it if necessary
	 * 
	 * @param painter the current WaveformPainter
	 * @param i the current scale degree
	 * @param ratio the pitch ratio for this degree
	 * @param last the y-position of the last scale degree
	 * 
	 * @return the y-position (screen-based) of the degree just drawn, or last
	 * 	if none was drawn.
	 */
	private float drawPitchLabel (WaveformPainter painter, int i, float ratio, float last) {
		float y;
		String label;

		y = painter.toScreenY (ratio);
		// don't draw scale if below baseY or off the top
		if (y <= painter.baseY && y >= 0
			// don't draw scale if too close to previous one
			&& (last == 0 || Math.abs (y - last) > 15)) {
			// draw $f, not whole label, if necessary
			label = "";
			// A null or empty label is still drawn, as an empty string.
			if (labels != null && labels[i] != null && !"".equals (labels[i])) {
				if (!"$f".equals (labels[i])) {
					label = labels[i];
				} else {
					label = valueFormat.format (ratio);
				}
			}
			painter.drawText (label, y, 3, true);
			// the first degree does not block the labels drawn next to it
			if (i != 0) last = y;
		}

		return last;
	}

	public void visit (ViewVisitor viz, Object model, int mask) {
		WaveformPainter painter;
		float y, last;
		double base, pitch;

		painter = new WaveformPainter (viz, mask);
		// model must be a ContextProvider, or this cast throws ClassCastException.
		painter.prepare ((ContextProvider) model);

		// init graphics
		viz.setPaint (color);
		viz.applyStroke (stroke);
		viz.setFont (labelFont);

		last = 0;
		// draw scale
		if (reference == 0) {
			// With reference 0 the ratios are drawn as absolute values.
			for (int i = 0;i < ratios.length;i++) {
				last = drawPitchLabel (painter, i, ratios[i], last);
			}
		} else {
			// For 440, base becomes 13.75 and drawing starts at 27.5, running ten octaves up to
			// 27.5*512 = 14080. Unlike snap, ratios are not divided by ratios[0], so the first C
			// is 27.5*0.5946, about 16.35.
			base = reference;
			while (base > 20) {
				base /= 2;
			}
			pitch = base * 2;
			for (int i = 0;i < 10;i++) {
				for (int j = 0;j < ratios.length;j++) {
					last = drawPitchLabel (painter, j, (float) (pitch * ratios[j]), last);
				}
				pitch *= 2;
			}
		}

		painter.release ();
	}

	///////////////// Properties //////////////////////////

	/**
	 * Returns the reference.
	 * @return float
	 */
	public float getReference () {
		return reference;
	}

	/**
	 * Sets the reference.
	 * @param reference The reference to set
	 */
	public void setReference (float reference) {
		this.reference = reference;
		// The reference does not change the definition text. Reparsing rebuilds labels and ratios
		// from that text, so arrays given to the full constructor are replaced by their text form.
		parseDefinition (definition);
	}

	/**
	 * Returns the definition.
	 * @return String
	 */
	public String getDefinition () {
		return definition;
	}

	/**
	 * Sets the definition.
	 * @param definition The definition to set
	 */
	public void setDefinition (String definition) {
		this.definition = definition;
		parseDefinition (this.definition);
	}

	// parses the definition and generates labels[] and ratios[]
	private void parseDefinition (String definition) {
		StringTokenizer parms;
		ArrayList lab;
		ArrayList vals;
		String tmp;

		// ':' and ',' are both separators, so tokens pair up in order whatever sits between them.
		// Empty tokens are skipped, and a last token without a partner is dropped.
		parms = new StringTokenizer (definition, ":,");
		lab = new ArrayList ();
		vals = new ArrayList ();
		while (parms.hasMoreTokens ()) {
			tmp = parms.nextToken ();
			if (parms.hasMoreTokens ()) {
				String expr = parms.nextToken ();

				lab.add (tmp.trim ());
				// Labels are trimmed; each ratio text is evaluated by Expression as a double and
				// later narrowed to float.
				Expression expression = new Expression (expr.trim ());
				vals.add (new Double (expression.evalDouble ()));
			}
		}
		this.labels = (String[]) lab.toArray (new String[lab.size ()]);
		this.ratios = new float[vals.size ()];
		for (int i = 0;i < ratios.length;i++) {
			ratios[i] = ((Double) vals.get (i)).floatValue ();
		}
	}


	/**
	 * A scale ratio, such as "3/2", parsed and evaluated as a number.
	 */
	static class Expression extends ParsedExpression {
		Expression(String expression) {
			super(expression, Double.class);
		}
	}
}
