/*
 * Presents a list, array or map property as a node in a bean tree, with one element bean per item.
 * `initialize` builds those children from the held object, and every accessor that finds
 * `children` null calls it first. `addValue` and `removeValue` write through the descriptor's
 * indexed or mapped accessors on the parent's object when these exist, and otherwise change the
 * held collection directly. They then report the change through `propagatePropertyChange`: flag 2
 * appends a child, flag 3 removes and renumbers children, and both notify listeners.
 * `IndexedBeanBox` is the Swing editor whose buttons and selector drive these calls, and
 * `makeValue` builds the new elements.
 */
package org.zennenor.util.beans;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.FeatureDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.PropertyEditorRegistry;

public class IndexedBean extends Bean {

	/**
	 * Stays null until `initialize` runs; `reset` sets it back to null and rebuilds it.
	 */
	protected ArrayList children = null;

	public IndexedBean(Bean parent, FeatureDescriptor description, Object object) {
		super(parent, description, object);
	}

	static ResourceBundle res = Context.getResources(IndexedBean.class);

	/**
	 * Returns an indexed descriptor unchanged and uses the class-only overload when `desc` is
	 * null. Otherwise it builds an `EditIndexedPropertyDescriptor` from accessor names derived
	 * from the property name.
	 */
	public static FeatureDescriptor makeDescription(FeatureDescriptor desc,
			Class cls) {
		if (desc instanceof IndexedPropertyDescriptor)
			return desc;
		if (desc == null)
			return makeDescription(cls);

		String id = desc.getName();
		String tid = ClassRegistry.capitalize(id);
		String sound = "";
		// The element accessor name drops a trailing "s" or "List": "items" gives
		// getItems/setItems plus getItem/setItem, and "nodeList" gives getNode/setNode. The "s"
		// test runs first, and a bare "List" stays "List".
		if (tid.length() > 0) {
			if (tid.endsWith("s"))
				sound = tid.substring(0, tid.length() - 1);
			else if (tid.endsWith("List")
					&& tid.length() > "List".length())
				sound = tid.substring(0, tid.length() - "List".length());
			else
				sound = tid;
		}

		try {
			return new EditIndexedPropertyDescriptor(id, cls, "get" + tid, "set"
					+ tid, "get" + sound, "set" + sound);
		} catch (IntrospectionException ie) {
			ie.printStackTrace();
		} catch (NoSuchMethodException en) {
			en.printStackTrace();
		}
		// Reached only after an introspection failure, so callers must expect null.
		return null;
	}

	@Override
	public List getChildrenList() {
		return children;
	}

	public boolean isIndexed() {
		return true;
	}

	/**
	 * Picks the child class. It makes a leaf when an editor exists or the type is primitive, and
	 * an `IndexedElementBean` (after a warning) for a nested map, list or array. Anything else
	 * becomes an `ObjectElementBean`.
	 */
	public Bean makeElementBean(Object object, Object index) {

		Class type = null;
		// A null element takes its type from the descriptor; with no descriptor, no child can be
		// built.
		if (object != null)
			type = object.getClass();
		else if (description == null)
			return null;
		else
			type = getIndexedType();

		PropertyEditor pe;
		if (object != null)
			pe = PropertyEditorRegistry.getPropertyEditor(getType(), index
					.toString(), object.getClass());
		else
			pe = PropertyEditorRegistry.getPropertyEditor(getType(), index
					.toString(), type);

		// Boxed elements report wrapper classes, so `isPrimitive` can only be true here for a null
		// element whose indexed type is primitive.
		if (pe != null || type.isPrimitive()) {
			return new LeafElementBean(this, description, object, pe, index);
		} else {

			if (Map.class.isAssignableFrom(type)
					|| List.class.isAssignableFrom(type)
					|| type.isArray()) {
				warning(
						"Bean package does not handle collections of collections ({1}) for now.",
						type.getName(), this);
				return new IndexedElementBean(this, description, object,
						index);
			}

			return new ObjectElementBean(this, description, object,
					index);
		}
	}

