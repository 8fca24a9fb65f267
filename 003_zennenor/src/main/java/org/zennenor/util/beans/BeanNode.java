package org.zennenor.util.beans;

import java.awt.Component;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.EditorContext;
import org.zennenor.util.EditorRegistry;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.PropertyAccessor;
import java.util.Map;

/**
 * 
 * Represents a hierarchy of live objects (beans) and their properties.
 * 
 * Each node containes a descriptor that supplies information on the property
 * that contains a given bean.
 * 
 * To build a hierarchy of nodes, use the static createNode() method.
 *
 */
public abstract class BeanNode implements PropertyChangeListener
{
    /**
     * Error messages come from this bundle.
     */
    static private java.util.ResourceBundle messages = 
        ObfuscatedContext.getBundleFor(BeanNode.class);

	protected BeanNode parent = null;
    protected FeatureDescriptor descriptor;

    protected Object bean;

    /**
     * This list holds the BeanChangeListeners added through addChangeListener, not child nodes.
     * fireChange notifies them.
     */
    protected List children = new ArrayList();

	public BeanNode(BeanNode parent, FeatureDescriptor desc, Object fact)
	{
		this.descriptor = desc;
		this.bean = fact;
		this.parent = parent;
		// Only a root with a bean and no descriptor gets a class-level descriptor. That descriptor
		// is not a PropertyDescriptor, so getPropertyType returns null for it.
		if (parent == null && descriptor == null && bean != null)
        {
            descriptor = describeClass(bean.getClass());
        }
	}

    protected static FeatureDescriptor describeClass(Class c)
    {
        BeanInfo info = ClassHelper.getBeanInfo(c);
        if (info != null)
        {
            return info.getBeanDescriptor();
        }
        else
        {
            return null;
        }
    }

	/**
	 * Roots a new tree at the bean. Returns null when createNode fails.
	 */
	static public BeanNode wrap(Object bean)
	{
		return createNode(null, null, bean);
	}
	
	static private int count = 0;
	
	/**
	 * Build dynamically the appropriate type of BeanNode,
	 * according to the content and type of the bean parameter.
	 * 
	 * The possible outcomes of this method can be:
	 * MapClass --> BeanNode becomes a MapProperty
	 * ListClass or array --> BeanNode becomes a ContainerNode
	 * object with a PropertyEditor --> Bean becomes a EditorProperty
	 * object without editor --> Bean becomes a ChoiceProperty
	 * 
	 * @param parent the parent node
	 * @param desc the descriptor for the node that will contain the new object
	 * @param bean the value of the object
	 * @return the new node. null is returned in case of an error.
	 */
	static public BeanNode createNode(BeanNode parent, FeatureDescriptor desc, Object bean)
	{
        Class cl;
		// The type comes from the bean when there is one, otherwise from the declared property
		// type. A null bean without a PropertyDescriptor is reported and yields null.
		if (bean != null)
		{
            cl = bean.getClass();
		} else
		{
            if (desc != null && desc instanceof PropertyDescriptor)
            {
                cl = ((PropertyDescriptor) desc).getPropertyType();
            } else
            {
                reportError
                    ("cannot make a Bean for null object.",
                     "", parent);
                return null;
            }
		}

		PropertyEditor editor;
		// No child can be built under a node whose bean is null.
		if (parent != null && parent.bean == null)
		{
			reportErrorWithArgs
				("when creating indexed bean for {1} ({2}): null objects are not properly interpreted for now.",
				 new Object[] { parent.getName(), cl.getName() }, parent);
			return null;
		}
		// With a parent and a descriptor, the editor is resolved by owner type, property name and
		// value type. Otherwise only the class is used.
		if (parent != null && desc != null)
			editor = EditorRegistry.resolveEditor(parent.getValueType(), desc.getName(), cl);
		else
			editor = EditorRegistry.getEditor(cl);
		// A primitive type without an editor still becomes an EditorProperty, with a null editor.
		if (editor == null && ! cl.isPrimitive())
		{
			// Map is tested before List and arrays, so a class implementing both becomes a
			// MapProperty.
			if (Map.class.isAssignableFrom(cl))
			{
				// The descriptor is built against the parent bean's class, or against the value's
				// own class at the root.
				FeatureDescriptor d = MapProperty.createDescriptor
                    (desc, (parent == null || parent.bean == null) ? cl : parent.bean.getClass());
				if (d == null)
				{
					reportError
						("when creating mapped bean for {1}",
						 cl.getName(), parent);
					return null;
				}
				MapProperty property = new MapProperty(parent, d, bean);
				return property;
			} else if (List.class.isAssignableFrom(cl) || cl.isArray())
			{
				FeatureDescriptor d = ContainerNode.createDescriptor
                    (desc, (parent == null || parent.bean == null) ? cl : parent.bean.getClass());
				if (d == null)
				{
					reportError
						("when creating indexed bean for {1}",
						 cl.getName(), parent);
					return null;
				}
				ContainerNode property = new ContainerNode(parent, d, bean);
				return property;
			}
            else
            {
				// Any other object becomes a ChoiceProperty, keeping the original descriptor.
				ChoiceProperty property = new ChoiceProperty(parent, desc, bean);
				return property;
            }
		} else
		{
			EditorProperty property = new EditorProperty(parent, desc, bean, editor);
			return property;
		}
	}
	
