package org.zennenor.upic.model;

/**
 * Time point visitor receives scalar values for a series of instants in time.
 */
public interface TimePointVisitor
{
    /**
     * Receives one time point.
     */
    public void accept(TimePoint tp);
}
