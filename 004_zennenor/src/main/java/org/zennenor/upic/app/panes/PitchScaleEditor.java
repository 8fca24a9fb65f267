/*
 * Supplies the pitch-specific half of the scale editor panel: the active visualization's pitch
 * scale name is read and written through its score grid, scales are looked up in the PitchScale
 * registry, and a reference-frequency field plus a multi-line definition area are added under the
 * shared name and color controls. refreshEditPane fills these fields from the selected scale, and
 * updateFromEditPane copies them back into an existing or new scale. Typing anywhere in the
 * definition area enables the inherited Apply button.
 */
package org.zennenor.upic.app.panes;

import java.awt.Dimension;
import java.text.NumberFormat;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.zennenor.upic.app.MainMenuBar;
import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.PitchScale;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.util.AppContext;

public class PitchScaleEditor extends ScaleEditor implements DocumentListener
{

    private static ResourceBundle bundle = AppContext.getBundle(PitchScaleEditor.class);

    private JFormattedTextField referenceField;
    private JTextArea definitionArea;

    public PitchScaleEditor(UpicApplication app)
    {
        super(app, bundle.getString("Pitch Scales"), "pitchScales");
    }

    protected void setScaleName(ContextProviderVisualization v, String scaleName)
    {
        // Only the score grid is changed when the main window is not a JFrame with a MainMenuBar;
        // otherwise the menu bar's pitch scale menu is rebuilt as well, so that it shows the new
        // selection.
        v.getScoreGrid().setPitchScaleName(scaleName);

        if(this.app.getMainWindow() instanceof JFrame
        && ((JFrame)this.app.getMainWindow()).getJMenuBar() instanceof MainMenuBar)
            ((MainMenuBar)((JFrame)this.app.getMainWindow()).getJMenuBar()).
                updatePitchScaleMenu();
    }

    protected String getScaleName(ContextProviderVisualization v)
    {
        return v.getScoreGrid().getPitchScaleName();
    }

    protected Scale getScale(String name)
    {
        return PitchScale.get(name);
    }
            
    protected Set getScales()
    {
        return PitchScale.getScales();
    }
    
    protected void removeScale(String name)
    {   
        PitchScale.removeScale(name);
    }

    protected void createEditLabels(Box editBox, Dimension labelSize, Dimension fieldSize)
    {
        JLabel label;
        
        label = new JLabel(bundle.getString("reference (Hz):"));
        label.setPreferredSize(labelSize);
        editBox.add(label);

        label = new JLabel(bundle.getString("definition:"));
        label.setPreferredSize(labelSize);
        editBox.add(label);
    }
    
    protected void createEditPane(Box editBox, Dimension fieldSize, Dimension wideFieldSize)
    {
        JScrollPane scrollPane;

        // The field parses with the default locale's number format, and pressing Enter in it
        // reaches ScaleEditor.actionPerformed, whose last branch enables Apply.
        referenceField = new JFormattedTextField(NumberFormat.getNumberInstance());
        referenceField.addActionListener(this);
        referenceField.setPreferredSize(fieldSize);
        editBox.add(referenceField); 
        
        definitionArea = new JTextArea();
        // Listening on the document rather than for actions makes every keystroke in the area
        // count as an edit.
        if(definitionArea.getDocument() != null)
            definitionArea.getDocument().addDocumentListener(this);
        scrollPane = new JScrollPane(definitionArea);
        // Shifting the height left by two multiplies it by four, so the 180x20 field size passed
        // by ScaleEditor gives a 180x80 scroll pane.
        Dimension size = new Dimension(fieldSize.width, fieldSize.height<<2);
        new Dimension(wideFieldSize.width, wideFieldSize.height*10);
        scrollPane.setPreferredSize(size);
        editBox.add(scrollPane);
    }

    protected void refreshEditPane(Scale scale)
    {
        PitchScale s = (PitchScale)scale;

        // Both listeners are detached while the fields are filled, so that the setText and
        // setValue calls below do not fire insertUpdate or removeUpdate and enable Apply; they are
        // attached again at the end of the method.
        if(definitionArea.getDocument() != null)
            definitionArea.getDocument().removeDocumentListener(this);
        referenceField.removeActionListener(this);

        if(s == null)
        {
            definitionArea.setText("");
            // With no scale selected, the reference field shows 440 and the definition area is
            // empty.
            referenceField.setText("440");
        }
        else
        {
            referenceField.setValue(new Float(s.getReference()));
            definitionArea.setText(s.getDefinition());
        }

        referenceField.addActionListener(this);
        if(definitionArea.getDocument() != null)
            definitionArea.getDocument().addDocumentListener(this);
    }
    
    protected Scale updateFromEditPane(String name, Scale scale)
    {
        PitchScale s;
        // A null scale means the user pressed +: a new scale is built with a reference of 440,
        // which the parsed field value then replaces.
        if(scale == null)
            s = new PitchScale(name, 440.0f);
        else
            s = (PitchScale)scale;

        // Reads the raw text, so it must be in the locale number format; otherwise a
        // NumberFormatException reaches the caller.
        s.setReference(parseNumber(NumberFormat.getNumberInstance(), referenceField.getText()).floatValue());
        // The definition text is stored exactly as typed, without checks at this point.
        s.setDefinition(definitionArea.getText());

        return s;
    }

    //
    // Document Listener methods
    //

    public void insertUpdate(DocumentEvent e)
    {
        // Insertions, removals and attribute changes all have the same effect: they mark the pane
        // as having changes that Apply can commit.
        applyButton.setEnabled(true);
    }
    
    public void removeUpdate(DocumentEvent e)
    {
        applyButton.setEnabled(true);
    }
    
    public void changedUpdate(DocumentEvent e)
    {
        applyButton.setEnabled(true);
    }    
}
