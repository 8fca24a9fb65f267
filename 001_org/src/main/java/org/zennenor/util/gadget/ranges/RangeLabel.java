/*
 * A centered JLabel marked as UIResource; LabelTable tells generated labels from custom ones by
 * this type.
 */
package org.zennenor.util.gadget.ranges;

import javax.swing.JLabel;
import javax.swing.plaf.UIResource;

final class RangeLabel extends JLabel implements UIResource 
{
    public RangeLabel(LabelTable labeltable, String message, int orientation) 
    {
        super(message, CENTER);
    }
}