	/**
	 * Rebuilds `children` from the held object, using each element's position as its index. A null
	 * object or a Map yields no children.
	 */
	protected void initialize() {
		children = new ArrayList();

		if (object != null) {
			if (object instanceof List) {
				List list = (List) object;
				int len = list.size();
				for (int i = 0; i < len; i++) {
					Bean child = makeElementBean(list.get(i), (i));
					if (child != null) {
						children.add(child);
					}
				}
			} else if (object.getClass().isArray()) {
				// Covers every reference-type array, for example String[].
				if (Object[].class.isAssignableFrom(object.getClass())) {
					try {
						Object[] array = (Object[]) object;
						int len = array.length;

						for (int i = 0; i < len; i++) {
							Bean child = makeElementBean(array[i], (i));
							if (child != null) {
								children.add(child);
							}
						}
					} catch (ClassCastException ce) {
						ce.printStackTrace();
					}
				} else if (object.getClass() == int[].class) {

					int[] array = (int[]) object;
					int len = array.length;

					for (int i = 0; i < len; i++) {
						Bean child = makeElementBean(array[i], (i));
						if (child != null) {
							children.add(child);
						}
					}

				} else if (object.getClass() == double[].class) {

					double[] array = (double[]) object;
					int len = array.length;

					for (int i = 0; i < len; i++) {
						Bean child = makeElementBean(array[i], (i));
						if (child != null) {
							children.add(child);
						}
					}

				} else {
					// Other primitive arrays, such as long[], leave `children` empty.
					System.err.println("can't process arrays of class "
							+ (object.getClass()) + " for now.");
				}
			}
		}

	}

	void reset() {
		children = null;
		initialize();
	}

	/**
	 * Gives `Object.class` when the descriptor is neither indexed nor mapped.
	 */
	public Class getIndexedType() {
		FeatureDescriptor desc = getDescription();
		if (desc instanceof IndexedPropertyDescriptor) {
			return ((IndexedPropertyDescriptor) desc).getIndexedPropertyType();
		} else if (desc instanceof EditIndexedPropertyDescriptor) {
			return ((EditIndexedPropertyDescriptor) desc)
					.getIndexedPropertyType();
		} else if (desc instanceof MappedPropertyDescriptor) {
			return ((MappedPropertyDescriptor) desc).getMappedPropertyType();
		} else {
			return Object.class;
		}
	}

	/**
	 * Null means no accessor exists, and callers then fall back to `directWrite` on the held
	 * object.
	 */
	Method getIndexedWriteMethod() {
		FeatureDescriptor desc = getDescription();
		if (desc instanceof IndexedPropertyDescriptor) {
			return ((IndexedPropertyDescriptor) desc).getIndexedWriteMethod();
		} else if (desc instanceof EditIndexedPropertyDescriptor) {
			return ((EditIndexedPropertyDescriptor) desc)
					.getIndexedWriteMethod();
		} else if (desc instanceof MappedPropertyDescriptor) {
			return ((MappedPropertyDescriptor) desc).getMappedWriteMethod();
		} else {
			return null;
		}
	}

	Method getIndexedReadMethod() {

		FeatureDescriptor desc = getDescription();

		if (desc instanceof IndexedPropertyDescriptor) {
			return ((IndexedPropertyDescriptor) desc).getIndexedReadMethod();
		} else if (desc instanceof EditIndexedPropertyDescriptor) {
			return ((EditIndexedPropertyDescriptor) desc).getIndexedReadMethod();
		} else if (desc instanceof MappedPropertyDescriptor) {
			return ((MappedPropertyDescriptor) desc).getMappedReadMethod();
		} else {
			return null;
		}
	}

