/*
 * Abstract Swing panel for browsing and editing named scales: a list of scale names with + and -
 * buttons, a name field, a color button, fields supplied by a subclass, and an Apply button.
 * Subclasses supply the scale registry, the way the active visualization stores its scale name,
 * and the extra edit fields. Edits only enable Apply; Apply runs updateContext(false), which
 * writes the name, color and subclass fields into the selected scale and into the preferences map.
 * Picking a list entry runs updateContext(true), which hands the name to the visualization, and
 * then updateUI(false), which reloads the fields. Listeners are detached around programmatic
 * changes so that these updates do not trigger each other.
 */
package org.zennenor.upic.app.panes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.util.AppContext;
import org.zennenor.util.Introspectable;

public abstract class ScaleEditor extends JPanel implements ActionListener, ListSelectionListener, Introspectable
{

    private static ResourceBundle bundle = AppContext.getBundle(ScaleEditor.class);

    UpicApplication app;

    private JList scaleList;
    private JTextField nameField;
    private JButton colorButton;
    private JButton addButton, removeButton;
    /**
     * Package-visible so that subclasses in this package can enable Apply from their own
     * listeners.
     */
    JButton applyButton;

    private String scalesKey;

    public ScaleEditor(UpicApplication app, String title, String scalesKey)
    {
        super(new BorderLayout());

        this.app = app;

        setName(title);
        this.scalesKey = scalesKey; // preferences key under which the scales are stored
        // initUI runs inside this constructor and calls createEditLabels and createEditPane, so a
        // subclass's fields are assigned before its own constructor body runs; field initializers
        // in a subclass would run afterwards and overwrite them.
        initUI();
    }

    //
    // The following abstract methods have to be implemented in subclasses
    //
    
    protected abstract void setScaleName(ContextProviderVisualization v, String scaleName);
    protected abstract String getScaleName(ContextProviderVisualization v);
    protected abstract Scale getScale(String name);
    protected abstract Set getScales();
    protected abstract void removeScale(String name);
    protected abstract void createEditLabels(Box editBox, Dimension labelSize, Dimension fieldSize);
    protected abstract void createEditPane(Box editBox, Dimension fieldSize, Dimension wideFieldSize);
    protected abstract void refreshEditPane(Scale scale);
    protected abstract Scale updateFromEditPane(String name, Scale scale);
    
    public void initUI()
    {
        Box globalBox, scaleListBox, buttonsBox;
        globalBox = Box.createHorizontalBox();
        scaleListBox = Box.createVerticalBox();

        Set sc = getScales();

        // The list holds the set's elements in the set's iteration order, and other methods cast
        // the selected value to String and use it as a scale name.
        scaleList = new JList(sc.toArray());
        scaleList.addListSelectionListener(this);
        
        scaleListBox.add(new JScrollPane(scaleList));
        
        buttonsBox = Box.createHorizontalBox();
        addButton = new JButton("+");
        addButton.addActionListener(this);
        removeButton = new JButton("-");
        removeButton.addActionListener(this);
        
        buttonsBox.add(addButton);
        buttonsBox.add(removeButton);
        buttonsBox.add(Box.createHorizontalGlue());
        
        scaleListBox.add(buttonsBox);
        
        globalBox.add(Box.createHorizontalStrut(5));
        globalBox.add(scaleListBox);
        globalBox.add(Box.createHorizontalGlue());
        globalBox.add(Box.createHorizontalStrut(5));

        Box editBox, labelBox;
        JLabel label;
        Dimension labelSize = new Dimension(110, 20);
        Dimension fieldSize = new Dimension(180, 20);
        Dimension wideFieldSize = new Dimension(380, 20);

        labelBox = Box.createVerticalBox();

        label = new JLabel(bundle.getString("Name:"));
        label.setPreferredSize(labelSize);
        labelBox.add(label);

        label = new JLabel(bundle.getString("Color:"));
        label.setPreferredSize(labelSize);
        labelBox.add(label);

        // No field size is passed for the labels; PitchScaleEditor only uses labelSize here.
        createEditLabels(labelBox, labelSize, null);
        
        labelBox.add(Box.createVerticalGlue());
        globalBox.add(labelBox);

        editBox = Box.createVerticalBox();
        
        nameField = new JTextField(20);
        nameField.addActionListener(this);
        nameField.setPreferredSize(fieldSize);        
        editBox.add(nameField);
        // The chosen color is kept as this button's foreground between edits, and both Apply and +
        // read it back from there.
        colorButton = new ScaleButton(this, "");
        colorButton.addActionListener(this);
        colorButton.setPreferredSize(wideFieldSize);
        colorButton.setMinimumSize(wideFieldSize);
        editBox.add(colorButton);
                
        createEditPane(editBox, fieldSize, wideFieldSize);
        
        editBox.add(new JLabel("Press return to validate changes."));
        editBox.add(Box.createVerticalGlue());

        applyButton = new JButton(bundle.getString("Apply"));
        applyButton.setEnabled(false);
        applyButton.addActionListener(this);
        editBox.add(applyButton);

        globalBox.add(editBox);
        globalBox.add(Box.createHorizontalStrut(5));

        Box masterBox;
        masterBox = Box.createVerticalBox();
        masterBox.add(Box.createVerticalStrut(5));
        masterBox.add(globalBox);
        masterBox.add(Box.createVerticalStrut(5));

        add(masterBox);

        // Passing true selects the scale that the active visualization currently uses.
        updateUI(true);
    }

