package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.util.HighCContext;

/**
* This class is responsible for displaying and implementing the Time Scales pane.
*
* This class extends ScaleEditor.
*/
public class TimeScaleEditor extends ScaleEditor {
	private static ResourceBundle bundle = HighCContext.getBundle(TimeScaleEditor.class);
	private JFormattedTextField  bpmField, beatsPerBarField, groupBarsField;
	private JCheckBox startAt0Box;
	private JButton groupColorButton;


	
	/**
	* Constructor.
	*
	* @param app The Application.
	*/
	public TimeScaleEditor (PieceWorkspace app) {
		// Calls the bundle initialized at class load, so the title is localized before the pane is
		// built.
		super (app, bundle.getString ("Time Scales"), "timeScales");
	}

	/**
	* This method changes the Time Scale from the current Visualization.
	*
	* @param mtg The current Visualization.
	* @param name The Scale name.
	*/
	protected void setScaleName (ContextProviderVisualization mtg, String name) {
		mtg.getScoreGrid ().setTimeScaleName (name);
	}
	
	/**
	* This method returns the Time Scale name from the current Visualization.
	*
	* @param mtg The current Visualization.
	* @return The Scale name.
	*/
	protected String getScaleName (ContextProviderVisualization mtg) {
		return mtg.getScoreGrid ().getTimeScaleName ();
	}
	
	/**
	* This method creates labels for the Time Scales edit pane.
	*
	* @param editPane The edit panel.
	* @param topLabelSize The label dimension.
	* @param spaceSize The space dimension.
	*/
	protected void createEditLabels (Box editPane, Dimension topLabelSize, Dimension spaceSize) {
		// Labels are added in the same order as the fields in createEditPane: beats/minute,
		// beats/bar, bars grouped by, group color.
		JLabel l0 = new JLabel (bundle.getString ("beats/minute:"));
		l0.setPreferredSize (topLabelSize);
		editPane.add (l0);
		JLabel l1 = new JLabel (bundle.getString ("beats/bar:"));
		l1.setPreferredSize (topLabelSize);
		editPane.add (l1);
		JLabel l2 = new JLabel (bundle.getString ("bars grouped by:"));
		l2.setPreferredSize (topLabelSize);
		editPane.add (l2);
		JLabel l3 = new JLabel (bundle.getString ("group color:"));
		l3.setPreferredSize (topLabelSize);
		editPane.add (l3);
	}
	
	/**
	* This method creates the edit panel for Time Scales pane.
	*
	* @param editPane The edit panel.
	* @param topLabelSize The label dimension.
	* @param spaceSize The space dimension.
	*/
	protected void createEditPane (Box editPane, Dimension topLabelSize, Dimension spaceSize) {
		// Beats per minute accepts fractional values; the two counts below use integer formats.
		bpmField = new JFormattedTextField (NumberFormat.getNumberInstance ());
		bpmField.addActionListener (this);
		bpmField.setPreferredSize (topLabelSize);
		editPane.add (bpmField);
		beatsPerBarField = new JFormattedTextField (NumberFormat.getIntegerInstance ());
		beatsPerBarField.addActionListener (this);
		beatsPerBarField.setPreferredSize (topLabelSize);
		editPane.add (beatsPerBarField);
		groupBarsField = new JFormattedTextField (NumberFormat.getIntegerInstance ());
		groupBarsField.addActionListener (this);
		groupBarsField.setPreferredSize (topLabelSize);
		editPane.add (groupBarsField);

		groupColorButton = new TimeScaleButton (this, "");
		groupColorButton.addActionListener (this);
		groupColorButton.setPreferredSize (topLabelSize);
		groupColorButton.setMinimumSize (topLabelSize);
		editPane.add (groupColorButton);

		startAt0Box = new JCheckBox (bundle.getString ("Start at 0"));
		startAt0Box.setPreferredSize (topLabelSize);
		startAt0Box.setMinimumSize (topLabelSize);
		editPane.add (startAt0Box);
		startAt0Box.addActionListener (this);
	}
	