	static public Object cloneBean(Object bean)
	{
        // On failure the original object is returned, not a copy. A copy that wrote nothing comes
        // back as null.
        BeanNode node = createNode(null, null, bean);
        if (node != null)
        {
            return node.copy();
        }
        reportError("could not clone {1} by bean serialization.", bean, null);
        return bean;
	}
	
	public final Class getValueType()
	{
		// Gives the runtime class when a bean is set, else the declared type, which is null for
		// descriptors that are not properties.
		if (bean != null)
		   return bean.getClass();
		else
		   return getPropertyType();
	}

	public Class getPropertyType()
	{
		if (descriptor instanceof PropertyDescriptor)
			return ((PropertyDescriptor) descriptor).getPropertyType();
		else
        {
			return null;
        }
	}
	
	public boolean isIndexed()
	{
		return false;
	}
	
	public String getName()
	{
		if (parent == null)
		{
			Object id = null;
			if (bean instanceof PropertyAccessor)
			{
				id = ((PropertyAccessor) bean).getProp("name");
			}
            if (id == null)
                return ClassHelper.getShortClassName(bean.getClass());
			else
				return id.toString();
		} else
			return descriptor.getName();
	}

    public final FeatureDescriptor getDescriptor()
    {
        return descriptor;
    }
    
	/**
	 * Represents the node with its name.
	 */
	public String toString()
	{
		return getName();
	}

	/**
	 * @return the bean of the property
	 */
	public final Object getBean()
	{
		return bean;
	}

	public final Object refreshValue(boolean undolog)
	{
		// Re-reads only for a child that has a live parent bean and a property descriptor. The
		// bean is replaced, and onChange runs, only for a non-null value that differs. A property
		// that became null keeps its old bean.
		if (parent == null || parent.bean == null || (! (descriptor instanceof PropertyDescriptor)))
			return bean;
		Object newBean = readValue();
		if (newBean != bean && newBean != null && ! newBean.equals(bean))
		{
			bean = newBean;
			onChange();
		}
		return bean;
	}
	
	protected Object readValue()
	{
		// get current value
		Object newBean = null;
		// Calls the getter on the parent bean. Any failure is reported and printed, and yields
		// null.
		try
		{
			Method rm = ((PropertyDescriptor) descriptor).getReadMethod();
            newBean = rm.invoke(parent.bean, null);
		} catch (Exception e)
		{
			reportError(messages.getString("when checking the object''s value, caught {1}"),
					e.getMessage(), this);
			e.printStackTrace();
		}
		return newBean;
	}
		
	public Comparable getSortKey()
	{
	    return getName();
	}
	
	public List getChildren()
	{
	    return null;
	}
	
	public void onValueSet(Object value)
	{
	}

