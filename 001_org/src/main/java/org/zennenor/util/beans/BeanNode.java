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
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.EditorLoader;
import org.zennenor.util.HighCContext;
import org.zennenor.util.PropertyHolder;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.beans.io.BeanReader;
import org.zennenor.util.beans.io.BeanWriter;

/**
 * Abstract tree node wrapping an object, or a property of its parent's object. A null parent marks
 * the root. create picks the concrete subclass.
 */
public abstract class BeanNode implements PropertyChangeListener {
    protected BeanNode parent = null;
    protected FeatureDescriptor descriptor;
    protected Object value;
    protected List listeners = new ArrayList();
    private static ResourceBundle bundle =
            HighCContext.getBundle(
                    BeanNode.class);

    /**
     * Constructs a bean's node 
     */

    public BeanNode(BeanNode parent, FeatureDescriptor info, Object o) {
        this.descriptor = info;
        this.value = o;
        this.parent = parent;
        // Only a root built without a descriptor introspects its own class. Child nodes keep the
        // descriptor they are given, possibly null.
        if (parent == null && this.descriptor == null && o != null) {
            this.descriptor = introspect(o.getClass());
        }
    }

    /**
     * introspects a bean and returns a FeatureDescriptor
     */

    protected static FeatureDescriptor introspect(Class cl) {
        BeanInfo bi;
        if ((bi = ResourceLocator.getBeanInfo(cl)) != null)
            return bi.getBeanDescriptor();
        else
            return null;
    }

    /**
     * creates a tree node from an object.
     */

    public static BeanNode forBean(Object value) {
        return create(null, null, value);
    }

    /**
     * creates a node of the kind fitting the type of the given object or property.
     */

    public static BeanNode create(BeanNode parent, FeatureDescriptor info, Object o) {
        Class cl;

        // The type comes from the value when there is one, otherwise from the declared property
        // type. A null value with no PropertyDescriptor cannot be typed, and no node is made.
        if (o != null)
            cl = o.getClass();
        else if (info != null && info instanceof PropertyDescriptor) {
            cl = ((PropertyDescriptor) info).getPropertyType();
        } else {
            reportError("cannot make a Bean for null object.", "", parent);
            return null;
        }
        // No child node is built under a node whose value is null.
        if (parent != null && parent.value == null) {
            reportError(
                    "when creating indexed bean for {1} ({2}): null objects are not properly interpreted for now.",
                    new Object[] {
                        parent.getName(), cl.getName()
                    },
                    parent);
            return null;
        }
        PropertyEditor ed;
        ed =
                parent == null || info == null
                        ? EditorLoader.findEditor(cl)
                        : EditorLoader.findEditor(parent.getBeanClass(), info.getName(), cl);
        // A found editor takes precedence over Map and List handling. Primitive types always get
        // an EditorBean, even when ed is null.
        if (ed != null || cl.isPrimitive()) {
            return new EditorBean(parent, info, o, ed);
        }

        // Maps are tested before lists.
        if (Map.class.isAssignableFrom(cl)) {
            FeatureDescriptor newInfo =
                    MappedBean.createDescriptor(info, (parent != null && parent.value != null) ? parent.value.getClass() : cl);
            if (newInfo == null) {
                reportError("when creating mapped bean for {1}", cl.getName(), parent);
                return null;
            }
            return new MappedBean(parent, newInfo, o);
        } else if (
                List.class.isAssignableFrom(cl)
                        || cl.isArray()) {
            FeatureDescriptor newInfo =
                    CollectionBean.createDescriptor(
                            info,
                            (parent != null && parent.value != null) ? parent.value.getClass() : cl);
            if (newInfo == null) {
                reportError("when creating indexed bean for {1}", cl.getName(), parent);
                return null;
            }
            return new CollectionBean(parent, newInfo, o);
        }

        // Every other type becomes a ContainerNode.
        return new ContainerNode(parent, info, o);
    }

