/*
 * Editor for pitch scales: a numeric reference field and a free-text definition. The scale's name
 * is read from and stored on the view's score grid as its pitch scale name. refreshEditPane fills
 * the fields from a scale, updateFromEditPane writes them back into a new or existing PitchScale,
 * and typing in the definition enables the apply button.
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

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.PitchScale;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.upic.app.view.ScoreGrid;
import org.zennenor.util.HighCContext;

public class PitchScaleEditor extends ScaleEditor implements DocumentListener {

    private static ResourceBundle messages = HighCContext.getBundle (PitchScaleEditor.class);

    private JFormattedTextField referenceField;
    private JTextArea definitionArea;

    public PitchScaleEditor (PieceWorkspace context) {
        super (context, messages.getString ("Pitch Scales"), "pitchScales");
    }

    /**
     * Stores the chosen name on the grid that the visualization uses.
     */
    protected void setScaleName (ContextProviderVisualization cpview, String name) {
        ScoreGrid grid = cpview.getScoreGrid ();
        grid.setPitchScaleName (name);
    }

    protected String getScaleName (ContextProviderVisualization cpview) {
        ScoreGrid grid = cpview.getScoreGrid ();
        return grid.getPitchScaleName ();
    }

    protected void createEditLabels (Box b, Dimension reference, Dimension rigid) {
        JLabel refLabel = new JLabel (messages.getString ("reference (Hz):"));
        refLabel.setPreferredSize (reference);
        b.add (refLabel);
        JLabel defLabel = new JLabel (messages.getString ("definition:"));
        defLabel.setPreferredSize (reference);
        b.add (defLabel);
    }

    protected void createEditPane (Box b, Dimension reference, Dimension rigid) {
        this.referenceField = new JFormattedTextField (NumberFormat.getNumberInstance ());
        // Pressing Enter in the field sends an action event to this editor.
        referenceField.addActionListener (this);
        referenceField.setPreferredSize (reference);
        b.add (referenceField);
        definitionArea = new JTextArea ();
        if (definitionArea.getDocument () != null)
            definitionArea.getDocument ().addDocumentListener (this);
        JScrollPane scrollPane = new JScrollPane (definitionArea);
        // The preferred height is four times the reference height.
        Dimension prefDim = new Dimension (reference.width, reference.height << 2);
        Dimension maxDim = new Dimension (rigid.width, rigid.height * 10);
        scrollPane.setPreferredSize (prefDim);
        b.add (scrollPane);
    }

    protected void refreshEditPane (Scale scale) {
        // Editing is enabled only when the name field names a local scale in this editor's scale
        // group.
        boolean b = workspace.getLocalScale (nameField.getText (), scaleGroup) != null;
        PitchScale pitchScale = (PitchScale) scale;
        // Listeners are detached while the fields are filled. Otherwise setText would fire
        // document events and enable the apply button for a change the user did not make.
        if (definitionArea.getDocument () != null)
            definitionArea.getDocument ().removeDocumentListener (this);
        referenceField.removeActionListener (this);
        definitionArea.setEnabled (b);
        referenceField.setEnabled (b);
        if (pitchScale == null) {
            definitionArea.setText ("");
            // With no scale, the fields show an empty definition and a reference of 440.
            referenceField.setText ("440");
        } else {
            referenceField.setValue (new Float (pitchScale.getReference ()));
            definitionArea.setText (pitchScale.getDefinition ());
        }
        referenceField.addActionListener (this);
        if (definitionArea.getDocument () != null)
            definitionArea.getDocument ().addDocumentListener (this);
    }

    protected Scale updateFromEditPane (String name, Scale scale) {
        PitchScale pitchScale;
        // A null scale starts a new PitchScale with the given name and a reference of 440, which
        // the field value then overrides.
        if (scale == null)
            pitchScale = new PitchScale (name, 440.0f);
        else
            pitchScale = (PitchScale) scale;
        try {
            // If the text does not parse, the exception is ignored and the last committed value is
            // used; with no committed value the scale keeps its current reference.
            referenceField.commitEdit ();
        } catch (ParseException e) {
        } 
        Object value = referenceField.getValue ();
        // A null value leaves the reference as it is, for example 440 on a new scale.
        if (value != null)
            pitchScale.setReference (((Number) value).floatValue ());
        pitchScale.setDefinition (definitionArea.getText ());
        return pitchScale;
    }

    /**
     * Any edit to the definition text enables the apply button.
     */
    public void insertUpdate (DocumentEvent e) {
        applyButton.setEnabled (true);
    }
    public void removeUpdate (DocumentEvent e) {
        applyButton.setEnabled (true);
    }
    public void changedUpdate (DocumentEvent e) {
        applyButton.setEnabled (true);
    }
}