	/**
	* This method refreshes the edit pane when the scale is changed.
	* @param s The Scale.
	*/
	protected void refreshEditPane (Scale s) {
		// Fields are editable only when the named scale exists locally in the workspace.
		boolean enable = workspace.getLocalScale (nameField.getText (), scaleGroup) != null;
		TimeScale timeScale = (TimeScale) s;
		// Listeners are detached while values are set programmatically, so loading a scale is not
		// handled as a user edit; they are reattached at the end.
		bpmField.removeActionListener (this);
		beatsPerBarField.removeActionListener (this);
		groupBarsField.removeActionListener (this);
		startAt0Box.removeActionListener (this);
		bpmField.setEnabled (enable);
		beatsPerBarField.setEnabled (enable);
		groupBarsField.setEnabled (enable);
		startAt0Box.setEnabled (enable);
		// With no scale, the number fields get defaults; group color and start-at-0 keep their
		// previous state.
		if (timeScale == null) {
			bpmField.setValue (new Float (60));
			beatsPerBarField.setValue (new Integer (10));
			groupBarsField.setValue (new Integer (6));		
		} else {
			bpmField.setValue (new Float (timeScale.getBeatsPerMinute ()));
			beatsPerBarField.setValue (new Integer (timeScale.getBeatsPerBar ()));
			groupBarsField.setValue (new Integer (timeScale.getGroupBars ()));
			groupColorButton.setForeground (timeScale.getGroupColor ());
			startAt0Box.setSelected (timeScale.isStartAt0 ());
		}	
		bpmField.addActionListener (this);
		beatsPerBarField.addActionListener (this);
		groupBarsField.addActionListener (this);
		startAt0Box.addActionListener (this);
	}
	
	/**
	* This method updates the local/global scale from the edit pane.
	* @param name The scale name.
	* @param s The scale (null for creating one).
	* @return The scale.
	*/
	protected Scale updateFromEditPane (String name, Scale s) {
		TimeScale timeScale;
	 	// A null scale creates a new one under the given name; otherwise the given scale is edited
	 	// in place.
	 	timeScale = s == null ? new TimeScale (name, (float) 60, 6, 10) : (TimeScale) s;
		// commitEdit parses the typed text into each field's value; a parse failure stops the
		// remaining number settings, leaving them unchanged.
		try {
			bpmField.commitEdit ();
			beatsPerBarField.commitEdit ();
			groupBarsField.commitEdit ();
			timeScale.setBeatsPerMinute (((Number) bpmField.getValue ()).floatValue ());
			timeScale.setBeatsPerBar (((Number) beatsPerBarField.getValue ()).intValue ());
			timeScale.setGroupBars (((Number) groupBarsField.getValue ()).intValue ());
		} catch (NumberFormatException ne) {
		} catch (ParseException pe) {
		}
		// Color and start-at-0 are applied even when a number field fails to parse.
		timeScale.setGroupColor (groupColorButton.getForeground ());
		timeScale.setStartAt0 (startAt0Box.isSelected ());
		return timeScale;
	}
	
	/**
	* This method handles the action from user interface components in the pane.
	* @param e The ActionEvent.
	*/
	public void actionPerformed (ActionEvent e) {
		if (e.getSource () == groupColorButton) {
			Color c = JColorChooser.showDialog (workspace.getFrame (), bundle.getString ("Choose a color for the group separators"), groupColorButton.getForeground ());
			// The chooser returns null on cancel, which keeps the previous color; apply is enabled
			// either way.
			if (c != null) {
				groupColorButton.setForeground (c);
			}
			groupColorButton.repaint ();
			applyButton.setEnabled (true);
			// Handled fully here; the color button is not passed on to the inherited handler.
			return;
		}
		super.actionPerformed (e);
	}
}
