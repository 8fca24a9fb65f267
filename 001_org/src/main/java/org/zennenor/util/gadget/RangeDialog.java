/*
 * OK/Cancel dialog, owned by the main frame, that lays out a RangeSlider spanning the minimum and
 * maximum given to the constructor and returns the user's selection. The slider is created inside
 * addButtonPanel, so getRange only works after that method has run. addButtonPanel places an
 * instruction label and the slider in a padded vertical box, with the base dialog's buttons
 * underneath.
 */
package org.zennenor.util.gadget;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;

import org.zennenor.util.HighCContext;
import org.zennenor.util.gadget.ranges.RangeSelection;
import org.zennenor.util.gadget.ranges.RangeSlider;

/**
 * A simple dialog where a range of values can be entered.
 */
public class RangeDialog extends OkCancelDialog
{
    private static ResourceBundle resources = HighCContext.getBundle(org.zennenor.util.gadget.RangeDialog.class);
    private static int gap = 5;
    
    private RangeSlider rangeSlider;
    
    private double minValue;
    
    private double maxValue;
    
    public RangeDialog(String title, double min, double max)
    {
        super(HighCContext.getMainFrame(), resources, title, 320, 220, null);
        // The bounds are kept in fields because the slider is built later by addButtonPanel, which
        // reads them from here.
        this.minValue = min;
        this.maxValue = max;
    }
    
    /**
     * Returns the range selected by the user.
     */
    public final RangeSelection getRange()
    {
        return this.rangeSlider.getSelection();
    }
    
    public final void addButtonPanel(Container c)
    {
        c.setLayout(new BorderLayout(gap, gap));

        Box panel = Box.createVerticalBox();
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        JLabel instructions = new JLabel(resources.getString("Please indicate the range to select:"));
        
        rangeSlider = new RangeSlider(this.minValue, this.maxValue);
        // The span is split into ten tick intervals; for example, min 0 and max 50 give a spacing
        // of 5.0.
        rangeSlider.setTickSpacing((this.maxValue - this.minValue) / 10.0);
        rangeSlider.setPaintTicks(true);
        rangeSlider.setPaintLabels(true);
        
        panel.add(instructions);
        panel.add(rangeSlider);
        
        c.add(panel, BorderLayout.CENTER);
        // The buttons come from the base dialog and sit in the south region, below the slider box.
        c.add (super.createButtonPanel(), BorderLayout.SOUTH);
    }
}
