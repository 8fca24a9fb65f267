/*
 * Supplies the pitch-specific parts of a ScaleEditor dialog: a number field for the reference
 * frequency in Hz and a text area for the scale definition, filled from a PitchScale by
 * refreshEditPane and written back by updateFromEditPane. Any edit of the definition text enables
 * the inherited Apply button, while the reference field reports to this editor as an action
 * listener. The chosen scale name is stored on, and read from, the visualization's score grid.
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

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.PitchScale;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.util.Context;

/**
 * Handles the pitchScale dialog box.
 *
 */
public class PitchScaleEditor extends ScaleEditor
	implements DocumentListener {
	
	private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(PitchScaleEditor.class);
	
	//general dlg-items
	JFormattedTextField reference;
	JTextArea definition;
	

	/**
	 * Construct the pitch scale editor dialog.
	 * 
	 * @param context the current piece manager
	 */
	public PitchScaleEditor(PieceManager context) {
		super(context, res.getString("Pitch Scales"), "pitchScales");
	}
	
	protected void setScaleName(ContextProviderVisualization cpv, String name) {
		cpv.getScoreGrid().setPitchScaleName(name);
	}
	protected String getScaleName(ContextProviderVisualization cpv) {
		return cpv.getScoreGrid().getPitchScaleName();
	}
	protected void createEditLabels(Box editPane, Dimension labelSize, Dimension boxSize) {
		JLabel refL = new JLabel(res.getString("reference (Hz):"));
		refL.setPreferredSize(labelSize);
		editPane.add(refL);
		JLabel defL = new JLabel(res.getString("definition:"));
		defL.setPreferredSize(labelSize);
		editPane.add(defL);
	}
	protected void createEditPane(Box editPane, Dimension labelSize, Dimension boxSize) {
		
		// NumberFormat parsing yields a Long or a Double, so the value is read back through Number
		// rather than a fixed type.
		reference = new JFormattedTextField(NumberFormat.getNumberInstance());
		reference.addActionListener(this);
		reference.setPreferredSize(labelSize);
		editPane.add(reference);
		
		definition = new JTextArea();
		if (definition.getDocument()!=null) 
			definition.getDocument().addDocumentListener(this);
		JScrollPane pane = new JScrollPane(definition);
		Dimension paneSize = new Dimension(labelSize.width,labelSize.height*4);
		Dimension labelSize1 = new Dimension(boxSize.width,boxSize.height*10);
		pane.setPreferredSize(paneSize);
		editPane.add(pane);
	}
	
	protected void refreshEditPane(Scale scale) {
		// Fields are enabled only when the name field matches a scale held locally under
		// scalesName; otherwise they show the values but cannot be edited.
		boolean available = (context.getLocalScale(name.getText(),scalesName)!=null);
		
		PitchScale pS = (PitchScale)scale;

		// Listeners come off while values are loaded so that setText does not fire insertUpdate
		// and enable Apply for a change the user never made.
		if (definition.getDocument()!=null) definition.getDocument().removeDocumentListener(this);
		reference.removeActionListener(this);
		
		definition.setEnabled(available);
		reference.setEnabled(available);
		
		if (scale==null) {
			definition.setText("");
			// An empty editor shows and holds 440 Hz, the same reference updateFromEditPane gives a
			// new scale, so an unreadable entry is not replaced by the last scale's reference.
			reference.setValue(440f);
		} else {
			reference.setValue(pS.getReference());
			definition.setText(pS.getDefinition());
		}

		reference.addActionListener(this);
		if (definition.getDocument()!=null) definition.getDocument().addDocumentListener(this);
	}
	
	/**
	 * Update the scale from edit pane's env.
	 */
	protected Scale updateFromEditPane(String scaleName, Scale theScale) {
		// A null scale yields a new PitchScale at 440 Hz under scaleName; any other argument must
		// be a PitchScale or the cast throws.
		PitchScale scale = (theScale==null)?new PitchScale(scaleName,440):(PitchScale)theScale;
		
		try {
			// commitEdit turns the typed text into the field's value; a ParseException is ignored,
			// so the last committed number is used instead.
			reference.commitEdit();
		} catch(ParseException e) { }
		// With no committed value the scale keeps its current reference.
		if (reference.getValue() != null)
			scale.setReference(((Number)reference.getValue()).floatValue());
		scale.setDefinition(definition.getText());
		
		return scale;
	}
	
	public void insertUpdate(DocumentEvent e) {
		applyB.setEnabled(true);
	}
	public void removeUpdate(DocumentEvent e) {
		applyB.setEnabled(true);
	}
	public void changedUpdate(DocumentEvent e) {
		applyB.setEnabled(true);
	}

}