    /**
     * clones an arbitrary object.
     */

    public static Object cloneBean(Object o) {
        BeanNode n;
        if ((n = create(null, null, o)) != null) {
            return n.copy();
        } else {
            // On failure the original object is returned rather than a copy.
            reportError("could not clone {1} by bean serialization.", o, null);
            return o;
        }
    }

    /**
     * mainly used within the viewer to get the class of objects to edit
     * @return the Class of the object represented by this node.
     */
    public final Class getBeanClass() {
        // For a null value this falls back on the declared property type. That is null when the
        // descriptor is not a PropertyDescriptor.
        if (value != null)
            return value.getClass();
        else
            return getPropertyType();
    }

    /**
     * @return the type of the property if the descriptor is a
     * PropertyDescriptor.
     */
    public Class getPropertyType() {
        if (descriptor instanceof PropertyDescriptor)
            return ((PropertyDescriptor) descriptor).getPropertyType();
        else
            return null;
    }
    
    /**
     *  any subtype should overload this method.
     */
    public boolean isContainer(){
        return false;
    }

    /**
     * @return the name of the property
     */
    public String getName() {
        if (parent == null) {
            Object name = null;
            if (value instanceof PropertyHolder) {
                name = ((PropertyHolder) value).getProp("name");
            }
            if (name == null) {
                return ResourceLocator.getShortClassName(value.getClass());
            } else {
                return name.toString();
            }
        } else {
            // Non-root nodes take their name from the descriptor, so it must be non-null here.
            return descriptor.getName();
        }
    }

    /**
     * the descriptor of the associated property.
     */

    public final FeatureDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * @return the name of the property
     */

    public String toString() {
        return getName();
    }

    /**
     * @return the value represented by this node
     */

    public final Object getValue() {
        return value;
    }

    /**
     * used to refresh property when property is updated.
     * updates value to correct val.
     */

    public final Object refresh(boolean silent) {
        // The value is reread only for a node with a parent whose value is non-null and with a
        // PropertyDescriptor. Otherwise the cached value is returned as is.
        if (!(parent == null
                || parent.value == null
                || !(descriptor instanceof PropertyDescriptor))) {
            Object newValue = readValue();
            if (newValue != value) {
                // A null read and an equal object both leave the cached instance in place.
                // onValueSet runs only when the value is actually replaced.
                if (newValue != null && !(newValue.equals(value))) {
                    this.value = newValue;
                    onValueSet();
                }
            }
        }
        return this.value;
    }

    protected Object readValue() {
        Object child = null;

        try {
            Method m = ((PropertyDescriptor) descriptor).getReadMethod();
            // The getter is called with no arguments. On any exception the error is reported and
            // null is returned.
            child = m.invoke(parent.value, null);
        } catch (Exception e) {
            reportError(
                    bundle.getString("when checking the object''s value, caught {1}"),
                    e.getMessage(),
                    this);
            e.printStackTrace();
        }
        return child;
    }
    
    /**
     * @return comparable default implementation uses getName().
     */
    public Comparable getComparable(){
        return (Comparable)getName();
    }
    /**
     * @return the list of child nodes.
     */
    public java.util.List getChildren() {
        return null;
    }

    /**
     * sets the value of the node and advertises listeners, as setAndNotify does. A
     * PropertyChangeEvent tells of a value already changed in place: nothing is written, the
     * value is reread and announced with the event's old value.
     */
    public void setValue(Object o) {
        if (o instanceof PropertyChangeEvent)
            updateFromBean((PropertyChangeEvent) o);
        else
            setAndNotify(o);
    }

    /**
     * @return a node at a given index or null if no such node exists
     */
    public BeanNode getChild(int i) {
        return null;
    }

    /**
     * @return the number of nodes children of this node
     */
    public int getChildCount() {
        return 0;
    }

    /**
     * @return the parent of this node
     */
    public final BeanNode getParent() {
        return parent;
    }