	/**
	 * `args[0]` is the map key or an Integer position. A list position at or past the size gives
	 * null instead of throwing.
	 */
	Object directRead(Object[] args) {
		if (object instanceof Map) {
			Map m = (Map) object;
			return m.get(args[0]);
		} else if (object instanceof List) {
			int besorted = ((Integer) args[0]).intValue();
			List l = (List) object;
			if (l.size() <= besorted)
				return null;
			return l.get(besorted);
		} else if (object != null && object.getClass().isArray()) {
			Object[] array = (Object[]) object;
			return array[((Integer) args[0]).intValue()];
		}
		return null;
	}

	/**
	 * For lists, a position at or beyond the size appends instead: writing position 5 into a
	 * 3-element list adds at position 3.
	 */
	void directWrite(Object[] args) {
		if (object instanceof Map) {
			Map m = (Map) object;
			m.put(args[0], args[1]);
		} else if (object instanceof List) {
			int i = ((Integer) args[0]).intValue();
			List l = (List) object;
			if (l.size() > i)
				l.set(i, args[1]);
			else {
				l.add(args[1]);
			}

		} else if (object != null && object.getClass().isArray()) {
			Object[] array = (Object[]) object;
			array[((Integer) args[0]).intValue()] = args[1];
		}
	}

	/**
	 * Tests each primitive array class in turn because primitive arrays cannot be cast to
	 * `Object[]`; any other array is read as `Object[]`.
	 */
	final Integer getRawArrayLength(Object array) {
		if (array.getClass() == boolean[].class)
			return ((boolean[]) array).length;
		if (array.getClass() == byte[].class)
			return ((byte[]) array).length;
		if (array.getClass() == char[].class)
			return ((char[]) array).length;
		if (array.getClass() == short[].class)
			return ((short[]) array).length;
		if (array.getClass() == int[].class)
			return ((int[]) array).length;
		if (array.getClass() == long[].class)
			return ((long[]) array).length;
		if (array.getClass() == double[].class)
			return ((double[]) array).length;
		if (array.getClass() == float[].class)
			return ((float[]) array).length;
		return ((Object[]) array).length;
	}

	/**
	 * The key is `comp` for mapped descriptors, and otherwise the current length, so the value is
	 * appended. A 3-element list gets index 3, and `comp` is then ignored.
	 */
	public void addValue(String comp, Object value) {

		Object[] args = new Object[2];
		args[1] = value;
		if (description instanceof MappedPropertyDescriptor) {
			args[0] = comp;
		} else if (object instanceof List) {
			args[0] = ((List) object).size();
		} else if (object != null && object.getClass().isArray()) {
			args[0] = getRawArrayLength(object);
		}

		// Children must exist before the flag 2 propagation appends to them.
		if (children == null)
			initialize();

		Object val = value;

		try {
			Method imeth = getIndexedWriteMethod();

			if (imeth == null) {
				directWrite(args);
			} else
				imeth.invoke(parent.object, args);

			// For arrays, the whole property is fetched again from the parent and the change is
			// propagated on the parent with flag 1. Otherwise the element is read back at its key
			// and propagated here with flag 2, which adds a child.
			if (object != null && object.getClass().isArray()) {
				val = parent.fetchObject();
			} else {
				imeth = getIndexedReadMethod();
				Object[] args2 = new Object[] { args[0] };
				if (imeth == null) {
					val = directRead(args2);
				} else
					val = imeth.invoke(parent.object, args2);
			}
		} catch (IllegalAccessException ie) {
			ie.printStackTrace();
			val = null;
		} catch (InvocationTargetException iv) {
			iv.getTargetException().printStackTrace();
			val = null;
		}

		if (val != null) {
			if (object != null && object.getClass().isArray()) {
				parent.propagatePropertyChange(parent.getName(), val,
						parent.object, 1);
			} else {
				propagatePropertyChange(args[0].toString(), val, null,
						2);
			}
		} else {
			// A failed call and a read-back of null both end here, and nothing is propagated.
			System.err.println("error Add null value in " + comp);
		}
	}