    /* Reload the edit fields from the context and the selected scale */
    protected void updateUI(boolean fromContext)
    {
        String scaleName;

        /* select the scale used by the active visualization */
        if(fromContext && this.app.getActiveView() != null
        && this.app.getActiveView().getVisualization() instanceof ContextProviderVisualization)
        {
            scaleName = getScaleName((ContextProviderVisualization)
              this.app.getActiveView().getVisualization());
            if(scaleName != null
            && scaleList.getSelectedValue() != scaleName)
            {
                // The selection listener is removed during this programmatic selection; otherwise
                // valueChanged would run updateContext(true) and write the same name back to the
                // visualization.
                scaleList.removeListSelectionListener(this);
                scaleList.setSelectedValue(scaleName, true);
                scaleList.addListSelectionListener(this);
            }
        }

        Scale scale;
        if(scaleList.getSelectedValue() != null)
            scale = getScale((String) scaleList.getSelectedValue());
        else
            scale = null;

        nameField.removeActionListener(this);

        // The subclass fields are refreshed even when no scale is selected, so they show their
        // defaults.
        refreshEditPane(scale);

        if(scale != null)
            colorButton.setForeground(scale.getColor());

        if(scale == null)
            nameField.setText("seconds");
        else
            nameField.setText(scale.getName());

        nameField.addActionListener(this);

        colorButton.repaint();
    }

    /**
     * Reads the whole of the trimmed text with the given format; text it does not take
     * throws NumberFormatException.
     */
    protected static Number parseNumber(NumberFormat format, String text)
    {
        // Parsing the trimmed text and requiring the parse position to reach its end rejects
        // trailing junk. For example, in a US locale "440.5" stops at index 5, which equals the
        // length, and is accepted; "440abc" stops at 3 and throws; an empty string makes parse
        // return null and also throws.
        String trimmed = text.trim();
        ParsePosition pos = new ParsePosition(0);
        Number number = format.parse(trimmed, pos);
        if(number == null || pos.getIndex() != trimmed.length())
            throw new NumberFormatException(text);
        return number;
    }

    /* make sure a scale's name is unique */
    protected String checkUniqueName(String proposedName)
    {
        // Names shorter than two characters, the empty string included, are replaced by "default".
        if(proposedName.equals("") || proposedName.length() < 2)
            proposedName = "default";

        /* extract numeric suffix */
        int i;
        // Scans back over trailing digits, so for "major12" i stops at index 4 and the prefix is
        // "major".
        for(i = proposedName.length() - 1; i >= 0 && Character.isDigit(proposedName.charAt(i)); --i) {}
        String prefix = proposedName.substring(0, i + 1);
                
        int suffix, n;
        boolean duplicate;
        // Tries prefix0, prefix1, and so on until getScale finds no scale with that name. For
        // example, if "major" is taken and "major0" is free, the first pass finds "major", sets
        // the name to "major0" and increments suffix to 1; the second pass finds no scale, the
        // loop ends, and "major0" is returned. A name that is free on the first pass is returned
        // unchanged.
        for(suffix = 0, duplicate = true; duplicate; ++suffix)
        {
            /* check if a scale with this name already exists */
            n = (getScale(proposedName) != null) ? 1 : 0;
            duplicate = n != 0;
            if(n != 0)
                proposedName = prefix + suffix;
        }

        return proposedName;
    }

    /* called to update the selected scale from the UI ;
     * if the list selection changed event is notified (fromList parameter),
     * then the scale is not modified and only the context is updated.
     * */
    protected void updateContext(boolean fromList)
    {
        /* retrieve the current scale */
        Scale scale;
        if(scaleList.getSelectedValue() != null)
            scale = getScale((String) scaleList.getSelectedValue());
        else
            scale = null;

        boolean listChanged = false;

        // Field values are written only when the user pressed Apply and a scale is selected; a
        // list-driven call skips this block and only updates the visualization.
        if(scale != null && ! fromList)
        {
            /* modify name if changed */
            String oldName = scale.getName();
            if(! oldName.equals(nameField.getText()))
            {
                // The unique name is written back into the field with its action listener
                // detached, so the scale below is renamed to exactly the name s.
                String s = checkUniqueName(nameField.getText());
                if(! s.equals(nameField.getText()))
                {
                    nameField.removeActionListener(this);
                    nameField.setText(s);
                    nameField.addActionListener(this);
                }
                scale.setName(nameField.getText());

                // The list is rebuilt and reselected on the new name with the selection listener
                // detached, so no valueChanged runs during the rename.
                scaleList.removeListSelectionListener(this);
                scaleList.setListData(getScales().toArray());
                scaleList.setSelectedValue(s, true);
                scaleList.addListSelectionListener(this);

                /* update preferences */
                ScalesMap m = (ScalesMap)AppContext.getInstance().
                    getPreference(scalesKey, new ScalesMap());
                if(m != null)
                {
                    m.setScale(oldName, null);
                    m.setScale(scale.getName(), scale);
                }
                
                // Setting this flag makes the code below pass the new name to the active
                // visualization.
                listChanged = true;
            }
            scale.setColor(colorButton.getForeground());

            // The return value is not needed here: the scale passed in is updated in place.
            updateFromEditPane(scale.getName(), scale);
            
            colorButton.repaint();
        }

        // The visualization's scale name changes only after a rename or a list selection, and only
        // when a scale is selected.
        if((listChanged || fromList)
        && this.app.getActiveView() != null
        && this.app.getActiveView().getVisualization() instanceof ContextProviderVisualization 
        && scaleList.getSelectedValue() != null)
            setScaleName((ContextProviderVisualization)
                this.app.getActiveView().getVisualization(),
                (String)scaleList.getSelectedValue());

        if(this.app.getActiveView() != null)
            this.app.getActiveView().repaint();
    }

