/*
 * Edits a time scale of the piece through three number fields: tempo, beats per bar and bars per
 * group. The scale name is kept on the score grid of a view. The hooks createEditLabels and
 * createEditPane build the label and field columns in the same order. refreshEditPane copies a
 * scale into the fields, and updateFromEditPane copies them back into a scale. Each text change in
 * a field enables the inherited apply button.
 */
package org.zennenor.upic.app.panes;

import java.awt.Dimension;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.util.ObfuscatedContext;

/**
 * Edits the time scales of the piece: tempo, beats per bar and bars per group.
 */
public class TimeScaleEditor extends ScaleEditor implements DocumentListener {
	private static ResourceBundle resources = ObfuscatedContext.getBundleFor(TimeScaleEditor.class);
	private JFormattedTextField tempoField, beatsField, barsField;

	public TimeScaleEditor(LevelConverter c) {
		super(c, resources.getString("Time Scales"), "timeScales");
	}

	protected void setScaleName(ContextProviderVisualization view, String name) {
		view.getScoreGrid().setTimeScaleName(name);
	}

	protected String getScaleName(ContextProviderVisualization view) {
		return view.getScoreGrid().getTimeScaleName();
	}

	protected void createEditLabels(Box box, Dimension dim, Dimension sep) {
		// Resource keys for the labels, in the same order as the fields made by createEditPane.
		String[] names = { "beats per minute:", "beats per bar:", "bars per group:" };
		for (int i = 0; i < names.length; i++) {
			JLabel label = new JLabel(resources.getString(names[i]));
			label.setPreferredSize(dim);
			label.setMaximumSize(dim);
			box.add(label);
		}
	}

	protected void createEditPane(Box box, Dimension dim, Dimension sep) {
		// Tempo takes a general number and may be fractional, such as 92.5; beats and bars take
		// integers.
		box.add(tempoField = new JFormattedTextField(NumberFormat.getNumberInstance()));
		box.add(beatsField = new JFormattedTextField(NumberFormat.getIntegerInstance()));
		box.add(barsField = new JFormattedTextField(NumberFormat.getIntegerInstance()));
		tempoField.setPreferredSize(dim);
		beatsField.setPreferredSize(dim);
		barsField.setPreferredSize(dim);
		tempoField.getDocument().addDocumentListener(this);
		beatsField.getDocument().addDocumentListener(this);
		barsField.getDocument().addDocumentListener(this);
	}

	/**
	 * Any text change in a field enables apply.
	 */
	public void insertUpdate(DocumentEvent e) {
		applyButton.setEnabled(true);
	}
	public void removeUpdate(DocumentEvent e) {
		applyButton.setEnabled(true);
	}
	public void changedUpdate(DocumentEvent e) {
		applyButton.setEnabled(true);
	}

	protected void refreshEditPane(Scale s) {
		// Anything that is not a TimeScale, null included, shows the values of a fresh TimeScale.
		TimeScale t = s instanceof TimeScale ? (TimeScale) s : new TimeScale();
		tempoField.setValue(new Float(t.getBeatsPerMinute()));
		beatsField.setValue(new Integer(t.getBeatsPerBar()));
		barsField.setValue(new Integer(t.getGroupBars()));
	}

	protected Scale updateFromEditPane(String name, Scale s) {
		// With no scale, a new one is made from the name and 60, 4 and 4; a scale that is not a
		// TimeScale throws ClassCastException.
		TimeScale t = s == null ? new TimeScale(name, 60, 4, 4) : (TimeScale) s;
		try {
			// One try covers all three commits, so a tempo that does not parse also leaves beats
			// and bars uncommitted; each such field keeps its last valid value.
			tempoField.commitEdit();
			beatsField.commitEdit();
			barsField.commitEdit();
		} catch (ParseException e) {
		}
		t.setBeatsPerMinute(((Number) tempoField.getValue()).floatValue());
		t.setBeatsPerBar(((Number) beatsField.getValue()).intValue());
		t.setGroupBars(((Number) barsField.getValue()).intValue());
		return t;
	}
}
