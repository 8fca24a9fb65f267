package org.zennenor.util.project;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;

/** Basic implementation of DocumentElement,
 * holding a name, a lock flag and deep property change listeners.
 * A library element implementation can extend this.
 * 
 */
public class DefaultDocumentElement implements DocumentElement {

	protected String name;

	protected boolean locked = false;

	protected List inspectionListeners = null;

	/**
	 * Suitable for reflection.
     *
	 */
	public DefaultDocumentElement() {
		// The empty name keeps name non-null, which equals relies on for the receiver.
		this("");
	}

	public DefaultDocumentElement(String name) {
		this.name = name;
    }

	public boolean equals(Object o) {
		// Only exact class matches compare equal, so a subclass instance never equals a base
		// instance even with the same name.
		if (o == null || getClass() != o.getClass())
			return false;
		return name.equals(((DefaultDocumentElement) o).name);
	}

	public Object clone() {
		// Copies through bean serialization. If no bean can be made, a warning is logged and this
		// same instance is returned, not a copy.
		Bean bean = Bean.makeBean(this);
		if (bean != null)
			return bean.duplicateValue();
		Bean.warning("Could not clone {1} by bean serialization.", this, null);
		return this;
	}

	/** Get the name.
	 */
	public String getName() {
		return name;
	}

	/** Set the name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}

	public void lock(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	// ----------------  DeepPropertyChangeEvent methods ---------------

	public void addDeepPropertyChangeListener(DeepPropertyChangeListener l) {
		if (inspectionListeners == null)
			inspectionListeners = new ArrayList();
		inspectionListeners.add(l);
	}

	public void removeDeepPropertyChangeListener(DeepPropertyChangeListener l) {
		if (inspectionListeners != null)
			inspectionListeners.remove(l);
	}

	public void fireDeepPropertyChange(DeepPropertyChangeEvent e) {
		if (inspectionListeners != null) {
			// Listeners are notified from a snapshot, so additions and removals during notification take effect afterwards.
			List copy = new ArrayList(inspectionListeners);
			for (Iterator i = copy.iterator(); i.hasNext();) {
				((DeepPropertyChangeListener) i.next())
						.deepPropertyChanged(e);
			}
		}
	}

} // End DefaultDocumentElement
