/*
 * Edits pitch scales, each a reference frequency plus a free-text definition, by filling
 * ScaleEditor's hooks for reading and writing the score grid's scale name, building the label and
 * edit columns, refreshing them from a scale and writing them back. Any typing in the definition,
 * and any change shown while the document listener is attached, enables the apply button. The
 * reference field also sends its actions to the base editor.
 */
package org.zennenor.upic.app.panes;

import java.awt.Dimension;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.PitchScale;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.util.ObfuscatedContext;

public class PitchScaleEditor extends ScaleEditor implements DocumentListener {
	private static ResourceBundle resources = ObfuscatedContext.getBundleFor(PitchScaleEditor.class);
	private JFormattedTextField referenceField;
	private JTextArea definitionArea;

	public PitchScaleEditor(LevelConverter c) {
		// "pitchScales" is the library key used with library.find when deciding whether the fields
		// can be edited.
		super(c,resources.getString("Pitch Scales"),"pitchScales");		
	}
	
	protected void setScaleName(ContextProviderVisualization view, String name) {
		view.getScoreGrid().setPitchScaleName(name);
	}
	
	protected String getScaleName(ContextProviderVisualization view) {
		return view.getScoreGrid().getPitchScaleName();
	}	
	
	protected void createEditLabels(Box box, Dimension dim, Dimension sep) {
		JLabel label;
		label = new JLabel(resources.getString("reference (Hz):"));
		label.setPreferredSize(dim);
		box.add(label);
		
		label = new JLabel(resources.getString("definition:"));
		label.setPreferredSize(dim);
		box.add(label);
	}
	
	protected void createEditPane(Box box, Dimension dim, Dimension sep) {
		// Parses numbers in the default locale's format.
		referenceField = new JFormattedTextField(NumberFormat.getNumberInstance());
		referenceField.addActionListener(this);
		referenceField.setPreferredSize(dim);
		box.add(referenceField);
		
		definitionArea = new JTextArea();
		if (definitionArea.getDocument()!=null) definitionArea.getDocument().addDocumentListener(this);
		JScrollPane scroll = new JScrollPane(definitionArea);
		// The definition area is four fields tall.
		Dimension dim2 = new Dimension(dim.width,dim.height<<2);
		Dimension sep2 = new Dimension(sep.width,sep.height*10);
		scroll.setPreferredSize(dim2);
		box.add(scroll);
	}
	
	protected void refreshEditPane(Scale s) {
		String name = nameField.getText();
		// The fields can be edited only when the typed name names a scale in the library.
		boolean selected = library.find(name,libraryKey)!=null;
		PitchScale sc = (PitchScale)s;
		// Listeners are removed while the fields are filled, since setText fires document events
		// that would enable apply; both are re-added at the end.
		if (definitionArea.getDocument()!=null) definitionArea.getDocument().removeDocumentListener(this);
		referenceField.removeActionListener(this);
		definitionArea.setEnabled(selected);
		referenceField.setEnabled(selected);
		// With no scale, the definition is blank and the reference shows and holds the 440 Hz
		// default, so an unreadable entry is not replaced by the last scale's reference.
		if (sc==null) {
			definitionArea.setText("");
			referenceField.setValue(new Float(440));
		} else {
			referenceField.setValue(new Float(sc.getReference()));
			definitionArea.setText(sc.getDefinition());			
		}
		referenceField.addActionListener(this);
		if (definitionArea.getDocument()!=null) definitionArea.getDocument().addDocumentListener(this);
	}
	
	protected Scale updateFromEditPane(String name, Scale s) {
		// A missing scale gets a new one named from the caller, starting at 440 Hz.
		PitchScale sc = (s==null) ? new PitchScale(name,440.0f) : (PitchScale)s;
		try {
			// Unparsable text leaves the field's last committed value in place rather than failing
			// the update.
			referenceField.commitEdit();	
		} catch (ParseException e) { }
		// With no committed value the scale keeps its current reference.
		if (referenceField.getValue() != null)
			sc.setReference(((Number)referenceField.getValue()).floatValue());
		// The definition text is stored as typed, without checks here.
		sc.setDefinition(definitionArea.getText());
		return sc;
	}

	public void insertUpdate(DocumentEvent e) {
		// Every insert, remove or attribute change enables apply.
		applyButton.setEnabled(true);
	}
	public void removeUpdate(DocumentEvent e) {
		applyButton.setEnabled(true);
	}
	public void changedUpdate(DocumentEvent e) {
		applyButton.setEnabled(true);
	}


}