	/** Sets the index that names this node inside its container. */
	public final void setIndex(Integer index)
	{
		onValueSet(index);
	}

	public BeanNode getChild(int i)
	{
		return null;
	}

	public int getChildCount()
	{
		return 0;
	}

	public final BeanNode getParent()
	{
		return parent;
	}

	public final BeanNode getByPath(TreePath path)
	{
		// The path is relative: its first element names a child of this node, not this node
		// itself.
		Object c[] = path.getPath();
		BeanNode current = this;
		for (int i = 0;
			 i < c.length;
			 i++)
		{
			String name = c[i].toString();
			current = current.findChild(name);
			if (current == null)
			{
				reportError("object has no property of name \"{1}\".",
						name, this);
				return null;
			}
		}
		return current;
	}		

	/**
	 * Finds the node at a dot separated path; a null path is this node.
	 */
	public final BeanNode getByPath(String path)
	{
		return path == null ? this : findChild(path);
	}

	/**
	 * Replacement of getChild, for nested objects.
	 * Accepts dot separated paths.
	 */
	public final BeanNode findChild(String name)
	{
		int d;
		
		BeanNode parent = this;
		// Resolves one dot segment per pass. For "a.b.c" it matches child a, then a's child b,
		// then b's child c. The first child whose name matches wins, and an unmatched segment at
		// any level gives null.
		search_node:
		while (true)
		{
			String nodePath = null;
			String remainder = null;
			if ((d = name.indexOf('.')) == -1)
			{
				nodePath = name;
			} else
			{
				nodePath = name.substring(0, d);
				remainder = name.substring(d + 1);
			}
			for (int i = 0; i < parent.getChildCount(); i++)
			{
				BeanNode child = parent.getChild(i);
				if (child.getName() != null)
				if (child.getName().equals(nodePath))
				{
					if (remainder != null)
					{
						name = remainder;
						parent = child;
						continue search_node;
					}
					return child;
				}
			}
			return null;
		}
	}

	/**
	 * The depth of the BeanNode in the tree.
	 */
	public final int getDepth()
	{
		// The root is depth 0 and its children are depth 1.
		if (parent != null)
		{
			return parent.getDepth() + 1;
		} else
			return 0;
	}

	/**
     *
     * @return Recursively descend to root from this node.
     */
	public final TreePath getTreePath()
	{
        // The path starts at the root and ends with this node.
        if (parent == null)
        {
            return new TreePath(this);
        } else
        {
            TreePath pp = parent.getTreePath();
            return pp.pathByAddingChild(this);
        }
	}

	
	/*
	 *		ÿÿÿ////// ================================
	 *		ÿÿÿ////// NODE MANIPULATION
	 *		ÿÿÿ//////
	 */

    /**
     * For a value change (changeType 1), sets the bean and notifies the change listeners.
     * Then fires a DeepPropertyChangeEvent to every ancestor bean that is
     * Inspectable or a DeepPropertyChangeListener.
     */
    public void fireChange(String propertyName, Object newValue, Object oldValue, int changeType)
    {
        boolean layout = false; // update also the structure

        // 1: the value of the property changed
        if (changeType == 1)
        {
            // The bean is only replaced for a different reference, but onChange and the listeners
            // run even when the value is the same.
            if (bean != newValue)
            {
                bean = newValue;
            }
            onChange();

            for (int i = 0; i < children.size(); i++)
            {
                BeanChangeListener listener = (BeanChangeListener) children.get(i);
                listener.beanChanged(this, changeType, newValue, oldValue);
            }
        } else
        {
            // Any type other than 1 counts as a structure change. The bean and listeners are left
            // untouched, and the property name is appended to each event path.
            layout = true;
        }

        // For a tree R/A/N changing on N, A gets path [N] with the given name, then R gets path
        // [A, N] with A's name.
        String parentPropertyName = propertyName;
        Object[] prettyPath = getTreePath().getPath();
        int i = prettyPath.length - 1; //prettyPath[i] is this node
        TreePath path = getTreePath().getParentPath(); // path to the parent node
        while (path != null)
        {
            BeanNode bn = (BeanNode) path.getLastPathComponent();
            if (bn.bean != null && (bn.bean instanceof Inspectable || bn.bean instanceof DeepPropertyChangeListener))
            {
                TreePath treePath = new TreePath(prettyPath[i]);
                for (int j = i + 1; j < prettyPath.length; j++)
                {
                    treePath = treePath.pathByAddingChild(prettyPath[j]);
                }

                if (layout)
                {
                    treePath = treePath.pathByAddingChild(propertyName);
                }
                DeepPropertyChangeEvent pce = new DeepPropertyChangeEvent
                    (bn, parentPropertyName, oldValue, newValue, treePath, changeType);

                // An Inspectable ancestor redistributes the event to its own listeners. It takes
                // precedence over being a listener itself.
                if (bn.bean instanceof Inspectable)
                    ((Inspectable) bn.bean).fireDeepPropertyChange(pce);
                else
                    ((DeepPropertyChangeListener) bn.bean).deepPropertyChanged(pce);
            }
            // This ancestor's name becomes the property name seen by the next ancestor up.
            parentPropertyName = bn.descriptor.getName();

            i--;
            path = path.getParentPath();
        }
    }

