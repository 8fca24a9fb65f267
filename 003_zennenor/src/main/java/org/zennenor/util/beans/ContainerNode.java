package org.zennenor.util.beans;

import java.awt.Component;
import java.beans.FeatureDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.EditorContext;
import org.zennenor.util.EditorRegistry;
import org.zennenor.util.ObfuscatedContext;

/**
 * A ContainerNode handles one collection object. It can be:
 * 
 * a List, containing items of the same class an array, containing items of the
 * same class a Map, containing items of the same class
 */
public class ContainerNode extends BeanNode {
	/**
	 * The bundle is package-visible because ElementEditor reads its tooltip texts from it.
	 */
	static ResourceBundle messages = ObfuscatedContext.getBundleFor(ContainerNode.class);

	protected ArrayList children = null;

	public ContainerNode(BeanNode parent, java.beans.FeatureDescriptor descriptor, Object bean) {
		super(parent, descriptor, bean);
	}

	/**
	 * Coerces a descriptor that is not an IndexedPropertyDescriptor into a
	 * BeanIndexedPropertyDescriptor. Properties that end in an 's' or 'List'
	 * get element accessors named after the singular form (e.g. getItems and
	 * getItem). A null descriptor yields the descriptor of the class itself.
	 */
	public static FeatureDescriptor createDescriptor(java.beans.FeatureDescriptor descriptor, Class clas) {
		// Descriptors that are already indexed are returned as they are. Example: "items"
		// capitalizes to "Items", giving getItems/setItems for the whole property and
		// getItem/setItem for one element. "itemList" gives getItemList and getItem. A name of
		// exactly "List" keeps "List" as the element name. An IntrospectionException yields null.
		if (!(descriptor instanceof java.beans.IndexedPropertyDescriptor)) {
			if (descriptor == null)
				return BeanNode.describeClass(clas);
			String name = descriptor.getName();
			String className = ClassHelper.capitalize(name);
			String element = "";

			if (className.length() > 0) {

				if (className.endsWith("s"))
					element = className.substring(0, className.length() - 1);
				else if (className.endsWith("List") && className.length() > "List".length()) {
					element = className.substring(0, className.length() - "List".length());
				} else
					element = className;
			}
			try {
				descriptor = new BeanIndexedPropertyDescriptor(name, clas,
						"get" + className, "set" + className, "get" + element, "set" + element);
			} catch (java.beans.IntrospectionException ex) {
				ex.printStackTrace();
				return null;
			}
		}
		return descriptor;
	}

	final public List getChildren() {
		return children;
	}

	/**
	 * Whether the children are addressed by numeric indices. Subclasses may
	 * override and return false.
	 */
	public boolean hasIndexedChildren() {
		return true;
	}

	/**
	 * @param value
	 *            the value of the child
	 * @param index
	 *            : an Integer in case of an indexed property or List, or a
	 *            String.
	 */
	public final BeanNode createChild(Object value, Object index) {
		Class valueClass;
		// A null value takes its class from the element type. With no descriptor there is no
		// element type, so no child is made. populateChildren skips such null children.
		if (value != null)
			valueClass = value.getClass();
		else if (descriptor == null)
			return null;
		else
			valueClass = getElementType();

		// index must not be null, because its string form is part of the editor lookup.
		PropertyEditor editor = EditorRegistry.resolveEditor(getValueType(), index.toString(), valueClass);

		// value.getClass() is never primitive, so the primitive case only arises from
		// getElementType.
		if (editor != null || valueClass.isPrimitive()) {
			return new EditableValueProperty(this, descriptor, value, editor, index);
		} else if (Map.class.isAssignableFrom(valueClass)
				|| List.class
						.isAssignableFrom(valueClass) || valueClass.isArray()) {
			// Nested collections get a plain ValueProperty, which keeps their slot in the
			// children, and an error is reported.
			reportError("Bean package does not handle collections of collections ({1}) for now.", valueClass.getName(), this);
			return new ValueProperty(this, descriptor, value, index);
		} else
			return new ChoiceValueProperty(this, descriptor, value, index);
	}

