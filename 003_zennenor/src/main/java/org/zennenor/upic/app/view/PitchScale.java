package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.util.view.Painter;

/**
 * A scale of pitches: a reference pitch and the notes of one octave, defined as a comma separated
 * list of label:ratio (ratios to the reference, between 1 and 2). The notes repeat in every
 * octave. The default is the tempered western scale from A.
 */
public class PitchScale extends Scale {
	private static String[] noteNames = { "A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#" };
	private static BasicStroke stroke = new BasicStroke(1f);
	private static Font labelFont = Font.decode("SansSerif-PLAIN-9");

	private float reference;
	private String definition;
	private String[] labels;
	private double[] ratios;

	public PitchScale() {
		this("", 440f);
	}

	public PitchScale(String name, float reference) {
		super(name);
		this.reference = reference;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 12; i++) {
			sb.append(i == 0 ? "" : ",").append(noteNames[i]).append(':').append((float) Math.pow(2, i / 12.0));
		}
		setDefinition(sb.toString());
	}

	public boolean equals(Object o) {
		return super.equals(o) && reference == ((PitchScale) o).reference && definition.equals(((PitchScale) o).definition);
	}

	public float getReference() {
		return reference;
	}

	public void setReference(float reference) {
		this.reference = reference;
	}

	public String getDefinition() {
		return definition;
	}

	/** Sets the notes; entries that cannot be read are left out. */
	public void setDefinition(String definition) {
		List l = new ArrayList(), r = new ArrayList();
		StringTokenizer t = new StringTokenizer(definition == null ? "" : definition, ",");
		while (t.hasMoreTokens()) {
			String entry = t.nextToken().trim();
			int colon = entry.lastIndexOf(':');
			try {
				r.add(new Double(Double.parseDouble(entry.substring(colon + 1).trim())));
				l.add(colon > 0 ? entry.substring(0, colon) : "");
			} catch (NumberFormatException e) {
			}
		}
		this.definition = definition;
		labels = (String[]) l.toArray(new String[l.size()]);
		ratios = new double[r.size()];
		for (int i = 0; i < ratios.length; i++) {
			ratios[i] = ((Double) r.get(i)).doubleValue();
		}
	}

	/** The note of the scale nearest to the pitch, on a logarithmic scale. */
	public double snap(double pitch) {
		if (ratios.length == 0 || pitch <= 0 || reference <= 0) {
			return pitch;
		}
		double octave = Math.floor(Math.log(pitch / reference) / Math.log(2));
		double best = pitch, distance = Double.MAX_VALUE;
		for (int o = -1; o <= 1; o++) {
			for (int i = 0; i < ratios.length; i++) {
				double note = reference * Math.pow(2, octave + o) * ratios[i];
				double d = Math.abs(Math.log(note / pitch));
				if (d < distance) {
					distance = d;
					best = note;
				}
			}
		}
		return best;
	}

	/** Draws a line with its label for every note of the scale within the audible range. */
	public void visit(Painter p, Object item, int labelPosition) {
		if (ratios.length == 0 || reference <= 0 || !(item instanceof ContextProvider)) {
			return;
		}
		GridPainter grid = new GridPainter(p, labelPosition);
		grid.begin((ContextProvider) item);
		p.setPaint(scaleColor);
		p.setStroke(stroke);
		p.setFont(labelFont);
		for (int o = -6; o <= 5; o++) {
			for (int i = 0; i < ratios.length; i++) {
				double note = reference * Math.pow(2, o) * ratios[i];
				if (note >= 16 && note <= 20000) {
					grid.drawLabel(labels[i], grid.positionOf((float) note), labelPosition, true);
				}
			}
		}
		grid.end();
	}
}
