package org.zennenor.util.beans;

/** Listener notified of edits made through a beans tree.
**/
public interface BeanEditionListener {

      /**
       * Called for EDIT changes, after the bean's value is stored and reset.
       */
      public void beanChanged(Bean source, int type, Object newValue, Object oldValue);

	  public void beanNameChanged(Object source);

}