	protected void populateChildren() {
		children = new ArrayList();

		if (bean != null) {
			if (bean instanceof List) {
				List list = (List) bean;
				int count = list.size();

				for (int i = 0; i < count; i++) {
					BeanNode child = createChild(list.get(i), new Integer(i));
					if (child != null)
						children.add(child);
				}
			} else if (bean.getClass().isArray()) {
				// Arrays are covariant, so this test matches every array of references, such as
				// String[]. Of the primitive arrays, only int[] and double[] yield children. Any
				// other array leaves the children empty.
				if (Object[].class
						.isAssignableFrom(bean.getClass())) {
					try {
						Object[] objarray = (Object[]) bean;
						int count = objarray.length;
						for (int i = 0; i < count; i++) {
							BeanNode child = createChild(objarray[i], new Integer(i));
							if (child != null)
								children.add(child);
						}
					} catch (ClassCastException cex) {
						cex.printStackTrace();
					}
				} else if (bean.getClass() == int[].class) {
					int[] array = (int[]) bean;
					int count = array.length;

					for (int i = 0; i < count; i++) {
						// Elements are boxed so that createChild sees a wrapper class.
						BeanNode child = createChild(new Integer(array[i]), new Integer(i));
						if (child != null)
							children.add(child);
					}
				} else if (bean.getClass() == double[].class) {
					double[] array = (double[]) bean;
					int count = array.length;

					for (int i = 0; i < count; i++) {
						BeanNode child = createChild(new Double(array[i]), new Integer(i));
						if (child != null)
							children.add(child);
					}
				} else
					System.err.println("can't process arrays of class " + bean.getClass() + " for now.");
			}
		}
	}

	final void onChange() {
		// Discards the cached children and rebuilds them from the current bean.
		children = null;
		populateChildren();
	}

	public final Class getElementType() {
		FeatureDescriptor desc;
		// The order of these checks decides which accessor wins. A descriptor of any other kind
		// treats elements as Object.
		if ((desc = getDescriptor()) instanceof java.beans.IndexedPropertyDescriptor)
			return ((java.beans.IndexedPropertyDescriptor) desc).getIndexedPropertyType();
		else if (desc instanceof BeanIndexedPropertyDescriptor) {
			return ((BeanIndexedPropertyDescriptor) desc).getIndexedType();
		} else if (desc instanceof MappedPropertyDescriptor) {
			return ((MappedPropertyDescriptor) desc).getMappedType();
		}
		return Object.class;
	}

	/**
	 * A null result makes addAttribute and removeAttribute write straight into the bean through
	 * setElement.
	 */
	Method getWriteMethod() {
		FeatureDescriptor desc;
		if ((desc = getDescriptor()) instanceof java.beans.IndexedPropertyDescriptor)
			return ((java.beans.IndexedPropertyDescriptor) desc).getIndexedWriteMethod();
		else if (desc instanceof BeanIndexedPropertyDescriptor) {
			return ((BeanIndexedPropertyDescriptor) desc).getIndexedWriteMethod();
		} else if (desc instanceof MappedPropertyDescriptor) {
			return ((MappedPropertyDescriptor) desc).getMappedWriteMethod();
		} else
			return null;
	}

	Method getReadMethod() {
		FeatureDescriptor desc;
		if ((desc = getDescriptor()) instanceof java.beans.IndexedPropertyDescriptor)
			return ((java.beans.IndexedPropertyDescriptor) desc).getIndexedReadMethod();
		else if (desc instanceof BeanIndexedPropertyDescriptor) {
			return ((BeanIndexedPropertyDescriptor) desc).getIndexedReadMethod();
		} else if (desc instanceof MappedPropertyDescriptor) {
			return ((MappedPropertyDescriptor) desc).getMappedReadMethod();
		} else
			return null;
	}

	/**
	 * indices[0] is the key for a Map and an Integer for a List or an array. A List index at or
	 * past the end yields null instead of throwing. The array branch expects an array of
	 * references.
	 */
	Object getElement(Object[] indices) {
		if (bean instanceof Map) {
			return ((Map) bean).get(indices[0]);
		}
		if (bean instanceof List) {
			int index = (Integer) indices[0];
			List list = (List) bean;
			if (list.size() <= index)
				return null;
			else
				return list.get(index);
		} else if (bean != null && bean.getClass().isArray()) {
			Object[] array = (Object[]) bean;
			return array[((Integer) indices[0]).intValue()];
		} else
			return null;
	}

