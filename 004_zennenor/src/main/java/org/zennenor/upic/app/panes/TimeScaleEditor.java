/*
 * Supplies the time-scale side of the scale editor: each hook the ScaleEditor base calls is routed
 * to TimeScale's static registry or to the active score grid. The base asks for labels and fields
 * through createEditLabels and createEditPane, fills them with refreshEditPane when a scale is
 * shown, and turns them back into a scale with updateFromEditPane. The three number fields report
 * their actions to this editor, which passes to the base every action except the group colour
 * button's. The button holds the chosen colour as its foreground.
 */
package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.zennenor.upic.app.MainMenuBar;
import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.util.AppContext;

public class TimeScaleEditor extends ScaleEditor {

	private static ResourceBundle resourceBundle = AppContext.getBundle(TimeScaleEditor.class);

	private JFormattedTextField beatsPerMinuteField;

	private JFormattedTextField beatsPerBarField;

	private JFormattedTextField groupBarsField;

	private JButton groupColorButton;

	public TimeScaleEditor(UpicApplication app) {
		super(app, resourceBundle.getString("Time Scales"), "timeScales");
	}

	/**
	 * Stores the name in the context's score grid, then refreshes the time scale menu only when
	 * the main frame is a JFrame carrying a MainMenuBar; in any other frame only the grid changes.
	 */
	protected void setScaleName(ContextProviderVisualization context, String scaleName) {
		context.getScoreGrid().setTimeScaleName(scaleName);

		if (app.getMainFrame() instanceof JFrame)
			if (((JFrame) app.getMainFrame()).getJMenuBar() instanceof MainMenuBar)
				((MainMenuBar) ((JFrame) app.getMainFrame()).getJMenuBar()).updateTimeScaleMenu();
	}

	protected String getScaleName(ContextProviderVisualization context) {
		return context.getScoreGrid().getTimeScaleName();
	}

	protected Scale getScale(String scaleName) {
		return TimeScale.get(scaleName);
	}

	protected Set getScales() {
		return TimeScale.getScales();
	}

	protected void removeScale(String scaleName) {
		TimeScale.removeScale(scaleName);
	}

	/**
	 * Adds the four labels in the same order that createEditPane adds its fields, so each label
	 * lines up with its field only while both methods keep that order.
	 */
	protected void createEditLabels(Box editBox, Dimension smallDim, Dimension largeDim) {
		JLabel bpmLabel = new JLabel(resourceBundle.getString("beats/minute:"));
		bpmLabel.setPreferredSize(smallDim);
		editBox.add(bpmLabel);

		JLabel bpbLabel = new JLabel(resourceBundle.getString("beats/bar:"));
		bpbLabel.setPreferredSize(smallDim);
		editBox.add(bpbLabel);

		JLabel barsLabel = new JLabel(resourceBundle.getString("bars grouped by:"));
		barsLabel.setPreferredSize(smallDim);
		editBox.add(barsLabel);

		JLabel colorLabel = new JLabel(resourceBundle.getString("group color:"));
		colorLabel.setPreferredSize(smallDim);
		editBox.add(colorLabel);
	}

	protected void createEditPane(Box editBox, Dimension smallDim, Dimension largeDim) {
		beatsPerMinuteField = new JFormattedTextField(NumberFormat.getNumberInstance());
		beatsPerMinuteField.addActionListener(this);
		beatsPerMinuteField.setPreferredSize(smallDim);
		editBox.add(beatsPerMinuteField);

		beatsPerBarField = new JFormattedTextField(NumberFormat.getIntegerInstance());
		beatsPerBarField.addActionListener(this);
		beatsPerBarField.setPreferredSize(smallDim);
		editBox.add(beatsPerBarField);

		groupBarsField = new JFormattedTextField(NumberFormat.getIntegerInstance());
		groupBarsField.addActionListener(this);
		groupBarsField.setPreferredSize(smallDim);
		editBox.add(groupBarsField);

		// The button's foreground is the stored group colour, and updateFromEditPane reads it back
		// from there.
		groupColorButton = new TimeScaleButton(this, "");
		groupColorButton.addActionListener(this);
		groupColorButton.setPreferredSize(smallDim);
		groupColorButton.setMinimumSize(smallDim);
		editBox.add(groupColorButton);
	}

	protected void refreshEditPane(Scale input) {
		TimeScale scale = (TimeScale) input;

		// The three fields are detached from this editor while they are filled and reattached
		// afterwards, which leaves each field with a single registration.
		beatsPerMinuteField.removeActionListener(this);
		beatsPerBarField.removeActionListener(this);
		groupBarsField.removeActionListener(this);
		// With no scale the fields get fixed default text, and the colour button keeps whatever
		// colour it last showed.
		if (scale == null) {
			beatsPerMinuteField.setText("60");
			beatsPerBarField.setText("10");
			groupBarsField.setText("6");
		} else {
			beatsPerMinuteField.setValue(new Float(scale.getBeatsPerMinute()));
			beatsPerBarField.setValue(new Integer(scale.getBeatsPerBar()));
			groupBarsField.setValue(new Integer(scale.getGroupBars()));
			groupColorButton.setForeground(scale.getGroupColor());
		}
		beatsPerMinuteField.addActionListener(this);
		beatsPerBarField.addActionListener(this);
		groupBarsField.addActionListener(this);
	}

	protected Scale updateFromEditPane(String scaleName, Scale scale) {
		TimeScale timeScale;

		// A null scale means a new one: it is created under the given name and then overwritten
		// with the field values, so its constructor numbers last only until the next lines.
		if (scale == null)
			timeScale = new TimeScale(scaleName, 60.0f, 6, 10);
		else
			timeScale = (TimeScale) scale;

		// The raw field text is parsed, not the formatted value. Text that the locale's number
		// format rejects throws NumberFormatException to the caller.
		timeScale.setBeatsPerMinute(parseNumber(NumberFormat.getNumberInstance(), beatsPerMinuteField.getText()).floatValue());
		timeScale.setBeatsPerBar(parseNumber(NumberFormat.getIntegerInstance(), beatsPerBarField.getText()).intValue());
		timeScale.setGroupBars(parseNumber(NumberFormat.getIntegerInstance(), groupBarsField.getText()).intValue());
		timeScale.setGroupColor(groupColorButton.getForeground());
		return timeScale;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == groupColorButton) {
			// The chooser starts from the current colour, and cancelling returns null and leaves
			// that colour unchanged; the apply button is enabled in either case.
			Color color = JColorChooser.showDialog(app.getMainWindow(), resourceBundle.getString("Choose a color for the group separators"), groupColorButton.getForeground());
			if (color != null)
				groupColorButton.setForeground(color);
			groupColorButton.repaint();
			applyButton.setEnabled(true);
		} else
			super.actionPerformed(e);
	}
}