	/**
	 * Builds a copy one element shorter, of the same primitive kind or as `Object[]`. With length
	 * 4 and index 1, element 0 is copied, then elements 2..3 go to positions 1..2. An index past
	 * the end or an empty array gives null.
	 */
	public Object removeFromArray(Object array, int index) {
		int len = getRawArrayLength(array);
		if (index >= len || len == 0)
			return null;
		Object newarray = null;
		if (array.getClass() == boolean[].class)
			newarray = new boolean[len - 1];
		else if (array.getClass() == byte[].class)
			newarray = new byte[len - 1];
		else if (array.getClass() == char[].class)
			newarray = new char[len - 1];
		else if (array.getClass() == short[].class)
			newarray = new short[len - 1];
		else if (array.getClass() == int[].class)
			newarray = new int[len - 1];
		else if (array.getClass() == long[].class)
			newarray = new long[len - 1];
		else if (array.getClass() == double[].class)
			newarray = new double[len - 1];
		else if (array.getClass() == float[].class)
			newarray = new float[len - 1];
		else
			newarray = new Object[len - 1];

		if (index > 0)
			System.arraycopy(array, 0, newarray, 0, index);
		if (index < len - 1)
			System.arraycopy(array, index + 1, newarray, index, len - index - 1);

		return newarray;

	}

	/**
	 * Turns `comp` into a key or a position, deletes that element and reports flag 3. Nothing
	 * happens when there are no children.
	 */
	public void removeValue(String comp) {

		if (getChildCount() == 0)
			return;

		Object val = null;
		Object[] args = new Object[2];

		if (description instanceof MappedPropertyDescriptor) {
			args[0] = comp;
		} else {
			int index = 0;
			try {
				index = Integer.parseInt(comp);
			} catch (NumberFormatException ne) {
				warning(
						"value {1} cannot be interpreted as a numeric value. Hence the first item (no 0) is being removed.",
						comp, this);
			}
			// Clamps the position into range: a negative value becomes 0, and "9" with 3 children
			// removes position 2. A non-numeric value falls back to 0 after the warning.
			if (children == null || index <= -1) {
				index = 0;
			} else {
				if (index >= children.size())
					index = children.size() - 1;
			}
			args[0] = index;
		}
		// A primitive array cannot shrink in place, so a shortened copy is handed to
		// `parent.setValue` and no flag 3 is sent from here.
		if (object != null && object.getClass().isArray()
				&& object.getClass().getComponentType().isPrimitive()) {
			Object newarray = removeFromArray(object, ((Integer) args[0])
					.intValue());
			parent.setValue(getName(), newarray);
			return;
		}

		try {
			Method imeth = getIndexedWriteMethod();
			Method imeth2 = getIndexedReadMethod();
			Object[] args2 = new Object[] { args[0] };
			// The current element is read first so that a missing one stops with a warning and its
			// old value can be reported.
			if (imeth2 == null) {
				val = directRead(args2);
			} else
				val = imeth2.invoke(parent.object, args2);
			if (val == null) {
				warning("cannot remove non-existent value {0}", args[0], this);
				return;
			}

			// `args[1]` is still null, so the write stores null at that key or position.
			if (imeth == null) {
				directWrite(args);
			} else
				imeth.invoke(parent.object, args);
		} catch (IllegalAccessException ie) {
			ie.printStackTrace();
			val = null;
		} catch (InvocationTargetException en) {
			en.getTargetException().printStackTrace();
			val = null;
		}

		if (val != null) {
			propagatePropertyChange(args[0].toString(), null, val,
					3);
		}
	}