	void setElement(Object[] indicesAndValue) {
		if (bean instanceof Map) {
			((Map) bean).put(indicesAndValue[0], indicesAndValue[1]);
		} else if (bean instanceof List) {
			int index = (Integer) indicesAndValue[0];
			List list = (List) bean;
			// A null value removes the element, as the indexed setters do. An index at or past the
			// end appends. Index 5 on a three-element list adds the value at position 3.
			if (indicesAndValue[1] == null) {
				list.remove(index);
			} else if (list.size() <= index) {
				list.add(indicesAndValue[1]);
			} else {
				list.set(index, indicesAndValue[1]);
			}
		} else if (bean != null && bean.getClass().isArray()) {
			Object[] array = (Object[]) bean;
			array[((Integer) indicesAndValue[0]).intValue()] = indicesAndValue[1];
		}
	}

	/**
	 * Primitive arrays cannot be cast to Object[], so each primitive type is tested first.
	 * Anything else is treated as Object[].
	 */
	static private Integer arrayLength(Object bean) {
		if (bean.getClass() == boolean[].class)
			return new Integer(((boolean[]) bean).length);
		if (bean.getClass() == byte[].class)
			return new Integer(((byte[]) bean).length);
		if (bean.getClass() == char[].class)
			return new Integer(((char[]) bean).length);
		if (bean.getClass() == short[].class)
			return new Integer(((short[]) bean).length);
		if (bean.getClass() == int[].class)
			return new Integer(((int[]) bean).length);
		if (bean.getClass() == long[].class)
			return new Integer(((long[]) bean).length);
		if (bean.getClass() == double[].class)
			return new Integer(((double[]) bean).length);
		if (bean.getClass() == float[].class)
			return new Integer(((float[]) bean).length);
		return new Integer(((Object[]) bean).length);
	}

	/**
	 * Adds an element to the container.
	 * 
	 * @param name
	 *            : the key of the element, used when the container is a mapped
	 *            property
	 * @param value
	 *            : the value to add
	 */
	public final void addAttribute(String name, Object value) {
		// arg is {key, value}. The key is the name for mapped properties and maps, the current size
		// (the append position) for lists, the length for arrays, and otherwise null.
		Object arg[] = new Object[] { null, value };

		if (descriptor instanceof MappedPropertyDescriptor || bean instanceof Map) {
			arg[0] = name;
		} else if (bean instanceof List) {
			arg[0] = new Integer(((List) bean).size());
		} else if (bean != null && bean.getClass().isArray()) {
			arg[0] = arrayLength(bean);
		}

		// Populating must happen before the write. If fireChange populated afterwards, the new
		// element would be listed once by population and again by the type 2 add.
		if (children == null)
			populateChildren(); // in case we don't have the children yet

		Object clone = value;
		try {
			Method addMethod = getWriteMethod();
			// An array is replaced on the parent by a copy one element longer. Otherwise the
			// indexed write accessor is invoked on the parent's bean with (key, value).
			if (bean != null && bean.getClass().isArray()) {
				int length = ((Integer) arg[0]).intValue();
				Object grown = Array.newInstance(bean.getClass().getComponentType(), length + 1);
				System.arraycopy(bean, 0, grown, 0, length);
				Array.set(grown, length, value);
				parent.setByName(getName(), grown);
				return;
			} else if (addMethod == null) {
				setElement(arg);
			} else
				addMethod.invoke(parent.bean, arg);

			// For arrays the whole property is read back from the parent and reported on the
			// parent as type 1. Otherwise the stored element is read back at its key and reported
			// here as an add.
			if (bean != null && bean.getClass().isArray()) {
				clone = parent.readValue();
			} else {
				Method readMethod = getReadMethod();
				Object read_args[] = new Object[] { arg[0] };
				if (readMethod == null) {
					clone = getElement(read_args);
				} else
					clone = readMethod.invoke(parent.bean, read_args);
			}
		} catch (IllegalAccessException ex) {
			clone = null;
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			clone = null;
			ex.getTargetException().printStackTrace();
		}

		// A null read-back means the add could not be confirmed, so no event is fired.
		if (clone != null) {
			if (bean != null && bean.getClass().isArray()) {
				parent.fireChange(parent.getName(), clone, parent.bean, 1);
			} else
				fireChange(arg[0].toString(), clone, null, 2);
		} else
			System.err.println("error Add null value in " + name);
	}

