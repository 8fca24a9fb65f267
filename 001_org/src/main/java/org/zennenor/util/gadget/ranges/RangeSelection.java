package org.zennenor.util.gadget.ranges;

/** A range chosen on a RangeSlider: its start and its length. */
public class RangeSelection
{
    private double start;
    private double length;

    public RangeSelection(double start, double length)
    {
        this.start = start;
        this.length = length;
    }

    public double getStart()
    {
        return start;
    }

    public double getLength()
    {
        return length;
    }
}