    //
    //  ActionListener methods
    //

    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == addButton)
        {
            /* add a new scale */

            String name = nameField.getText();
            // A new scale takes a unique form of whatever the name field holds; for example, a
            // field still showing "seconds" while a scale of that name exists gives "seconds0".
            String s = checkUniqueName(name);
            if(! s.equals(name))
            {
                nameField.removeActionListener(this);
                nameField.setText(s);
                nameField.addActionListener(this);
            }

            Scale scale = updateFromEditPane(s, null);
            scale.setColor(colorButton.getForeground());

            /* update app preferences */
            ScalesMap m = (ScalesMap)AppContext.getInstance().
                getPreference(scalesKey, new ScalesMap());
            if(m != null)
                m.setScale(s, scale);

            // The selection listener is attached again before setSelectedValue, so selecting the
            // new scale fires valueChanged, which makes it the visualization's scale and reloads
            // the fields.
            scaleList.removeListSelectionListener(this);
            scaleList.setListData(getScales().toArray());
            scaleList.addListSelectionListener(this);
            scaleList.setSelectedValue(s, true);
            applyButton.setEnabled(false);
        }
        else if(e.getSource() == removeButton)
        {
            /* remove an existing scale */
            if(scaleList.getSelectedIndex() >= 0
            && scaleList.getModel().getSize() > 1)
            {
				String scaleName = (String)scaleList.getSelectedValue();
				removeScale(scaleName);
                /* update app preferences */
                ScalesMap m = (ScalesMap)AppContext.getInstance().
                    getPreference(scalesKey, new ScalesMap());
                if(m != null)
                {
                    m.setScale(scaleName, null);
                }
                scaleList.removeListSelectionListener(this);
                scaleList.setListData(getScales().toArray());
                scaleList.addListSelectionListener(this);
                // The listener is attached at this point, so selecting the first entry also makes
                // that scale the visualization's active one.
                scaleList.setSelectedIndex(0);
            }
            applyButton.setEnabled(false);
        }
        else if(e.getSource() == applyButton)
        {
            updateContext(false);
            applyButton.setEnabled(false);
        }
        else if(e.getSource() == colorButton)
        {
            Color c = JColorChooser.showDialog(app.getMainFrame(),
                bundle.getString("Choose a color for the scale"),
                colorButton.getForeground());
            // A null result means the chooser was cancelled, and the color stays as it was.
            if(c != null)
            {
                colorButton.setForeground(c);
                colorButton.repaint();
                applyButton.setEnabled(true);
            }
        }
        else
            applyButton.setEnabled(true);
    }

    //
    // ListSelectionListener methods
    //
        
    public void valueChanged(ListSelectionEvent e)
    {
        // The context is updated first, from the new list selection, and only then are the fields
        // reloaded from that selection, without consulting the context again.
        updateContext(true);
        updateUI(false);
    }

    /* scales stored in the app preferences, by name */
    // ScalesMap is declared as a nested class in ScaleEditor.java.
    public static class ScalesMap implements Introspectable
    {
        /**
         * Holds scales keyed by name; the map-argument constructor keeps the given map itself as
         * storage.
         */
        private Map scales;

        public ScalesMap()
        {
            scales = new HashMap();
        }
        
        public ScalesMap(Map m)
        {
            scales = m;
        }
        
        public Map getScale()
        {
            return scales;
        }

        public void setScale(Map m)
        {
            // The contents are replaced in place, so the same map object stays the storage.
            scales.clear();
            scales.putAll(m);
        }

        public Scale getScale(Object key)
        {
            return (Scale)scales.get(key);
        }
        
        public void setScale(Object key, Scale scale)
        {
            // A null scale means the entry for that key is removed, which is how renames and
            // removals drop their old names.
            if(scale == null)
            {
                scales.remove(key);
			}
			else
			{
	            scales.put(key, scale);
			}
        }
    }

}