    /**
     * travels down the tree given a TreePath and returns the
     * node at TreePath(path) from original node.
     */
    public final BeanNode getDescendant(TreePath path) {
        // Path elements are matched by toString against child names, starting below this node. The
        // path must therefore not begin with this node itself.
        Object[] o = path.getPath();
        BeanNode n = this;
        for (int i = 0; i < o.length; i++) {
            String j = o[i].toString();
            n = n.getProperty(j);
            if (n == null) {
                reportError("object has no property of name \"{1}\".", j, this);
                return null;
            }
        }
        return n;
    }

    /**
     * @param s a path relative to the context node and separated by dots.
     * @return the node at the given path or null if path not found.
     */
    public final BeanNode getProperty(String s) {
        BeanNode older = this;
        while (true) {
            // The name is split at the first dot: "a.b.c" finds child "a", then looks up "b.c"
            // under it. A name containing a dot cannot be reached, and with duplicate names the
            // first child wins.
            int i = s.indexOf('.');
            String member;
            String s2 = null;
            if (i == -1) {
                member = s;
            } else {
                member = s.substring(0, i);
                s2 = s.substring(i + 1);
            }
            int j = 0;
            BeanNode npath = null;
            for (j = 0; j < older.getChildCount(); j++) {
                BeanNode n = older.getChild(j);
                if (n.getName() != null && n.getName().equals(member)) {
                    npath = n;
                    break;
                }
            }
            if (npath == null) {
                return null;
            }
            if (s2 != null) {
                s = s2;
                older = npath;
                continue;
            } else {
                return npath;
            }
        }
    }

    /**
     * @return the depth of the node in the tree. the root node depth is 0.
     */
    public final int getDepth() {
        if (parent != null) {
            return parent.getDepth() + 1;
        }
        return 0;
    }

    /**
     * @return a TreePath for the current node, resulting from
     * recursively previous invocations to parents' getPath.
     */
    public final TreePath getTreePath() {
        if (parent == null) {
            return new TreePath(this);
        } else {
            TreePath pathToParent = parent.getTreePath();
            return pathToParent.pathByAddingChild(this);
        }
    }

    /**
     * simply globally spreads event to the property's listeners.
     * @param name the name of the changed property
     * @param newValue the new value
     * @param oldValue the old value
     * @param event the kind of change; 1 for a value change of this node.
     */

    public void fireChange(String name, Object newValue, Object oldValue, int event) {
        boolean auto = false;
        // Mode 1 is a change of this node itself: the value is stored, onValueSet runs, and this
        // node's listeners are told. Any other mode is a change of a child property called name,
        // which is appended to the deep path.
        if (event == 1) {
            if (value != newValue)
                value = newValue;
            onValueSet();
            for (int i = 0; i < listeners.size(); i++)
                ((PropertyListener) listeners.get(i)).onChange(this, event, newValue, oldValue);
        } else {
            auto = true;
        }
        String childName = name;
        // o[0] is the root and o[o.length - 1] is this node. pointer tracks the position of the
        // current ancestor's child on that path.
        Object[] o = getTreePath().getPath();
        int pointer = o.length - 1;
        TreePath path = getTreePath().getParentPath();
        TreePath pathLeaf = null;
        // Ancestors are walked from the parent up to the root. Each one holding an Inspectable or
        // DeepPropertyListener gets a path from its own child down to this node. For root, a, b,
        // this: b gets [this], a gets [b, this], the root gets [a, b, this].
        while (path != null) {
            BeanNode n = (BeanNode) path.getLastPathComponent();
            if (n.value != null
                    && (n.value instanceof Inspectable
                            || n.value instanceof DeepPropertyListener)) {
                pathLeaf = new TreePath(o[pointer]);

                for (int i = pointer + 1; i < o.length; i++) {
                    pathLeaf = pathLeaf.pathByAddingChild(o[i]);
                }

                if (auto)
                    pathLeaf = pathLeaf.pathByAddingChild(name);

                TreePathEvent deepEvent =
                        new TreePathEvent(n, childName, oldValue, newValue, pathLeaf, event);

                if (n.value instanceof Inspectable)
                    ((Inspectable) n.value).fireDeepPropertyChange(deepEvent);
                else if (n.value instanceof DeepPropertyListener)
                    ((DeepPropertyListener) n.value).deepPropertyChanged(deepEvent);
            }
            // The next level up sees the name of its own child. Every ancestor visited, the root
            // included, needs a non-null descriptor here.
            childName = n.descriptor.getName();
            path = path.getParentPath();
            pointer--;
        }

    }

