/*
 * Provides a named document element that carries a lock flag and an optional list of deep-property
 * listeners. Two elements are equal when they share the exact class and the same name. Cloning
 * copies the element through bean serialization.
 */
package org.zennenor.util.project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.TreePathEvent;

public class DefaultDocumentElement implements DocumentElement {

    /**
     * equals dereferences this field, so it must not be null when elements are compared.
     */
    protected String name;
    
    
    protected boolean locked = false;

    /**
     * Created on the first add; remove and fire treat null as having no listeners.
     */
    private List deepListeners = null;
    
    
    public DefaultDocumentElement() {
        // An unnamed element gets the empty string, never null.
        this("");
    }
    
    
    public DefaultDocumentElement(String name) {
        this.name =  name;
    }


   public boolean equals (Object o) {
       // Comparing exact classes means a subclass instance never equals a base instance, even with
       // the same name.
       if (o == null || getClass() != o.getClass()) {
           return false;
       } else {
           DefaultDocumentElement e = 
               ((DefaultDocumentElement)o);
           return name.equals(e.name);
       }
   }

   
   /**
    * Copies this element by bean serialization, or returns
    * this element itself if that is not possible
    */
   public Object clone() {
	   // If no bean node can be made, the element itself is returned, so callers cannot count on
	   // getting a distinct object.
	   BeanNode node = BeanNode.forBean (this);
	   if (node != null)
		   return node.copy();
	   else {
		   BeanNode.reportError (
		      "Could not clone {1} by bean serialization.", this, null);
		   return this;
	   }
   }
   

	public void addDeepPropertyChangeListener (DeepPropertyListener l) {
		if (deepListeners == null)
			deepListeners = new ArrayList();
		// Duplicates are kept, so a listener added twice is notified twice, and one remove call
		// takes out only its first occurrence.
		deepListeners.add (l);
	}


	public void removeDeepPropertyChangeListener (DeepPropertyListener l) {
		if (deepListeners != null)
			deepListeners.remove (l);
	}


	public void fireDeepPropertyChange (TreePathEvent evt) {
		if (deepListeners != null) {
            
            // notify a copy of the list; listeners added or removed
            // meanwhile change the list itself
            List l = new ArrayList(deepListeners);

			for (Iterator it = l.iterator(); it.hasNext(); ) {
				DeepPropertyListener
                       dpl = (DeepPropertyListener)it.next();
				dpl.deepPropertyChanged (evt);
			}
		}
	}
	

    ////////////////[[[[  DocumentElement methods  ]]]]///////////////
    
    public String getName() {
        return name;
    }
    
    
    /** 
     * DocumentElement property modifier: name
     */
    public void setName (String name) {
        this.name = name;
	}



    /**
     * Returns the name
     */
    public String toString() {
        return name;
    }
    
    
    public void lock (boolean locked) {
        this.locked = locked;
    }
    
    
    public boolean isLocked() {
        return this.locked;
    }

}
