package org.zennenor.upic.app.panes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.Scale;
import org.zennenor.util.Context;
import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.Bean;

/**
 * Abstract subclass of JPanel to visualize and edit scales.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
abstract public class ScaleEditor extends JPanel implements Introspectable, ActionListener, ListSelectionListener {
    private static final long serialVersionUID = 1L;
    // ScaleEditor's own bundle. A subclass that declares its own res hides this one only inside
    // its own code; lookups written in this class still use this bundle.
    static ResourceBundle res = Context.getResources(ScaleEditor.class);
    /** The document to which this pane is associated to. */
    PieceManager context;
    /** Display the scales in a list. */
    JList list;
    /** Name of the scales list. */
    String scalesName;
    /** Displays name of current scale. */
    JTextField name;
    /** Color of the scale. */
    JButton color;
    /** Action button to add this scale. */
    JButton add;
    /** Action button to remove this scale. */
    JButton remove;
    /** Action button to apply changes to this scale. */
    JButton applyB;


    /**
     * Constructor.
     *
     * @param context
     *            The parent document.
     * @param title
     *            The title of the pane.
     * @param scalesName
     *            The bean name of the scale array.
     */
    public ScaleEditor(PieceManager context, String title, String scalesName) {
        super(new BorderLayout());
        this.context = context;
        setName(title);
        this.scalesName = scalesName;
        // initUI calls the abstract hooks before any subclass constructor body or field
        // initializer has run. Fields that the hooks create must therefore have no initializers,
        // or those initializers would overwrite them afterwards.
        initUI();
    }

    /** Store a scale name in a context. */
    abstract protected void setScaleName(ContextProviderVisualization cp, String name);

    /** Retrieve a scale name stored in a context. */
    abstract protected String getScaleName(ContextProviderVisualization cp);

    /** Returns the scale associated with the given name. */
    protected Scale getScale(String name) {
        return context.getScale(name, scalesName);
    }

    /** Returns the list of scales. */
    protected List getScales() {
        return context.getScales(scalesName);
    }

    /** Removes the given scale from the list. */
    protected boolean removeScale(String name) {
        // The scales live under the bean path prop / scalesName / scales. If any step is missing,
        // nothing is removed and false is returned.
        if (context.getDocumentBean() == null) {
            return false;
        }
        Bean scales = context.getDocumentBean().getChild("prop");

        if (scales == null) {
            return false;
        }
        scales = scales.getChild(scalesName).getChild("scales");

        // A negative index means the name is unknown, so nothing is removed.
        int index = context.getScaleIndex(name, scalesName);

        if (index < 0) {
            return false;
        }
        // The value is keyed by the decimal form of the index; for example, index 3 removes key
        // "3".
        scales.removeValue("" + index);
        return true;
    }

    /** Adds the given scale to the list. */
    protected boolean addScale(Scale s) {
        if (context.getDocumentBean() == null) {
            return false;
        }
        Bean scales = context.getDocumentBean().getChild("prop");

        if (scales == null) {
            return false;
        }
        // The first scale added for this bean name creates an empty ScalesArray under prop. The
        // lookup is then repeated so that scales points at the stored child.
        scales = scales.getChild(scalesName);
        if (scales == null) {
            context.getDocumentBean().getChild("prop").addValue(
                    scalesName,
                    new ScalesArray()
            );
            scales = context.getDocumentBean().getChild("prop").getChild(scalesName);
        }
        scales.getChild("scales").addValue("0", s);
        return true;
    }

    /**
     * Provide edition labels specific to a scale, either in the upper or
     * the bottom labels list.
     *
     * @param labels
     *            The box where to add the labels to.
     * @param dim1
     *            The preferred size of the labels box.
     * @param dim2
     *            The preferred size of the text fields.
     */
    abstract protected void createEditLabels(Box labels, Dimension dim1, Dimension dim2);

    /**
     * Provide edition components specific to a scale.
     *
     * @param labels
     *            The box where to add the components to.
     * @param dim1
     *            The preferred size of the text fields.
     * @param dim2
     *            The preferred size of the color field.
     */
    abstract protected void createEditPane(Box labels, Dimension dim1, Dimension dim2);

    /**
     * Update the edit pane when the selection changes.
     *
     * @param scale
     *            The selected element.
     */
    abstract protected void refreshEditPane(Scale scale);

    /**
     * Update the edit pane when the user validates.
     * @param name
     *            The scale name.
     * @param scale
     *            The scale object, created if needed.
     * @return A scale object with all properties set from the pane information.
     */
    abstract protected Scale updateFromEditPane(String name, Scale scale);

    /** Creates the UI layout of the activity pane. */
    public void initUI() {
        Box mainPane = Box.createHorizontalBox();

        // Create the scale list:
        Box listPane = Box.createVerticalBox();
        List scales = getScales();
        // The list model is a snapshot of the scales at this moment. Every later change to the
        // scales must rebuild it with setListData.
        list = new JList(scales.toArray());
        list.addListSelectionListener(this);
        listPane.add(new JScrollPane(list));
        // Create the scale list buttons:
        Box listButtons = Box.createHorizontalBox();
        add = new JButton("+");
        add.addActionListener(this);
        remove = new JButton("-");
        remove.addActionListener(this);
        listButtons.add(add);
        listButtons.add(remove);
        listButtons.add(Box.createHorizontalGlue());
        listPane.add(listButtons);
        mainPane.add(Box.createHorizontalStrut(5));
        mainPane.add(listPane);
        mainPane.add(Box.createHorizontalGlue());
        mainPane.add(Box.createHorizontalStrut(5));
        // First create all labels:
        Dimension lim = new Dimension(110, 20);
        Box scaleLabels = Box.createVerticalBox();
        JLabel label = new JLabel(res.getString("Name:"));
        label.setPreferredSize(lim);
        scaleLabels.add(label);
        label = new JLabel(res.getString("Color:"));
        label.setPreferredSize(lim);
        scaleLabels.add(label);
        // null is passed for dim2, so implementations must not rely on it.
        createEditLabels(scaleLabels, lim, null);
        scaleLabels.add(Box.createVerticalGlue());
        mainPane.add(scaleLabels);
        // Now all associated edition fields:
        Box scaleEdits = Box.createVerticalBox();
        Dimension lim2 = new Dimension(180, 20);
        Dimension lim3 = new Dimension(380, 20);
        name = new JTextField(20);
        name.addActionListener(this);
        name.setPreferredSize(lim2);
        scaleEdits.add(name);
        color = new JButton("") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);

                Color c = g.getColor();
                g.setColor(getForeground());
                // Fills the button with its foreground colour, inset by 2 pixels. Below 4 pixels
                // in either direction the inset rectangle would have no size, so nothing is drawn.
                if (getWidth() >= 4 && getHeight() >= 4) {
                    g.fillRect(2, 2, getWidth() - 4, getHeight() - 4);
                }
                // Restores the previous colour so later painting on this Graphics is unaffected.
                g.setColor(c);
            }
        };
        color.addActionListener(this);
        color.setPreferredSize(lim3);
        color.setMinimumSize(lim3);
        scaleEdits.add(color);
        createEditPane(scaleEdits, lim2, lim3);
        scaleEdits.add(new JLabel(res.getString("Press return to validate changes.")));
        scaleEdits.add(Box.createVerticalGlue());
        // Finally the Apply button:
        applyB = new JButton(res.getString("Apply"));
        // Apply stays disabled until an edit enables it through actionPerformed.
        applyB.setEnabled(false);
        applyB.addActionListener(this);
        scaleEdits.add(applyB);

        mainPane.add(scaleEdits);
        mainPane.add(Box.createHorizontalStrut(5));

        Box gridGuidePane = Box.createVerticalBox();
        gridGuidePane.add(Box.createVerticalStrut(5));
        gridGuidePane.add(mainPane);
        gridGuidePane.add(Box.createVerticalStrut(5));
        add(gridGuidePane);

        // refresh is true, so the initial selection follows the scale named by the active view.
        updateUI(true);
    }

    /**
     * Update the name list and the edition fields when the activity changes.
     */
    protected void updateUI(boolean refresh) {
        Scale scale;

        // Only a ContextProviderVisualization stores a scale name, so any other active view leaves
        // the current list selection as it is.
        if (refresh
                && context.getActiveView() != null
                && (context.getActiveView().getVisualization() instanceof ContextProviderVisualization)) {
            String scaleName = getScaleName(
                    (ContextProviderVisualization) context.getActiveView().getVisualization());
            scale = context.getScale(scaleName, scalesName);

            if (scaleName != null && !(list.getSelectedValue() == scaleName)) {
                // Set the selected value (w/o notify):
                list.removeListSelectionListener(this);
                list.setSelectedValue(scale, true);
                list.addListSelectionListener(this);
            }
        }
        scale = (Scale) list.getSelectedValue();
        // The name field's listener is detached while the fields are reloaded, and reattached
        // after.
        name.removeActionListener(this);
        // Update specific fields:
        refreshEditPane(scale);
        // Update common fields:
        if (scale == null) {
            // With no selection, the name field shows "seconds".
            name.setText("seconds");
        } else {
            color.setForeground(scale.getColor());
            name.setText(scale.getName());
        }
        // Global scales cannot be edited:
        if (context.getLocalScale(name.getText(), scalesName) != null) {
            name.setEnabled(true);
        } else {
            name.setEnabled(false);
        }
        name.addActionListener(this);
        color.repaint();
    }

    /** Verify that the name is unique. Append a digit to avoid name conflicts. */
    protected String checkUniqueName(String name) {
        int ambiguity = 0;

        if (name.equals("") || name.length() < 2) {
            name = "default";
        }
        int i;

        // Strip the trailing digits to get the base name:
        for (i = name.length() - 1; i >= 0 && Character.isDigit(name.charAt(i)); i--) {
        }
        String base = name.substring(0, i + 1);

        // Each attempt calls getScale. The loop ends only when an unused name is found.
        do {
            if (getScale(name) != null) {
                name = base + ambiguity;
                ambiguity++;
            } else {
                break;
            }
        } while (true);
        return name;
    }

    /**
     * Update the context when the user validates.
     *
     * @param viewOnly
     *            Do not update data objects; use for view refresh only.
     */
    protected void updateContext(boolean viewOnly) {
        Scale scale = (Scale) list.getSelectedValue();
        boolean fullUpdate = false;

        if (scale != null && !viewOnly) {
            // Local scales only:
            String scaleName = scale.getName();
            if (context.getLocalScale(scaleName, scalesName) != null
                    && !scaleName.equals(name.getText())) {
                // A renamed local scale gets a unique name. The adjusted text is written back
                // without firing the field's action.
                String newName = checkUniqueName(name.getText());
                if (!newName.equals(name.getText())) {
                    name.removeActionListener(this);
                    name.setText(newName);
                    name.addActionListener(this);
                }
                scale.setName(name.getText());
                // Set the selected value (w/o notify):
                list.removeListSelectionListener(this);
                // The list is rebuilt because the model holds a snapshot. The scale is reselected
                // without notification so valueChanged does not recurse.
                list.setListData(getScales().toArray());
                list.setSelectedValue(scale, true);
                list.addListSelectionListener(this);
                fullUpdate = true;
            }
            // Builds a new Color from the RGB int. Color(int) treats the value as opaque, so the
            // stored colour always has alpha 255.
            scale.setColor(new Color(color.getForeground().getRGB()));
            updateFromEditPane(scale.getName(), scale);
            color.repaint();
        }
        // Update the visualization if necessary.
        if (
                (fullUpdate || viewOnly)
                && context.getActiveView() != null
                && (context.getActiveView().getVisualization() instanceof ContextProviderVisualization)
                && list.getSelectedValue() != null) {
            setScaleName(
                (ContextProviderVisualization) context.getActiveView().getVisualization(),
                ((Scale) list.getSelectedValue()).getName());
            // The view and the scales menu are updated only after a rename or when viewOnly is
            // true. A plain Apply without a rename changes data only.
            context.refreshScalesMenu();
        }
        if (context.getActiveView() != null) {
            context.getActiveView().repaint();
        }
    }

    /**
     * Intercepts the actions of the dialog.
     *
     * @param e
     *            The action event to dispatch.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == add) {
            // The new scale takes a unique name. updateFromEditPane with null is expected to
            // create the scale, and a null result aborts the add.
            String newName = checkUniqueName(name.getText());
            if (!newName.equals(name.getText())) {
                name.removeActionListener(this);
                name.setText(newName);
                name.addActionListener(this);
            }
            Scale scale = updateFromEditPane(newName, null);

            if (scale == null) {
                return;
            }
            scale.setColor(new Color(this.color.getForeground().getRGB()));
            if (addScale(scale)) {
                // Do not notify the user:
                list.removeListSelectionListener(this);
                list.setListData(getScales().toArray());
                list.addListSelectionListener(this);
                // Notify the user and do a full update:
                list.setSelectedValue(scale, true);
                updateContext(true);
                applyB.setEnabled(false);
            }
        } else if (e.getSource() == remove) {
            // The selection must exist and the list must hold at least two entries, so the last
            // remaining scale can never be removed.
            if (list.getSelectedIndex() >= 0 && list.getModel().getSize() > 1) {
                Scale scale = (Scale) list.getSelectedValue();
                // Remove from the list only local scales:
                if (context.getLocalScale(scale.getName(), scalesName) == null
                        || !removeScale(scale.getName())) {
                    return;
                }
                list.removeListSelectionListener(this);
                list.setListData(getScales().toArray());
                list.addListSelectionListener(this);
                // After a removal the first entry is selected and pushed to the view.
                if (list.getModel().getSize() > 0) {
                    // Notify the users and update the context:
                    list.setSelectedIndex(0);
                    updateContext(true);
                }
            }
            applyB.setEnabled(false);
        } else if (e.getSource() == applyB) {
            updateContext(false);
            applyB.setEnabled(false);
        } else if (e.getSource() == color) {
            Color c = JColorChooser.showDialog(
                    context.getMainWindow(),
                    res.getString("Choose a color for the scale"),
                    color.getForeground());

            if (c != null) {
                color.setForeground(c);
                color.repaint();
                applyB.setEnabled(true);
            }
        } else {
            applyB.setEnabled(true);
        }
    }

    /** The user selected another scale. */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // The new selection is pushed to the view first. The fields are then reloaded with refresh
        // false, so the view is not read back and the new selection is not overridden.
        updateContext(true);
        updateUI(false);
    }

    /** The ScalesArray models a scale container. */
    public static class ScalesArray implements Introspectable {
        /**
         * The list passed to the constructor or setScales is stored directly, not copied.
         * getScales returns that same list.
         */
        List array;

        /** Creates an array holding scales. */
        public ScalesArray() {
            array = new ArrayList();
        }

        /** Creates an array of scales with the given array. */
        public ScalesArray(ArrayList array) {
            this.array = array;
        }

        /** Returns the number of scales. */
        public int size() {
            return array.size();
        }

        /** Returns the scales array. */
        public List getScales() {
            return array;
        }

        /** Sets the scales array. */
        public void setScales(List scales) {
            array = scales;
        }

        /**
         * Returns the scale at the given index.
         *
         * @param i
         *            The index of the scale to retrieve.
         */
        public Scale getScale(int i) {
            return (Scale) array.get(i);
        }

        /**
         * Sets or removes the scale at the given index, depending on wether the
         * new scale is null.
         *
         * @param i
         *            The index of the scale to set/remove.
         * @param scale
         *            The new scale value.
         */
        public void setScale(int i, Scale scale) {
            // A null scale removes index i, which shifts later scales down. An index at or beyond
            // the size appends at the end instead of at i. For example, with size 2, setScale(5,
            // s) places s at index 2.
            if (scale == null) {
                array.remove(i);
            } else if (array.size() > i) {
                array.set(i, scale);
            } else {
                array.add(scale);

            }
        }
    }

    /** The ScalesMap models a scale map container. */
    public static class ScalesMap implements Introspectable {
        Map map;

        /** Creates a map holding scales. */
        public ScalesMap() {
            map = new HashMap();
        }

        /** Creates a map of scales with the given map. */
        @SuppressWarnings("unchecked")
        public ScalesMap(Map map) {
            this.map = map;
        }

        /** Returns the scales map. */
        public Map getScale() {
            return map;
        }

        /** Replaces the content of the scales map. */
        @SuppressWarnings("unchecked")
        public void setScale(Map scales) {
            // The existing map is cleared and refilled, so references returned by getScale() see
            // the new content. Passing the held map itself leaves it empty, because it is cleared
            // before the copy.
            map.clear();
            map.putAll(scales);
        }

        /**
         * Returns the scale for the given key.
         *
         * @param i
         *            The key of the scale to retrieve.
         */
        public Scale getScale(Object i) {
            return (Scale) map.get(i);
        }

        /**
         * Sets or removes the scale for the given key, depending on wether the
         * new scale is null.
         *
         * @param i
         *            The key of the scale to set/remove.
         * @param scale
         *            The new scale value.
         */
        @SuppressWarnings("unchecked")
        public void setScale(Object i, Scale scale) {
            if (scale == null) {
                map.remove(i);
            } else {
                map.put(i, scale);
            }
        }
    }
}
