/*
 * Stands for a nested list, array or map that is itself an element of an enclosing indexed bean,
 * and is named by its key or position `ndx`. Its accessor methods return null, so `fetchObject`
 * and `propertyChange` read and write `parent.object` at `ndx` through `directRead` and
 * `directWrite`. `propertyChange` stores the new value in the enclosing collection, fetches it
 * back and propagates it with flag 1.
 */
package org.zennenor.util.beans;

import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class IndexedElementBean extends IndexedBean {

	/**
	 * Integer position or map key within the parent's collection; it also serves as the name and
	 * the key.
	 */
	Object ndx;

	public IndexedElementBean(Bean parent, FeatureDescriptor desc, Object object, Object ndx) {
		super(parent, desc, object);
		this.ndx = ndx;
	}

	/**
	 * The parent calls this when renumbering children after a removal; listeners receive the new
	 * name.
	 */
	public void setIndex(Object nndx) {
		ndx = nndx;
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).beanNameChanged(nndx);
		}
	}

	public String toString() {
		return ndx.toString();
	}

	public String getName() {
		return ndx.toString();
	}

	/**
	 * Holds for Integer positions and String keys, both of which are Comparable.
	 */
	public Comparable getKey() {
		return (Comparable) ndx;
	}

	public Class getDefaultType() {
		return null;
	}

	public Method getIndexedWriteMethod() {
		return null;
	}

	public Method getIndexedReadMethod() {
		return null;
	}

	/**
	 * Reads from the parent's collection instead of the held object: position 2 in a 2-element
	 * parent list gives null.
	 */
	Object directRead(Object[] args) {
		if (parent.object instanceof java.util.Map) {
			Map m = (Map) parent.object;
			return m.get(args[0]);
		} else if (parent.object instanceof List) {
			int besorted = ((Integer) args[0]).intValue();
			List l = (List) parent.object;
			if (l.size() <= besorted)
				return null;
			return l.get(besorted);
		} else if (parent.object != null && parent.object.getClass().isArray()) {
			Object[] array = (Object[]) parent.object;
			return array[((Integer) args[0]).intValue()];
		}
		return null;

	}

	/**
	 * Writes into the parent's collection; a list position at or past the end appends.
	 */
	void directWrite(Object[] args) {
		if (parent.object instanceof java.util.Map) {
			Map m = (Map) parent.object;
			m.put(args[0], args[1]);
		} else if (parent.object instanceof List) {
			int i = ((Integer) args[0]).intValue();
			List l = (List) parent.object;
			if (l.size() > i)
				l.set(i, args[1]);
			else {
				l.add(args[1]);
			}

		} else if (parent.object != null && parent.object.getClass().isArray()) {
			Object[] array = (Object[]) parent.object;
			array[((Integer) args[0]).intValue()] = args[1];
		}
	}

	protected Object fetchObject() {
		Object val = null;
		Method imeth = getIndexedReadMethod();
		Object[] args = new Object[] { ndx };
		try {

			if (imeth == null) {
				val = directRead(args);
			} else
				val = imeth.invoke(parent.parent.object, args);
		} catch (IllegalAccessException ie) {
			ie.printStackTrace();
		} catch (InvocationTargetException iv) {
			iv.getTargetException().printStackTrace();
		}
		return val;
	}

	/**
	 * The old value is saved before writing. The element is then fetched back so that `object`
	 * holds what the collection actually stores.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		Object nobject = evt.getNewValue();
		Object oobject = object;
		if (parent != null) {

			Method imeth = getIndexedWriteMethod();
			Object[] args = new Object[] { ndx, nobject };
			try {
				if (imeth == null) {
					directWrite(args);
				} else
					imeth.invoke(parent.parent.object,
							args);
				object = fetchObject();
				nobject = object;
			} catch (IllegalAccessException ie) {
				ie.printStackTrace();
			} catch (InvocationTargetException iv) {
				iv.getTargetException().printStackTrace();
			}

			propagatePropertyChange(getName(), nobject, oobject,
					1);
		}

	}

}