	abstract public void configureComponent(Component c);

	public abstract Component createEditorComponent
		(String s, int ms, Component oldComponent, EditorContext context);

	void onChange()
	{
	}

	/**
	 * Writes the new value of the event into the parent bean,
	 * re-reads it and notifies the change.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Root nodes ignore the event. For children the descriptor must be a PropertyDescriptor
		// with a setter. On a setter failure the exception is printed, the bean is left as it was
		// and no change fires.
		Object newValue = evt.getNewValue();
        Object _oldBean = bean;
        
		if (parent != null)
		{
			Method wm = ((PropertyDescriptor) descriptor).getWriteMethod();
			try
			{
				wm.invoke(parent.bean, new Object[] { newValue });
                // this fixes possible inconsistencies between entered values
                // and what properties are bound to
				bean = readValue();
                newValue = bean;
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
				return;
			} catch (InvocationTargetException e)
			{
				System.err.println("Exception " + e.getMessage() + " while calling " + wm.getName()
                    + "(" + ((newValue == null) ? "null" : newValue.getClass().getName()) + ")");
				e.getTargetException().printStackTrace();
				return;
            } catch (IllegalArgumentException e)
            {
                System.err.println("Exception " + e.getMessage() + " while calling "
                    + parent.bean.getClass().getName() + "." + wm.getName()
                    + "(" + ((newValue == null) ? "null" : newValue.getClass().getName()) + ")");
                e.printStackTrace();
                return;
            }
            this.fireChange(getName(),
						newValue,
						_oldBean,
						1);
		}
	}

	/**
	 * Re-reads the value from the parent bean and notifies the change,
	 * using the old value of the event (or the current bean) as previous value.
	 * 
	 * @param evt - the event that occurred.
	 */
	public final void syncFromBean(PropertyChangeEvent evt)
	{
		Object newValue = evt.getNewValue();
		// The old value is taken from the event, or from the current bean when the event carries
		// null. Nothing happens at the root.
		Object _oldBean = (evt.getOldValue() == null) ? bean : evt.getOldValue();
		if (parent != null)
		{
			bean = readValue();
			newValue = bean;
            this.fireChange(getName(),
					newValue,
					_oldBean,
					1);
		}
	}
		
    	
	public final void setByPath(TreePath path, Object value)
	{
		// The path is relative to this node, as in getByPath. A missing element is reported and
		// nothing is set.
		Object c[] = path.getPath();
		BeanNode last = this;
		for (int i = 0;
			 i < c.length;
			 i++)
		{
			String name = c[i].toString();
			last = last.findChild(name);
			if (last == null)
			{
				reportError("object has no property of name \"{1}\".",
						name, this);
				return;
			}
		}
		last.setValue(value);
	}