	/**
	 * Flag 2 builds a child for the new value and appends it. Its name is parsed as an Integer,
	 * because `isIndexed` returns true here. Listeners are then told, even when no bean was built.
	 */
	public void propagatePropertyChange(String child, Object nobject,
			Object oobject, int flag) {
		if (children == null)
			initialize();

		if (flag == 2) {

			Object nam = child;

			if (isIndexed())
				nam = Integer.valueOf(child);
			Bean bean = makeElementBean(nobject, nam);
			if (bean != null) {
				children.add(bean);

			}

			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).beanChanged(bean, flag,
						nobject, oobject);
			}

		} else if (flag == 3) {
			Bean bean = getChild(child);
			if (bean != null) {
				children.remove(bean);

				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).beanChanged(bean, flag,
							nobject, oobject);
				}

				if (isIndexed() && children != null) {
					int begin = Integer.parseInt(child);
					for (int i = begin; i < children.size(); i++) {
						getChild(i).setIndex(i);
					}
				}
			}
		}
		super.propagatePropertyChange(child, nobject, oobject, flag);
	}

	public List getChildren() {
		if (children == null)
			initialize();
		return children;
	}

	public Bean getChild(int i) {
		if (children == null)
			initialize();
		if (i >= children.size())
			return null;

		return (Bean) children.get(i);
	}

	public int getChildCount() {
		if (children == null)
			initialize();
		return children.size();
	}

	/**
	 * Names the next append position, for example "3" with three children; the index field starts
	 * with this text.
	 */
	public String getDefaultChildName() {
		return String.valueOf(getChildCount());
	}

	public Component makeComponent(String key, int depth, Component value,
			DocumentManager manager) {
		return new IndexedBeanBox(key, depth);
	}

	public void releaseComponent(Component component) {

	}

	public boolean hasComponent(String key, int depth) {
		return true;
	}

	/**
	 * Horizontal strip with one selector (a factory combo box, a fixed-name combo box or an index
	 * text field) and optional "+" and "-" buttons.
	 */
	class IndexedBeanBox extends JComponent implements ActionListener {

		JButton addB = null;
		JButton removeB = null;
		JComboBox box = null;
		JTextField field = null;
		IndexedBeanFactory factory = null;
		private static final long serialVersionUID = 1L;

		public IndexedBeanBox(String key, int depth) {
			super();
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			boolean add = true;
			boolean remove = true;
			ArrayList nams = null;
			// The key is a comma list. "add" and "remove" enable buttons, and "none" clears both
			// buttons and the collected names. A token that resolves to a class supplies the
			// factory, and any other token becomes a combo box entry. A null or empty key shows
			// both buttons with a text field.
			if (key != null && !"".equals(key)) {
				StringTokenizer args = new StringTokenizer(key, ",");
				add = false;
				remove = false;
				while (args.hasMoreTokens()) {
					String token = args.nextToken().trim();
					if (token.equals("add"))
						add = true;
					else if (token.equals("remove"))
						remove = true;
					else if (token.equals("none")) {
						add = false;
						remove = false;
						nams = null;
					} else {
						Class cls = null;

						try {
							cls = ClassRegistry.resolveClass(token);
						} catch (Exception ne) {
						}

						if (cls != null) {

							try {
								factory = (IndexedBeanFactory) ClassRegistry
										.instantiateDefault(cls, null);
							} catch (Exception en) {
								warning(
										"editor class \"{1}\", used to edit items in this array, could not be found.",
										cls.getName(), IndexedBean.this);
							}
						} else {
							if (nams == null)
								nams = new ArrayList();
							nams.add(token);
						}
					}
				}

			}
			// The factory takes priority over fixed names. A text field appears only when at least
			// one button is shown, and the combo boxes are made editable in that case so that a
			// new key can be typed.
			if (factory != null) {
				Object[] values = factory.getValues(IndexedBean.this).toArray();
				box = new JComboBox(values);
				if (add || remove) {
					box.setEditable(true);
				}
				box.addActionListener(IndexedBeanBox.this);
				add(box);
			} else if (nams != null) {
				box = new JComboBox(nams.toArray());
				box.setPreferredSize(new Dimension(60, 20));
				if (add || remove) {
					box.setEditable(true);
				}
				box.addActionListener(IndexedBeanBox.this);
				add(box);
			} else if (add || remove) {
				field = new JTextField(IndexedBean.this.getDefaultChildName());
				String tooltip = null;
				if (add && remove)
					tooltip = res.getString("Index at which to add or remove an element");
				else if (add)
					tooltip = res.getString("Index at which to add a new element (button '+')");
				else if (remove)
					tooltip = res.getString("Index at which to remove an element (button '-')");
				field.setToolTipText(tooltip);

				add(field);
			}
			if (add) {
				addB = new JButton("+");
				if (Context.platform == 2)
					addB.setPreferredSize(new Dimension(40, 20));
				addB.setToolTipText(res.getString("Add a new element at a given index."));
				addB.addActionListener(IndexedBeanBox.this);
				add(addB);
			}
			if (remove) {
				removeB = new JButton("-");
				if (Context.platform == 2)
					removeB.setPreferredSize(new Dimension(40, 20));
				removeB.setToolTipText(res.getString("Remove the element at the given index."));

				removeB.addActionListener(IndexedBeanBox.this);
				add(removeB);
			}

		}

		/**
		 * Interned text of the field or of the selected combo box item; empty when there is
		 * neither.
		 */
		String getArg() {
			if (field != null)
				return field.getText().intern();
			else if (box != null)
				return box.getSelectedItem().toString().intern();
			else
				return "";
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}

		@Override
		public boolean isOpaque() {
			return true;
		}

		/**
		 * For "+" on a mapped property, an existing entry at the key is removed first so that
		 * `addValue` replaces it. A combo box change goes to the factory, or adds a new value when
		 * that name has no child yet.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == addB) {
				Object newv = makeValue();

				if (newv != null) {

					String key = getArg();
					if (description instanceof MappedPropertyDescriptor
							&& getChild(key) != null)
						removeValue(key);

					addValue(key, newv);
				}
			} else if (e.getSource() == removeB) {
				removeValue(getArg());
			} else if (e.getSource() == box) {
				if (factory != null) {
					factory.valueEdited(getArg(), IndexedBean.this);
				} else {
					String arg = getArg();
					if (getChild(arg) == null) {
						Object newv = makeValue();
						if (newv != null) {
							addValue(getArg(), newv);
						}
					}
				}
			}

		}

	}

	/**
	 * Scans the bean's children from last to first, skipping null values. It returns the first
	 * child whose type is the class of `o` or a subclass of it.
	 */
	Bean checkSiblings(Bean bean, Object o) {
		Bean b;
		int c = bean.getChildCount();
		for (int i = c - 1; i >= 0; i--) {
			b = bean.getChild(i);
			if (b.getValue() == null)
				continue;

			if (o.getClass().isAssignableFrom(b.getType())) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Walks up from this bean, checking each level's children before that level's own bean, so the
	 * nearest match wins.
	 */
	Bean findSiblingOrParent(Object o) {

		Bean bean = this;
		while (bean != null) {
			Bean b = checkSiblings(bean, o);
			if (b != null)
				return b;
			else if (o.getClass().isAssignableFrom(bean.getType())) {
				return bean;
			}
			bean = bean.parent;
		}
		return null;
	}

	/**
	 * Builds a default instance of the indexed type. If the result is not an instance of that
	 * type, it warns and retries with `instantiate`. A matching sibling or ancestor then gets
	 * `copyChildrenTo` on the new value. Returns null when instantiation fails.
	 */
	Object makeValue() {
		Object newv = null;
		Class indexedType = getIndexedType();
		try {
			newv = ClassRegistry.instantiateDefault(indexedType, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (newv != null && !indexedType.isAssignableFrom(newv.getClass())) {
			warning(
					"{1} is not a subtype of {2}. It is used as a base class for {3}, but it does not have it''s own ClassRegistry entry.\n"
							+ "It is suggested calling ClassRegistry.registerClass({4}.class,{5}.class) in a static initialization, to avoid this warning and the subsequent loss of performance induced.",
					new Object[] {
							newv.getClass().getName(),
							indexedType.getName(),
							getName(),
							indexedType.getName(),
							indexedType.getName() }, this);

			try {
				newv = ClassRegistry.instantiate(indexedType, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (newv != null) {
			Bean bean = findSiblingOrParent(newv);
			if (bean != null) {
				bean.copyChildrenTo(newv);
			}
			return newv;
		}
		return null;

	}

}
