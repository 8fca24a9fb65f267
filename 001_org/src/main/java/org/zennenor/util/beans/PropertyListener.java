package org.zennenor.util.beans;

/**
 * Interface between a node and a viewer, notified of the node's changes.
 */
public interface PropertyListener {
    
    
    /**
    * @param n the node that has changed.
    * @param mode the type of modification.
    * @param value the new value.
    * @param last the previous value.
    */
    
    public void onChange(BeanNode n, int mode, Object value, Object last);

    /**
     * alerted on value change.
     */
     
    public void onValueChanged();

    
}