    void onValueSet() {
    }

    /**
     * modifies the node and advertises listeners of the actual's value change.
     */

    public void propertyChange(PropertyChangeEvent evt) {
        Object v = evt.getNewValue();
        Object last = this.value;
        if (parent != null) {
            // The setter is invoked on the parent's object, and the value is reread so the node
            // holds what the getter returns. If the write fails,
            // the error is printed and neither the node nor its listeners are changed.
            Method m = ((PropertyDescriptor) descriptor).getWriteMethod();
            try {
                m.invoke(parent.value, v);
                this.value = readValue();
                v = this.value;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            } catch (InvocationTargetException e) {
                System.err.println(
                        "Exception "
                                + e.getMessage()
                                + " while calling "
                                + m.getName()
                                + "("
                                + (v == null ? "null" : v.getClass().getName())
                                + ")");
                e.getTargetException().printStackTrace();
                return;
            } catch (IllegalArgumentException e) {
                System.err.println(
                        "Exception "
                                + e.getMessage()
                                + " while calling "
                                + parent.value.getClass().getName()
                                + "."
                                + m.getName()
                                + "("
                                + (v == null ? "null" : v.getClass().getName())
                                + ")");
                e.printStackTrace();
                return;
            }

            fireChange(getName(), v, last, 1);
        }
    }

    /**
     * updates value from the bean. Always advertises listeners.
     */

    final public void updateFromBean(PropertyChangeEvent evt) {
        Object v = evt.getNewValue();
        // The old value is taken from the event when it carries one, otherwise from the node.
        Object last = (evt.getOldValue() == null) ? value : evt.getOldValue();
        if (parent != null) {
            // The event's new value is not used; the value is reread from the bean.
            this.value = readValue();
            v = this.value;
            fireChange(getName(), v, last, 1);
        }
    }

    /**
     * sets the value of a node at the given TreePath.
     */

    public final void setByPath(TreePath path, Object val) {
        Object[] o = path.getPath();
        BeanNode n = this;
        // Path elements are relative to this node, matched as in getDescendant.
        for (int i = 0; i < o.length; i++) {
            String j = o[i].toString();
            n = n.getProperty(j);
            if (n == null) {
                reportError("object has no property of name \"{1}\".", j, this);
                return;
            }
        }
        n.setAndNotify(val);
    }

    /**
     * sets a property given its name and a Value.
     */
    public final void setProperty(String name, Object val) {
        BeanNode n = getProperty(name);
        if (n == null) {
            reportError("object has no property of name \"{1}\".", name, this);
            return;
        }
        n.setAndNotify(val);
    }

    /**
     * sets the value through propertyChange, which advertises listeners.
     */

    public final void setAndNotify(Object val) {
        // This goes through propertyChange, so a subclass override such as ElementBean's performs
        // the write. The base version does nothing for a root node.
        propertyChange(new PropertyChangeEvent(this, getName(), this.value, val));
    }

    /**
     * adds an attribute, partial implementation
     */
    public void addAttribute(String name, Object value) {
        System.err.println(
                "Error: trying to add attribute "
                        + name
                        + " to "
                        + getName()
                        + "("
                        + getBeanClass().getName()
                        + ")");
    }

