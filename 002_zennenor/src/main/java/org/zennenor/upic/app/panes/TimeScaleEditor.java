package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.upic.app.view.TimeScale;
import org.zennenor.util.Context;

/**
 * Subclass of JPanel to visualize and edit time scales.
 */
@SuppressWarnings({ "rawtypes" })
public class TimeScaleEditor extends ScaleEditor {
    private static final long serialVersionUID = 1L;
    // This bundle hides ScaleEditor.res. Strings looked up in this class come from
    // TimeScaleEditor's resources.
    static ResourceBundle res = Context.getResources(TimeScaleEditor.class);
    /** Beats/minute. */
    JFormattedTextField bpm;
    /** Beats/bar. */
    JFormattedTextField bPerBar;
    /** Grouping of bars in a scale. */
    JFormattedTextField groups;
    /** Start the measures count at zero. */
    JCheckBox start0;
    /** Color for group separator. */
    JButton groupColor;

    /**
     * Constructor.
     *
     * @param context
     *            The parent document.
     */
    public TimeScaleEditor(PieceManager context) {
        // The base constructor creates the fields below through createEditPane before this
        // constructor's body runs.
        super(context, res.getString("Time Scales"), "timeScales");
     }

    /** Store a scale name in a context. */
    @Override
    protected void setScaleName(ContextProviderVisualization cp, String name) {
        cp.getScoreGrid().setTimeScaleName(name);
    }

    /** Retrieve a scale name stored in a context. */
    @Override
    protected String getScaleName(ContextProviderVisualization cp) {
        return cp.getScoreGrid().getTimeScaleName();
    }

    /**
     * Provide edition labels specific to a time scale.
     *
     * @param labels
     *            The box where to add the labels to.
     * @param dim1
     *            The preferred size of the labels box.
     * @param dim2
     *            The preferred size of the text fields.
     */
    @Override
    protected void createEditLabels(Box labels, Dimension dim1, Dimension dim2) {
        // The order must match createEditPane: bpm, beats per bar, groups, group colour. The
        // start0 checkbox has no label and carries its own text. dim2 is not used here.
        JLabel label = new JLabel(res.getString("beats/minute:"));
        label.setPreferredSize(dim1);
        labels.add(label);
        label = new JLabel(res.getString("beats/bar:"));
        label.setPreferredSize(dim1);
        labels.add(label);
        label =  new JLabel(res.getString("bars grouped by:"));
        label.setPreferredSize(dim1);
        labels.add(label);
        label =  new JLabel(res.getString("group color:"));
        label.setPreferredSize(dim1);
        labels.add(label);
    }

    /**
     * Provide edition components specific to a time scale.
     *
     * @param labels
     *            The box where to add the components to.
     * @param dim1
     *            The preferred size of the text fields.
     * @param dim2
     *            The preferred size of the color field.
     */
    @Override
    protected void createEditPane(Box labels, Dimension dim1, Dimension dim2) {
        // bpm accepts fractional values. Beats per bar and groups accept integers only. Return in
        // any field reaches ScaleEditor.actionPerformed and enables Apply.
        bpm = new JFormattedTextField(NumberFormat.getNumberInstance());
        bpm.addActionListener(this);
        bpm.setPreferredSize(dim1);
        labels.add(bpm);
        bPerBar = new JFormattedTextField(NumberFormat.getIntegerInstance());
        bPerBar.addActionListener(this);
        bPerBar.setPreferredSize(dim1);
        labels.add(bPerBar);
        groups = new JFormattedTextField(NumberFormat.getIntegerInstance());
        groups.addActionListener(this);
        groups.setPreferredSize(dim1);
        labels.add(groups);
        groupColor = new JButton("") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);

                Color c = g.getColor();
                g.setColor(getForeground());
                if (getWidth() >= 4 && getHeight() >= 4) {
                    g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
                }
                g.setColor(c);
            }
        };
        groupColor.addActionListener(this);
        groupColor.setPreferredSize(dim1);
        groupColor.setMinimumSize(dim1);
        labels.add(groupColor);
        start0 = new JCheckBox(res.getString("Start at 0"));
        start0.setPreferredSize(dim1);
        start0.setMinimumSize(dim1);
        labels.add(start0);
        start0.addActionListener(this);
    }

    /**
     * Update the edit pane when the selection changes.
     *
     * @param s
     *            The selected element.
     */
    @Override
    protected void refreshEditPane(Scale s) {
        // Fields are editable only when the name currently shown in the name field is found as a
        // local scale.
        boolean enabled = context.getLocalScale(name.getText(), scalesName) != null;
        TimeScale scale = (TimeScale) s;

        // Update specific fields:
        bpm.removeActionListener(this);
        bPerBar.removeActionListener(this);
        groups.removeActionListener(this);
        start0.removeActionListener(this);
        bpm.setEnabled(enabled);
        bPerBar.setEnabled(enabled);
        groups.setEnabled(enabled);
        start0.setEnabled(enabled);
        // With no scale the defaults are 60 beats per minute, 10 beats per bar and groups of 6.
        // The group colour and start0 keep their previous state.
        if (scale == null) {
            bpm.setValue(60.0f);
            bPerBar.setValue(10);
            groups.setValue(6);
        } else {
            bpm.setValue(scale.getBeatsPerMinute());
            bPerBar.setValue(scale.getBeatsPerBar());
            groups.setValue(scale.getGroupBars());
            groupColor.setForeground(scale.getGroupColor());
            start0.setSelected(scale.isStartAt0());
        }
        bpm.addActionListener(this);
        bPerBar.addActionListener(this);
        groups.addActionListener(this);
        start0.addActionListener(this);
    }

    /**
     * Update the edit pane when the user validates.
     * @param n
     *            The scale name.
     * @param s
     *            The scale object, created if needed.
     * @return A scale object with all properties set from the pane information.
     */
    @Override
    protected Scale updateFromEditPane(String n, Scale s) {
        TimeScale scale = (s == null
                ? new TimeScale(n, 60.0f, 6, 10)
                : (TimeScale) s);

        // All three commits run before any setter. A parse failure in any field therefore leaves
        // every property unset: a new scale keeps its constructor values and an existing scale is
        // unchanged. The scale is still returned, so an add still proceeds.
        try {
            bpm.commitEdit();
            bPerBar.commitEdit();
            groups.commitEdit();
            // getValue may hold any Number subtype, so values are read through Number.
            scale.setBeatsPerMinute(((Number) bpm.getValue()).floatValue());
            scale.setBeatsPerBar(((Number) bPerBar.getValue()).intValue());
            scale.setGroupBars(((Number) groups.getValue()).intValue());
            scale.setGroupColor(new Color(groupColor.getForeground().getRGB()));
            scale.setStartAt0(start0.isSelected());
        } catch (Exception ex) {
            // Invalid input: the remaining properties are left unchanged.
        }
        return scale;
    }

    /**
     * Intercepts the actions of the dialog.
     *
     * @param e
     *            The action event to dispatch.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == groupColor) {
            Color c = JColorChooser.showDialog(
                    context.getMainWindow(),
                    res.getString("Choose a color for the group separators"),
                    groupColor.getForeground());

            if (c != null) {
                groupColor.setForeground(c);
            }
            // The button is repainted and Apply enabled even when the chooser is cancelled. Other
            // sources go to ScaleEditor.
            groupColor.repaint();
            applyB.setEnabled(true);
        } else {
            super.actionPerformed(e);
        }
    }
}