	public final void setByName(String name, Object value)
	{
		BeanNode node = findChild(name);
		if (node == null)
		{
			reportError("object has no property of name \"{1}\".",
					name, this);
			return;
		}
		node.setValue(value);
	}
	
	public final void setValue(Object value)
	{
		// Goes through propertyChange, so the value passes through the setter and the listeners,
		// with the current bean as the old value.
		propertyChange(new PropertyChangeEvent(this, getName(), bean, value));
	}

	public void addAttribute(String name, Object value)
	{
		System.err.println("Error: trying to add attribute " + name + " to "
		+ getName() + "(" + getValueType().getName() + ")");
	}

	public void removeAttribute(String name)
	{
		System.err.println("Error: trying to remove attribute " + name + " to "
		+ getName() + "(" + getValueType().getName() + ")");
	}

	public final Object copy()
	{
		Object newBean = null;

		// Copies deeply by writing this node as text and parsing it back. Output of zero length
		// gives null, and an IO failure is reported and gives null.
		try
		{
			CharArrayWriter writer = new CharArrayWriter();
			PrintWriter p = new PrintWriter(writer);

            // prepare the serializer
            org.zennenor.util.beans.io.BeanWriter serializer = new org.zennenor.util.beans.io.BeanWriter(p);
            // write the object to the stream
            serializer.writeBean(this);
            // Closed before the size check so everything written is in the buffer.
            p.close();
            if (writer.size() == 0)
                return null; 
			java.io.Reader r = new CharArrayReader(writer.toCharArray());
            org.zennenor.util.beans.io.PropertiesParser parser = new org.zennenor.util.beans.io.PropertiesParser(r, null);
            newBean = parser.readBean(this);
            r.close();
            writer.close();

		} catch (IOException ioee)
		{
			reportError("could not duplicate object.", "", this);
		}
		return newBean;
	}
	
	public final void copyPropertiesFrom(Object bean)
	{
		// For each child of this node, a copy of its value is written into the same-named property
		// of the given bean. This only happens when that property's type accepts the child's type,
		// and copies that come back null are skipped.
		BeanNode src = createNode(null, null, bean);
		for (int i = 0; i < getChildCount(); i++)
		{
			BeanNode dest = getChild(i);
			BeanNode srcProperty = src.findChild(dest.getName());
			if (srcProperty != null)
			{
				if (srcProperty.getValueType().isAssignableFrom(dest.getValueType()))
				{
					Object destValue = dest.copy();
					if (destValue != null)
						srcProperty.setValue(destValue);
				}
			}
		}
	}

	public boolean hasParent(String mode, int ms)
	{
		// The arguments are ignored; any node other than the root answers true.
		if (parent != null)
			return true;
		else
			return false;
	}

    /**
     * Add a listener to change notification of this component and its subtree.
     */
    public final void addChangeListener(BeanChangeListener listener)
    {
        // Listeners are held in the children list and called, in order, from fireChange.
        children.add(listener);
    }

    /**
     * Remove a listener from change notification of this component and its subtree.
     */
    public final void removeChangeListener(BeanChangeListener listener)
    {
        children.remove(listener);
    }

    /*
	 *		ÿÿÿ////// ================================
	 *		ÿÿÿ////// USER NOTIFICATION : ERROR REPORT
	 *		ÿÿÿ//////
	 */
	
	static public void reportError(String err, Object p, BeanNode context)
    {
        reportErrorWithArgs(err, new Object[] { p }, context);
    }
        
	static public void reportErrorWithArgs(String _err, Object[] p, BeanNode context)
	{
		// Slot {0} holds the context's tree path, or the "Invalid Bean" message. Each p[i] becomes
		// {i+1}, so messages start their own arguments at {1}.
		Object a[] = new Object[p.length + 1];
		if (context != null)
			a[0] = context.getTreePath().toString();
		else
			a[0] = messages.getString("Invalid Bean");
		for (int i = 0; i < p.length; i++)
		{
			a[i + 1] = p[i];
		}
		String err = messages.getString("Error in {0}: ") + _err;
		System.err.println(java.text.MessageFormat.format(err, a));
	}
}