    /**
     * removes an attribute
     */
    public void removeAttribute(String name) {
        System.err.println(
                "Error: trying to remove attribute "
                        + name
                        + " to "
                        + getName()
                        + "("
                        + getBeanClass().getName()
                        + ")");
    }

    /**
     * Returns a deep clone of the object represented by this node
     * using BeanSerialization.
     */

    /**
     * Gives this list node the listed values as its new value, in their order, through
     * setAndNotify, so the listeners (and the undo manager) see one change.
     */
    public void reorder(List items) {
        setAndNotify(new ArrayList(items));
    }

    public final Object copy() {
        Object g = null;
        try {
            CharArrayWriter cw = new CharArrayWriter();
            PrintWriter pw = new PrintWriter(cw);
            BeanWriter w = new BeanWriter(pw);
            w.writeBean(this);
            pw.close();
            // Empty output means nothing was written, and null is returned without reading.
            if (cw.size() == 0) {
                return null;
            }
            Reader r = new CharArrayReader(cw.toCharArray());
            BeanReader br = new BeanReader(r, null);
            g = br.readBean(this);
            r.close();
            cw.close();
        } catch (IOException e) {
            // On IOException the error is reported and null is returned.
            reportError("could not duplicate object.", "", this);
        }
        return g;
    }

    /**
     * sets the properties of the given object to copies of this node's
     * properties of the same name and of assignable types.
     */
    public final void copyPropertiesFrom(Object model) {
        // For each child of this node, the same-named property of model is set to a copy of that
        // child. Children are skipped when model has no such property, when its type cannot accept
        // the child's type, or when the copy is null.
        BeanNode m = create(null, null, model);
        for (int i = 0; i < getChildCount(); i++) {
            BeanNode n = getChild(i);
            BeanNode p = m.getProperty(n.getName());
            if (p == null) {
                continue;
            }
            Class c = p.getBeanClass();
            Class d = n.getBeanClass();
            if (!c.isAssignableFrom(d)) {
                continue;
            }
            Object nClone = n.copy();
            if (nClone != null)
                p.setAndNotify(nClone);
        }
    }

    /**
     * creates an appropriate editor for this node.
     */

    public abstract Component createEditor(
            String format,
            int flags,
            Component editor,
            DocumentWindow w);

    /**
     * sets inital (non persistent) configuration to the component.
     */

    public abstract void configureEditor(Component c);

    /**
     * tells whether the object is editable or not.
     */

    public boolean isEditable(String format, int flags) {

            // Only non-root nodes are editable.
            if (this.parent != null
                    )
                return true;
            else
                return false;

    }

    /**
     * registers a listener of this node's changes.
     */
    public final void addListener(PropertyListener l) {
        listeners.add(l);
    }

    /**
     * unregisters a listener of this node's changes.
     */
    public final void removeListener(PropertyListener l) {
        listeners.remove(l);
    }

    /**
     * utility metod for reporting errors within localyzed framework.
     */

    public static void reportError(String msg, Object param1, BeanNode self) {
        reportError(msg, new Object[] { param1 }, self);
    }

    /**
     * utility method for reporting errors within a localized framework.
     */

    public static void reportError(String msg, Object[] params, BeanNode self) {
        // Caller parameters shift up one place. {0} is always the node's tree path, or the
        // "Invalid Bean" text when there is no node, so messages refer to their own parameters
        // from {1}. Only the prefix is looked up in the bundle here; msg is used as given.
        Object[] newParams = new Object[params.length + 1];
        if (self != null)
            newParams[0] = self.getTreePath().toString();
        else
            newParams[0] = bundle.getString("Invalid Bean");
        for (int i = 0; i < params.length; i++)
            newParams[i + 1] = params[i];
        System.err.println(
                MessageFormat.format(bundle.getString("Error in {0}: ") + msg, newParams));
    }

    private static int counter = 0;

}
