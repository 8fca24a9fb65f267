/*
 * A two-thumb Swing slider whose state lives in an AbstractRangeModel: the getters and setters for
 * value, extent and bounds forward to the model, while orientation, label table, tick spacing and
 * paint flags are kept here and announced as bean property changes. Listeners added to the slider
 * are held in the component's own listener list and notified by updateFromModel with the slider as
 * source. The look comes from RangeSliderUI.createUI, installed at construction and again on each
 * updateUI.
 */
package org.zennenor.util.gadget.ranges;

import java.util.Dictionary;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider with two thumbs that select a range [value, value + extent] between a minimum and a
 * maximum, e.g. the part of a zoomed view that is shown.
 */
public class RangeSlider extends JComponent implements SwingConstants
{
    private AbstractRangeModel model;
    /** Formats the values of the labels. */
    AbstractRangeModel formatter;
    private int orientation;
    private Dictionary labelTable;
    private boolean paintTicks = false;
    private boolean paintLabels = false;
    private boolean paintTrack = true;
    private double tickSpacing = 0;

    /** A slider over 0..1 showing all of it. */
    public RangeSlider(int orientation)
    {
        this(orientation, new DefaultDoubleRangeModel(0, 1, 0, 1));
    }

    /** A horizontal slider over min..max, all of it selected. */
    public RangeSlider(double min, double max)
    {
        this(HORIZONTAL, new DefaultDoubleRangeModel(min, max - min, min, max));
    }

    private RangeSlider(int orientation, AbstractRangeModel model)
    {
        this.orientation = orientation;
        this.model = model;
        // The model also serves as the label formatter, so labels show at most three fraction
        // digits.
        formatter = model;
        model.addChangeListener(new ModelChangeListener(this));
        // Orientation and model are stored first because createUI receives this slider.
        updateUI();
    }

    public void updateUI()
    {
        setUI(RangeSliderUI.createUI(this));
    }

    public RangeSliderUI getUI()
    {
        return (RangeSliderUI) ui;
    }

    public AbstractRangeModel getModel()
    {
        return model;
    }

    /**
     * getModel and getRangeModel return the same model object.
     */
    public AbstractRangeModel getRangeModel()
    {
        return model;
    }

    /** The selected range. */
    public RangeSelection getSelection()
    {
        // A new RangeSelection is built on each call from copied doubles, so later model changes
        // do not alter one already returned.
        return new RangeSelection(getValue(), getExtent());
    }

    /** The extent, as the share of the whole that is shown. */
    public double getScale()
    {
        return getExtent();
    }

    public double getOffset()
    {
        return getValue();
    }

    public double getMinimum()
    {
        return model.getMinimum();
    }

    public double getMaximum()
    {
        return model.getMaximum();
    }

    public double getValue()
    {
        return model.getValue();
    }

    public void setValue(double value)
    {
        model.setValue(value);
    }

    public double getExtent()
    {
        return model.getExtent();
    }

    public void setExtent(double extent)
    {
        model.setExtent(extent);
    }

    public void setValueAndExtent(double value, double extent)
    {
        model.setValueAndExtent(value, extent);
    }

    public boolean isValueIsAdjusting()
    {
        return model.isValueIsAdjusting();
    }

    public void setValueIsAdjusting(boolean adjusting)
    {
        model.setValueIsAdjusting(adjusting);
    }

    public int getOrientation()
    {
        return orientation;
    }

    public Dictionary getLabelTable()
    {
        return labelTable;
    }

    public void setLabelTable(Dictionary labels)
    {
        Dictionary old = labelTable;
        labelTable = labels;
        // The property names fired by these setters match the names PropertyChangeHandler reacts
        // to by recomputing the slider's geometry.
        firePropertyChange("labelTable", old, labels);
    }

    public boolean getPaintTicks()
    {
        return paintTicks;
    }

    public void setPaintTicks(boolean b)
    {
        boolean old = paintTicks;
        paintTicks = b;
        firePropertyChange("paintTicks", old, b);
    }

    /** Painting labels without a label table builds one with a label at each tick. */
    public boolean getPaintLabels()
    {
        return paintLabels;
    }

    public void setPaintLabels(boolean b)
    {
        boolean old = paintLabels;
        paintLabels = b;
        // A table is built only when none is set and the spacing is positive, so setTickSpacing
        // must come before setPaintLabels(true); with spacing 0 no labels are generated. The table
        // is also added as a property listener of this slider, and labelTable fires before
        // paintLabels.
        if (b && labelTable == null && tickSpacing > 0)
        {
            LabelTable table = new LabelTable(this, tickSpacing, getMinimum());
            addPropertyChangeListener(table);
            setLabelTable(table);
        }
        firePropertyChange("paintLabels", old, b);
    }

    public boolean getPaintTrack()
    {
        return paintTrack;
    }

    public double getMinorTickSpacing()
    {
        return tickSpacing;
    }

    public void setTickSpacing(double spacing)
    {
        double old = tickSpacing;
        tickSpacing = spacing;
        firePropertyChange("minorTickSpacing", new Double(old), new Double(spacing));
    }

    public void addChangeListener(ChangeListener l)
    {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l)
    {
        listenerList.remove(ChangeListener.class, l);
    }

    public void addListener(ChangeListener l)
    {
        // addListener and removeListener are plain aliases of the change listener methods.
        addChangeListener(l);
    }

    public void removeListener(ChangeListener l)
    {
        removeChangeListener(l);
    }

    /** Tells the change listeners that the model changed, and repaints. */
    void updateFromModel()
    {
        Object[] listeners = listenerList.getListenerList();
        ChangeEvent e = new ChangeEvent(this);
        // Same backward walk over class and listener pairs as in the model; one event with the
        // slider as source goes to each change listener, and only then does the slider repaint.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == ChangeListener.class)
                ((ChangeListener) listeners[i + 1]).stateChanged(e);
        }
        repaint();
    }

    public AccessibleContext getAccessibleContext()
    {
        // Created on first request and reused afterwards.
        if (accessibleContext == null)
            accessibleContext = new AccessibleRangeSlider(this);
        return accessibleContext;
    }
}
