package org.zennenor.util.beans;

/**
    Listener of changes of a BeanNode.
*/
public interface BeanChangeListener
{
	/**
	  The given node has changed its value.
	*/
	public void beanChanged(BeanNode p_node_emitter, int why, Object newBean, Object oldBean);
    
    /**
     * Asks the listener to refresh itself.
     */
	public void refresh();
}