	/**
	 * Removes the element with the given key or index from the container.
	 * 
	 * @param name
	 */
	public final void removeAttribute(String name) {
		// An empty container has nothing to remove.
		if (getChildCount() == 0)
			return; // ignore
		Object clone = null;
		Object[] arg = new Object[] {
				null, null };
		if (descriptor instanceof MappedPropertyDescriptor) {
			arg[0] = name;
		} else {
			// A name that is not a number falls back to 0. The index is then clamped into [0,
			// size-1]: "7" with three children becomes 2, and "-1" becomes 0.
			int index = 0;
			try {
				index = Integer.parseInt(name);
			} catch (NumberFormatException cex) {
				reportError(
						"value {1} cannot be interpreted as a numeric value. Hence the first item (no 0) is being removed.",
						name, this);
			}

			if (children == null || index < 0) {
				index = 0;
			} else if (index >= children.size()) {
				index = children.size() - 1;
			}
			arg[0] = new Integer(index);
		}

		// An array cannot shrink in place. A copy one element shorter is built and set on
		// the parent by name. Example: length 4 and index 1 copy element 0, then elements 2..3
		// into positions 1..2.
		if (bean != null && bean.getClass().isArray()) {
			Object array = bean;

			// create an array with length of original array - 1, leaving out
			// the removed index
			int index = (Integer) arg[0];
			Object clonearray = null;

			int arraylen = arrayLength(array);
			if (index < arraylen && arraylen != 0) {
				if (array.getClass() == boolean[].class) {
					clonearray = new boolean[arraylen - 1];
				} else if (array.getClass() == byte[].class) {
					clonearray = new byte[arraylen - 1];
				} else if (array.getClass() == char[].class) {
					clonearray = new char[arraylen - 1];
				} else if (array.getClass() == short[].class) {
					clonearray = new short[arraylen - 1];
				} else if (array.getClass() == int[].class) {
					clonearray = new int[arraylen - 1];
				} else if (array.getClass() == long[].class) {
					clonearray = new long[arraylen - 1];
				} else if (array.getClass() == double[].class) {
					clonearray = new double[arraylen - 1];
				} else if (array.getClass() == float[].class) {
					clonearray = new float[arraylen - 1];
				} else {
					clonearray = Array.newInstance(array.getClass().getComponentType(), arraylen - 1);
				}

				if (index > 0)
					System.arraycopy(array, 0, clonearray, 0, index);

				if (index < arraylen - 1)
					System.arraycopy(array, index + 1, clonearray, index, arraylen - index - 1);
			}

			parent.setByName(getName(), clonearray);
			return;
		} else {
			try {
				Method removeMethod = getWriteMethod();
				Method readMethod = getReadMethod();
				// The element is read before removal so that the removed value can be reported,
				// and so that a missing key stops the removal.
				Object read_args[] = new Object[] {
					arg[0] };
				if (readMethod == null) {
					clone = getElement(read_args);
				} else
					clone = readMethod.invoke(parent.bean, read_args);

				if (clone == null) {
					reportError("cannot remove non-existent value {0}", arg[0], this);
					return;
				}
				// arg[1] is null here, so without a write method setElement removes the element.
				if (removeMethod == null) {
					setElement(arg);
				} else
					removeMethod.invoke(parent.bean, arg);
			} catch (IllegalAccessException ex) {
				clone = null;
				ex.printStackTrace();
			} catch (InvocationTargetException ex) {
				clone = null;
				ex.getTargetException().printStackTrace();
			}
		}
		// As with adds, the value goes in the opposite slot: the removed element is passed as
		// newValue.
		if (clone != null)
			fireChange(arg[0].toString(), null, clone, 3);
	}

