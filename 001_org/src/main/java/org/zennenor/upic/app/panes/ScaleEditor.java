/*
 * Provides an editable list of the named scales in one scale group of a PieceWorkspace, with
 * shared name and color controls plus subclass hooks for group-specific fields. The list is filled
 * from the workspace. Adding and removing edit the document bean tree under "prop", then the group
 * key, then "scales", and afterwards the list is rebuilt from getScales. Selecting a scale pushes
 * its name to the active view's ContextProviderVisualization, while updateUI pulls the view's
 * current scale back into the list. Edits stay pending with Apply enabled until Apply commits them
 * through updateContext(false).
 */
package org.zennenor.upic.app.panes;

import java.util.ArrayList;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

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

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.BeanNode;

/**
 * Subclasses supply the group-specific parts through the four edit-pane hooks and the two
 * visualization accessors. Any other component a subclass registers with this listener lands in
 * the last branch of actionPerformed, which only enables Apply.
 */
public abstract class ScaleEditor
        extends JPanel
        implements ActionListener, ListSelectionListener, Introspectable {
    private static ResourceBundle bundle = HighCContext.getBundle(ScaleEditor.class);
    
    /**
     * Source of the scales and of the document bean that add and remove edit, and owner of the
     * active view that follows the selection.
     */
    PieceWorkspace workspace;

    /**
     * Holds the group's Scale objects. Its selection is the scale being edited. The listener is
     * detached around most programmatic selection changes so that they do not re-enter
     * valueChanged.
     */
    private JList scaleList;
        
    /**
     * Group key used for every workspace lookup and as the property name under "prop". It is set
     * in the constructor before initUI, which already needs it.
     */
    String scaleGroup;

    /**
     * Shows the selected scale's name. Its text is the requested name when adding or applying.
     */
    JTextField   nameField;
    private JButton colorButton;

    private JButton addButton;
    private JButton removeButton;

    JButton applyButton;

    /**
     * Writes which scale of this group the visualization uses. It is called with the selected name
     * after adds, removes, renames and selection changes.
     */
    protected abstract void setScaleName(ContextProviderVisualization sv, String name);

    protected abstract String getScaleName(ContextProviderVisualization sv);

    protected Scale getScale(String name)
    {
        return workspace.getScale(name, this.scaleGroup);
    }

    protected List getScales()
    {
        return workspace.getScales(scaleGroup);
    }

    /**
     * Returns false without changing anything when there is no document bean, when there is no
     * "prop" node, or when the workspace has no scale of that name in the group.
     */
    protected boolean removeScale(String name)
    {
        if (workspace.getDocumentBean() == null) {
            return false;
        }
        BeanNode propNode = workspace.getDocumentBean().getProperty("prop");
        if (propNode == null) {
            return false;
        }
        BeanNode groupNode = propNode.getProperty(this.scaleGroup);
        BeanNode scalesNode = groupNode.getProperty("scales");
        // The attribute key is the scale's workspace index, written as a decimal string.
        int i = workspace.indexOfScale(name, this.scaleGroup);
        if (i < 0) {
            return false;
        }
        scalesNode.removeAttribute("" + i);
        return true;
    }

    /**
     * The first time a scale is added to a group with no node, this creates a node holding an
     * empty ScalesArray. It then hands the scale to the "scales" node under key "0". It returns
     * false only when the document bean or the "prop" node is missing.
     */
    protected boolean addScale(Scale sc)
    {
        if (workspace.getDocumentBean() == null) {
            return false;
        }
        BeanNode propNode = workspace.getDocumentBean().getProperty("prop");
        if (propNode == null) {
            return false;
        }
        BeanNode groupNode = propNode.getProperty(this.scaleGroup);
        if (groupNode == null) {
            workspace.getDocumentBean().getProperty("prop").addAttribute(this.scaleGroup, new ScalesArray());
            groupNode = workspace.getDocumentBean().getProperty("prop").getProperty(this.scaleGroup);
        }
        BeanNode scalesNode = groupNode.getProperty("scales");
        scalesNode.addAttribute("0", sc);
        return true;
    }

    /**
     * Adds the subclass's row labels below Name and Color. initUI passes null for the second
     * dimension.
     */
    protected abstract void createEditLabels(Box paramBox, Dimension paramDimension1, Dimension paramDimension2);

    protected abstract void createEditPane(Box paramBox, Dimension paramDimension1, Dimension paramDimension2);

    /**
     * Fills the subclass fields from the scale, which is null when nothing is selected.
     */
    protected abstract void refreshEditPane(Scale paramScale);

    /**
     * Given a null scale, it must build a new Scale with the given name, or return null to cancel
     * an add. Given an existing scale, it updates that scale, and updateContext ignores the
     * result.
     */
    protected abstract Scale updateFromEditPane(String paramString, Scale paramScale);

    /**
     * The subclass hooks run inside this constructor through initUI, before the subclass's own
     * field initializers and constructor body. They must not depend on state set there.
     */
    public ScaleEditor(PieceWorkspace app, String name, String scaleGroup)
    {
        super(new BorderLayout());
        this.workspace = app;
        setName(name);
        this.scaleGroup = scaleGroup;
        initUI();
    }

    public void initUI() {
        Box leftPane = Box.createHorizontalBox();
        Box   logPane = Box.createVerticalBox();

        List scales = getScales();

        this.scaleList = new JList(scales.toArray());
        this.scaleList.addListSelectionListener(this);
        logPane.add(new JScrollPane(this.scaleList));

        Box scaleButtonPane = Box.createHorizontalBox();

        this.addButton = new JButton("+");
        this.addButton.addActionListener(this);

        this.removeButton = new JButton("-");
        this.removeButton.addActionListener(this);

        scaleButtonPane.add(this.addButton);
        scaleButtonPane.add(this.removeButton);
        scaleButtonPane.add(Box.createHorizontalGlue());
        logPane.add(scaleButtonPane);

        leftPane.add(Box.createHorizontalStrut(5));
        leftPane.add(logPane);
        leftPane.add(Box.createHorizontalGlue());
        leftPane.add(Box.createHorizontalStrut(5));

        Dimension labelSize = new Dimension(110, 20);

        Box editLabelsPane = Box.createVerticalBox();

        JLabel nameTitle = new JLabel(bundle.getString("Name:"));
        nameTitle.setPreferredSize(labelSize);

        editLabelsPane.add(nameTitle);

        JLabel colorTitle = new JLabel(bundle.getString("Color:"));
        colorTitle.setPreferredSize(labelSize);

        editLabelsPane.add(colorTitle);

        createEditLabels(editLabelsPane, labelSize, null);
        editLabelsPane.add(Box.createVerticalGlue());
        leftPane.add(editLabelsPane);

        Box editSavePane = Box.createVerticalBox();

        Dimension fieldSize = new Dimension(180, 20);
        Dimension components2Size = new Dimension(380, 20);

        this.nameField = new JTextField(20);
        this.nameField.addActionListener(this);
        this.nameField.setPreferredSize(fieldSize);
        editSavePane.add(this.nameField);

        // The button's foreground is the color being edited. It is loaded from the selection,
        // replaced by the chooser, and copied into the scale on add or Apply.
        this.colorButton = new ScaleButton(this, "");
        this.colorButton.addActionListener(this);
        this.colorButton.setPreferredSize(components2Size);
        this.colorButton.setMinimumSize(components2Size);
        editSavePane.add(this.colorButton);

        createEditPane(editSavePane, fieldSize, components2Size);

        editSavePane.add(new JLabel(bundle.getString("Press return to validate changes.")));

        editSavePane.add(Box.createVerticalGlue());

        this.applyButton = new JButton(bundle.getString("Apply"));
        this.applyButton.setEnabled(false);
        this.applyButton.addActionListener(this);
        editSavePane.add(this.applyButton);
        leftPane.add(editSavePane);

        leftPane.add(Box.createHorizontalStrut(5));

        Box totalPane = Box.createVerticalBox();

        totalPane.add(Box.createVerticalStrut(5));
        totalPane.add(leftPane);
        totalPane.add(Box.createVerticalStrut(5));
        add(totalPane);

        // Passing true lets the active view choose the initial selection.
        updateUI(true);
    }
    
    protected void updateUI(boolean updateOtherUI) {
        // Only when asked, and only for a visualization that carries a scale context, the view's
        // current scale is selected in the list. The listener is detached so that this selection
        // does not run updateContext and push the name straight back.
        if ((updateOtherUI) && (this.workspace.getActiveView() != null) && ((this.workspace.getActiveView().getVisualization() instanceof ContextProviderVisualization)))
        {
            String scaleName = getScaleName((ContextProviderVisualization)this.workspace.getActiveView().getVisualization());
            Scale sc = this.workspace.getScale(scaleName, this.scaleGroup);
            if ((scaleName != null) && (this.scaleList.getSelectedValue() != scaleName))
            {
                this.scaleList.removeListSelectionListener(this);
                this.scaleList.setSelectedValue(sc, true);
                this.scaleList.addListSelectionListener(this);
            }
        }
        Scale sc = (Scale)this.scaleList.getSelectedValue();
        this.nameField.removeActionListener(this);

        refreshEditPane(sc);

        if (sc == null)
            this.nameField.setText("seconds");
        else {
            this.colorButton.setForeground(sc.getColor());
            this.nameField.setText(sc.getName());
        }
        // Only names the workspace reports as local scales can be edited; any other name is shown
        // disabled.
        if (this.workspace.getLocalScale(this.nameField.getText(), this.scaleGroup) != null)
            this.nameField.setEnabled(true);
        else {
            this.nameField.setEnabled(false);
        }
        this.nameField.addActionListener(this);
        this.colorButton.repaint();
    }

    // Strips trailing digits and appends a counter until no scale has the name.
    protected String checkUniqueName(String potentialName) {
        // Example: "a" is shorter than two characters and becomes "default". "major2" strips to
        // the base "major" and is returned unchanged if that name is free; otherwise "major0",
        // "major1" and so on are tried. An all-digit name such as "12" strips to an empty base, so
        // the candidates become "0", "1" and so on.
        String defName = "default";
        if ((potentialName.equals("")) || (potentialName.length() < 2))
            potentialName = defName;
        int i = potentialName.length() - 1;
        while (i >= 0 && Character.isDigit(potentialName.charAt(i)))
            i--;
        defName = potentialName.substring(0, i + 1);
        boolean findName = true;
        int counter = 0;
        // A free candidate leaves findName false and ends the loop. A taken one is replaced by the
        // base plus the counter, and the counter advances.
        while (findName) {
            findName = getScale(potentialName) != null;
            if (!findName) continue; potentialName = defName + counter;
            counter++;
        }

        return potentialName;
    }

    /**
     * With false (the Apply path), the pending name, color and subclass fields are written into
     * the selected scale. With true (selection, add or remove), nothing is written and the
     * selection's name is only pushed to the view.
     */
    protected void updateContext(boolean updateOtherUI)
    {
        Scale sc = (Scale)this.scaleList.getSelectedValue();
        boolean updateOtherUI2 = false;

        if ((sc != null) && (!updateOtherUI)) {
            String currentName = sc.getName();
            // Renaming is limited to local scales whose field text differs from the current name.
            // Color and subclass fields are applied to any selected scale.
            if (this.workspace.getLocalScale(currentName, this.scaleGroup) != null) {
                if (!currentName.equals(this.nameField.getText())) {
                    String potential = checkUniqueName(this.nameField.getText());
                    if (!potential.equals(this.nameField.getText()))
                    {
                        this.nameField.removeActionListener(this);
                        this.nameField.setText(potential);
                        this.nameField.addActionListener(this);
                    }
                    sc.setName(this.nameField.getText());

                    // The list is rebuilt so that the renamed entry shows its new text, then
                    // reselected without firing valueChanged. The rename is flagged so the view,
                    // which may still hold the old name, is updated.
                    this.scaleList.removeListSelectionListener(this);
                    this.scaleList.setListData(getScales().toArray());
                    this.scaleList.setSelectedValue(sc, true);
                    this.scaleList.addListSelectionListener(this);

                    updateOtherUI2 = true;
                }
            }

            sc.setColor(this.colorButton.getForeground());
            updateFromEditPane(sc.getName(), sc);

            this.colorButton.repaint();
        }

        if ((((updateOtherUI2) || (updateOtherUI))) && (this.workspace.getActiveView() != null) && ((this.workspace.getActiveView().getVisualization() instanceof ContextProviderVisualization)) && (this.scaleList.getSelectedValue() != null))
        {
            setScaleName((ContextProviderVisualization)this.workspace.getActiveView().getVisualization(), ((Scale)this.scaleList.getSelectedValue()).getName());
            this.workspace.updateMenuBar();
        }

        if (this.workspace.getActiveView() != null)
            this.workspace.getActiveView().repaint();
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource() == this.addButton)
        {
            // The typed name is made unique first, so a new scale never reuses an existing name.
            // The field then shows the name actually used.
            String potential = checkUniqueName(this.nameField.getText());
            if (!potential.equals(this.nameField.getText()))
            {
                this.nameField.removeActionListener(this);
                this.nameField.setText(potential);
                this.nameField.addActionListener(this);
            }
            Scale sc = updateFromEditPane(potential, null);
            if (sc == null) return;
            
            sc.setColor(this.colorButton.getForeground());
            // Here the listener is attached again before the new scale is selected. Selecting it
            // therefore fires valueChanged in addition to the explicit updateContext(true).
            if (addScale(sc)) {
                this.scaleList.removeListSelectionListener(this);
                this.scaleList.setListData(getScales().toArray());
                this.scaleList.addListSelectionListener(this);
                this.scaleList.setSelectedValue(sc, true);
                updateContext(true);
                this.applyButton.setEnabled(false);
            }
        }
        else if (ae.getSource() == this.removeButton)
        {
            // Removal needs a selection and at least two entries, so the last scale can't be
            // removed. Non-local scales, and a removeScale that returns false, leave everything
            // unchanged.
            if ((this.scaleList.getSelectedIndex() >= 0) && (this.scaleList.getModel().getSize() > 1)) {
                Scale sc = (Scale)this.scaleList.getSelectedValue();
                if ((this.workspace.getLocalScale(sc.getName(), this.scaleGroup) == null) || (!removeScale(sc.getName()))) {
                    return;
                }
                this.scaleList.removeListSelectionListener(this);
                this.scaleList.setListData(getScales().toArray());
                this.scaleList.addListSelectionListener(this);
                if (this.scaleList.getModel().getSize() > 0)
                {
                    this.scaleList.setSelectedIndex(0);
                    updateContext(true);
                }
            }
            this.applyButton.setEnabled(false);
        } else
            if (ae.getSource() == this.applyButton)
            {
                updateContext(false);
                this.applyButton.setEnabled(false);
            } else if (ae.getSource() == this.colorButton)
            {
                // A cancelled chooser returns null and nothing changes. A chosen color is only
                // shown on the button until Apply writes it into the scale.
                Color newColor = JColorChooser.showDialog(this.workspace.getWindow(), bundle.getString("Choose a color for the scale"), this.colorButton.getForeground());

                if (newColor != null) {
                    this.colorButton.setForeground(newColor);
                    this.colorButton.repaint();
                    this.applyButton.setEnabled(true);
                }
            }
            else {
                this.applyButton.setEnabled(true);
            }
    }

    /**
     * The new selection's name is pushed to the view first. updateUI(false) then refreshes the
     * fields without letting the view reselect its previous scale.
     */
    public void valueChanged(ListSelectionEvent lse) {
        updateContext(true);
        updateUI(false);
    }

    /**
     * Value stored as a new group node by addScale: an introspectable wrapper around a list of
     * Scale objects.
     */
    public static class ScalesArray
    implements Introspectable
    {
    private List scales;

    public ScalesArray()
    {
    this.scales = new ArrayList();
    }

    public ScalesArray(ArrayList scs) {
    this.scales = scs;
    }

    public int size() {
    return this.scales.size();
    }

    public List getScales() {
    return this.scales;
    }

    public void setScales(List sc) {
    this.scales = sc;
    }

    public Scale getScale(int i)
    {
    return (Scale)this.scales.get(i);
    }

    /**
     * A null scale removes index i. An index at or past the end appends instead, so on a
     * two-element list setScale(5, s) puts s at index 2. Otherwise the entry at i is replaced.
     */
    public void setScale(int i, Scale sc) {
    if (sc == null)
    this.scales.remove(i);
    else if (this.scales.size() > i)
    this.scales.set(i, sc);
    else
    this.scales.add(sc);
    }
    }
}