	/**
	 * Updates the children for an added (2) or removed (3) element and informs
	 * the listeners of the change.
	 */
	public final void fireChange(String name, Object oldValue, Object newValue, int type) {
		// Only types 2 (add) and 3 (remove) update the children. Every type is forwarded to the
		// superclass afterwards.
		if (children == null)
			populateChildren();
		if (type == 2) { // Add the child in the list of children. The added
							// value is passed in oldValue

			Object index = name;
			// Indexed containers need numeric names. new Integer throws NumberFormatException
			// otherwise.
			if (hasIndexedChildren())
				index = new Integer(name);

			BeanNode child = createChild(oldValue, index);
			if (child != null)
				children.add(child);
			for (int i = 0; i < super.children.size(); i++) {
				((BeanChangeListener) super.children.get(i)).beanChanged(child, type, oldValue, newValue);
			}
		} else if (type == 3) { // Remove the child from the list of children
			BeanNode child = findChild(name);
			if (child != null) {
				children.remove(child);
				for (int i = 0; i < super.children.size(); i++) {
					((BeanChangeListener) super.children.get(i)).beanChanged(child, type, oldValue, newValue);
				}
				// renumber the children that followed the removed one
				if (hasIndexedChildren() && children != null) {
					// Children after the removed one shift down. Removing index 1 of four leaves
					// three, and those now at 1 and 2 get indices 1 and 2.
					int x = Integer.parseInt(name);
					for (int i = x; i < children.size(); i++) {
						BeanNode childnode = getChild(i);
						childnode.setIndex(new Integer(i));
					}
				}
			}
		}
		super.fireChange(name, oldValue, newValue, type);
	}

	public final BeanNode getChild(int i) {
		if (children == null)
			populateChildren();

		// An index past the end yields null. A negative index throws from ArrayList.
		if (i >= children.size()) {
			return null;
		}
		Object o = children.get(i);
		return (BeanNode) o;
	}

	public final int getChildCount() {
		if (children == null)
			populateChildren();
		return children.size();
	}

	public String sizeText() {
		return String.valueOf(getChildCount());
	}

	public final Component createEditorComponent(String propertyDesc, int rows, Component withComponent,
			EditorContext context) {
		ElementEditor element = new ElementEditor(this, propertyDesc);
		return element;
	}

	public final void configureComponent(Component component) {
		// nothing to configure: a ContainerNode holds no single value
	}

	public final boolean hasParent(String propertyDesc, int rows) {
		return true;
	}

	/**
	 * Creates a new element of the element type through the class registry. If the registry
	 * returns an unrelated class, an error is reported and the element type is instantiated
	 * directly. The new value is then passed to copyPropertiesFrom on the nearest match. Ancestors
	 * are searched from this node upwards, each one's children last to first, before the ancestor
	 * itself.
	 */
	final Object instantiateValue() {
		Class c = getElementType();
		Object value = null;
		try {
			value = ClassHelper.createRegisteredInstance(c, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (value != null && c.isAssignableFrom(value.getClass()) == false) {
			Object[] args = { value.getClass().getName(), c.getName(), getName(), c.getName(), c.getName() };
			reportErrorWithArgs(
					"{1} is not a subtype of {2}. It is used as a base class for {3}, but it does not have it''s own ClassRegistry entry.\nIt is suggested calling ClassRegistry.registerClass({4}.class,{5}.class) in a static initialization, to avoid this warning and the subsequent loss of performance induced.",
					args, this);
			try {
				value = ClassHelper.newInstance(c, (Object) null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (value != null) {
			// find the nearest node whose value type the new value can take
			// its properties from
			BeanNode root = null;
			for (BeanNode node = this; node != null; node = node.parent) {
				for (int i = node.getChildCount() - 1; i >= 0; i--) {
					BeanNode child = node.getChild(i);
					if (child.getBean() != null && value.getClass().isAssignableFrom(child.getValueType()) == true) {
						root = child;
						break;
					}
				}
				if (root != null)
					break;
				else if (value.getClass().isAssignableFrom(node.getValueType()) == true) {
					root = node;
					break;
				}
			}

			if (root != null)
				root.copyPropertiesFrom(value);
		}
		return value;
	}

}
