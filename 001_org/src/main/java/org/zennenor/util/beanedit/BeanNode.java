/*
 * Wraps a bean-model node as one row of a tree table, building its child rows and editor lazily
 * and keeping them in step with the bean's change callbacks. The first call to getChildCount,
 * getChild, isLeaf or getComponent runs ensureLoaded. That method reads the style settings and may
 * pick a default child, whose editor is shown in this row instead of as a child row. It then adds
 * the property children made by the model's createNode, adds the macro children named by the
 * style, and sorts the list. onChange patches that list and fires tree model events on the shared
 * model, and dispose tears the subtree down.
 */
package org.zennenor.util.beanedit;

import java.awt.Component;
import java.beans.FeatureDescriptor;
import java.beans.PropertyDescriptor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.tree.TreePath;

import org.zennenor.util.HighCContext;
import org.zennenor.util.PropertyHolder;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.beans.ContainerNode;
import org.zennenor.util.beans.CollectionBean;
import org.zennenor.util.beans.EditorBean;
import org.zennenor.util.beans.PropertyListener;

public class BeanNode implements PropertyListener
{

    /**
     * Localized messages, used here only for the error printed when a macro class cannot be
     * loaded.
     */
    private static ResourceBundle messages = HighCContext.getBundle(BeanNode.class);

    private BeanTreeTableModel model;
    public BeanNode parent;
    public org.zennenor.util.beans.BeanNode bean;
    /**
     * Property of the bean whose editor fills this row's value cell; when set, it is left out of
     * the children list.
     */
    private org.zennenor.util.beans.BeanNode defaultChild = null;
    /**
     * Null means not loaded yet, while an empty list means loaded with no children; ensureLoaded
     * and onChange both depend on that difference.
     */
    private List children = null;
    private Component component = null;

    private String defaultAttribute = null;

    /**
     * Set true in the constructor for the root; other nodes get it from the style in ensureLoaded,
     * and only when a style exists.
     */
    private boolean expanded = false;
    private String acceptedValues;

    /**
     * Supplied by the creator and passed on to isEditable and to macro children; it is not derived
     * from the parent chain the way getLevel is.
     */
    private int depth;

    public BeanNode(final BeanTreeTableModel model, final org.zennenor.util.beans.BeanNode bean,
            final BeanNode parent, final int depth)
    {
        this.depth = depth;
        this.bean = bean;
        // Registers for this bean's change callbacks, which arrive in onChange; dispose removes
        // the registration.
        if (this.bean != null)
            this.bean.addListener(this);
        this.parent = parent;
        if (this.parent == null)
        {
            expanded = true;
        }
        this.model = model;
    }

    public final int getDepth()
    {
        return depth;
    }

    private void ensureLoaded()
    {
        // Loads once; dispose and onChange set children back to null to force a reload on the next
        // access.
        if (children != null)
            return;
        // The list is created before the bean check, so a node without a bean reports zero
        // children rather than failing.
        children = new ArrayList();
        if (bean == null)
            return;
        final BeanTreeTableStyle style = model.getStyle();
        if (style != null)
        {
            defaultAttribute = style.getDefaultAttribute(bean);
            // The root stays expanded whatever the style says.
            expanded = parent == null || style.isExpanded(bean);
            acceptedValues = style.getAcceptedValues(bean);
        }
        // Cleared because a reload after onChange may choose a different default child or none at
        // all.
        defaultChild = null;
        addPropertyChildren();
        addMacroChildren();
        sortChildren();
    }

    private void addPropertyChildren()
    {
        BeanNode child;
        // A default child is only looked for when refresh(true) returns non-null and the bean is
        // not editable itself under acceptedValues and depth.
        if (bean.refresh(true) != null && !bean.isEditable(acceptedValues, depth))
        {
            String dp = defaultAttribute;
            // The style's default attribute takes precedence; a container's own default property
            // name is used only when that attribute is null or empty.
            if (dp == null || dp.length() == 0)
                if (bean instanceof ContainerNode)
                    dp = ((ContainerNode) bean).getDefaultPropertyName();
            if (dp != null)
            {
                defaultChild = bean.getProperty(dp);
                final BeanTreeTableStyle style = model.getStyle();
                // The candidate is dropped, and so listed as an ordinary child, when the style
                // places it deeper than the model's max depth or it is not an EditorBean.
                if (defaultChild != null)
                    if ((style != null && style.getLevel(defaultChild) > model.getMaxDepth())
                            || !(defaultChild instanceof EditorBean))
                        defaultChild = null;
            }
        }
        for (int i = 0; i < bean.getChildCount(); i++)
        {
            // Identity check, so the default child is shown only once, in this row's editor.
            if (bean.getChild(i) == defaultChild)
                continue;
            // ignore null
            child = model.createNode(bean.getChild(i), this);
            // createNode may return null, and such children are left out, so the row count can be
            // lower than bean.getChildCount().
            if (child != null)
                children.add(child);
        }
    }

    private void addMacroChildren()
    {
        BeanTreeTableStyle style = model.getStyle();
        if (style == null)
            return;
        // Comma-separated class names; each is loaded, created with a single null argument,
        // wrapped by forBean and added as a MacroNode.
        String macros = style.getMacros(bean);
        if (macros == null)
            return;
        StringTokenizer st = new StringTokenizer(macros, ",");
        while (st.hasMoreTokens())
        {
            String next = st.nextToken();
            try
            {
                Class cls = ResourceLocator.loadClass(next);
                org.zennenor.util.beans.BeanNode childBean = null;
                Object child = ResourceLocator.createInstance(cls, (Object) null);
                if (child != null)
                {
                    childBean = org.zennenor.util.beans.BeanNode.forBean(child);
                }
                if (childBean != null)
                {
                    style = model.getStyle();
                    // Macros deeper than the max depth are skipped; an added macro gets this
                    // node's depth, not depth + 1.
                    if (style == null || style.getLevel(childBean) <= model.getMaxDepth()) children.add(new MacroNode(model, childBean, this, depth));
                }
            } catch (Exception e)
            {
                // A failure on one class is printed and the loop goes on with the next name.
                System.err.println(MessageFormat.format(messages.getString("Could not find macro class: {0}"), next));
                e.printStackTrace();
            }
        }
    }

    private void sortChildren()
    {
        // Nothing to order with zero or one child.
        if (children.size() <= 1)
            return;

        final BeanTreeTableStyle style = model.getStyle();
        final String childOrder = style == null ? null : style.getChildOrder(bean);
        Comparator comparator;
        // An explicit order is used only when the bean has a value and the style gives a non-empty
        // order; for example "name size" yields {"name", "size"} for OrderComparator, and
        // otherwise ValueComparator sorts.
        if (bean.getValue() != null && childOrder != null && childOrder.length() != 0)
        {
            final StringTokenizer st = new StringTokenizer(childOrder);
            final String[] temp = new String[st.countTokens()];
            int index = 0;
            while (st.hasMoreTokens())
            {
                temp[index++] = st.nextToken();
            }
            comparator = new OrderComparator(temp);
        }
        else
            comparator = new ValueComparator(this);
        Collections.sort(children, comparator);
    }

    public final org.zennenor.util.beans.BeanNode getBean()
    {
        return bean;
    }

    public final String getName()
    {
        if (bean == null)
            return "";
        // A macro row takes its name from the macro object rather than from the bean node.
        if (bean.getValue() instanceof Macro)
            return ((Macro) bean.getValue()).getName();
        return bean.getName();
    }

    public String toString()
    {
        // A root whose value is a PropertyHolder shows its "name" property when that is set.
        if (parent == null && bean != null
                && bean.getValue() instanceof PropertyHolder)
        {
            final Object value = ((PropertyHolder) bean.getValue()).getProp("name");
            if (value != null)
                return value.toString();
        }
        final String name = getName();
        if (name == null || name.length() == 0)
            return "";
        // A name like "3", such as a list index, parses as an integer and is shown untranslated;
        // "3d" fails to parse and goes on to the bundle lookup.
        if (name.charAt(0) >= '0' && name.charAt(0) <= '9')
        {
            try
            {
                Integer.parseInt(name);
                return name;
            } catch (Exception e)
            {
            }
        }
        if (bean != null && bean.getParent() != null)
        {
            Class cls = bean.getParent().getBeanClass();
            // For an element of a collection bean, the bundle comes from the class that owns the
            // collection (the grandparent) when one exists.
            if (bean.getParent() instanceof CollectionBean)
            {
                if (bean.getParent().getParent() != null)
                {
                    cls = bean.getParent().getParent().getBeanClass();
                }
            }
            final ResourceBundle b = ResourceLocator.findBundle(cls);
            if (b != null)
                return b.getString(name);
        }
        else
            if (bean != null)
            {
                BeanNode node = this;
                // A bean with no parent bean is localized from its own class only when this row is
                // the tree root; otherwise the raw name is returned.
                if (node.parent == null)
                {
                    final ResourceBundle b = ResourceLocator.findBundle(bean.getBeanClass());
                    if (b != null)
                        return b.getString(name);
                }
            }
        return name;
    }

    // lazily creates the editor of the default child or of this node's bean
    public final Component getComponent()
    {
        // Must come first, since defaultChild is only chosen during loading.
        ensureLoaded();
        if (component == null)
        {
            if (defaultChild != null)
            {
                final FeatureDescriptor desc = defaultChild.getDescriptor();
                if (desc != null && desc instanceof PropertyDescriptor)
                {
                    final BeanTreeTableStyle style = model.getStyle();
                    // The default child's editor uses the style's accepted values for that child,
                    // not this node's acceptedValues.
                    component = defaultChild.createEditor(style == null ? null
                            : style.getAcceptedValues(defaultChild),
                            model.getMaxDepth(), model.getComponent(),
                            model.getListener());
                }
            }
            else
            {
                // The root and beanless rows have no editor; null is returned without caching, so
                // later calls check again.
                if (bean == null || parent == null)
                    return null;
                final FeatureDescriptor desc = bean.getDescriptor();
                // Only beans described by a PropertyDescriptor get an editor; otherwise component
                // stays null and creation is tried again on the next call.
                if (desc != null && desc instanceof PropertyDescriptor)
                    component = bean.createEditor(acceptedValues,
                            model.getMaxDepth(), model.getComponent(),
                            model.getListener());
            }
        }
        return component;
    }

    /**
     * Tears down depth first, hands any editor to the configureEditor of the bean that created it,
     * then detaches and drops the bean, after which the node reports no name and no children.
     */
    public final void dispose()
    {
        if (children != null)
        {
            for (int index = 0; index < children.size(); index++)
            {
                ((BeanNode) children.get(index)).dispose();
            }
        }
        if (component != null)
        {
            if (defaultChild != null)
                defaultChild.configureEditor(component);
            else
                if (bean != null)
                    bean.configureEditor(component);
        }
        if (bean != null)
        {
            bean.removeListener(this);
            bean = null;
        }
        defaultChild = null;
        children = null;
        component = null;
    }

    public final int getChildCount()
    {
        ensureLoaded();
        return children.size();
    }

    public final BeanNode getChild(final int arg0)
    {
        ensureLoaded();
        // The index must lie in 0..getChildCount()-1; ArrayList.get throws otherwise.
        return (BeanNode) children.get(arg0);
    }

    public final boolean isLeaf()
    {
        if (bean == null)
            return true;
        // Forces loading, so asking whether a row is a leaf builds its children.
        final int count = getChildCount();

        if (count == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Counts ancestors: the root is 0 and a grandchild is 2. MacroNode overrides this.
     */
    public int getLevel()
    {
        if (parent != null)
            return parent.getLevel() + 1;
        return 0;
    }

    /**
     * Built recursively from the root down, for use in model events.
     */
    public final TreePath getTreePath()
    {
        if (parent == null)
            return new TreePath(this);
        final TreePath path = parent.getTreePath();
        return path.pathByAddingChild(this);
    }

    public final boolean isExpanded()
    {
        return expanded;
    }

    public final void onValueChanged()
    {
        model.valueForPathChanged(getTreePath(), this);
    }

    /**
     * changeType 2 inserts a row and 3 removes one; any other value either refreshes this row or
     * replaces its bean.
     */
    public final void onChange(final org.zennenor.util.beans.BeanNode node, final int changeType,
            final Object oldObject, final Object newObject)
    {
        // 2: a child was added
        if (changeType == 2)
        {
            // Children not loaded yet include the new child when they are loaded.
            if (children == null)
            {
                // Loading already picks up the new child, so no insert event is fired in this
                // case.
                ensureLoaded();
                return;
            }
            // The new row is appended without re-sorting, so the index reported in the event is
            // the last position.
            final BeanNode node2 = model.createNode(node, this);
            if (node2 != null)
            {
                children.add(node2);
                final Object[] ch = new Object[1];
                ch[0] = node2;
                final int[] index = new int[1];
                index[0] = children.size() - 1;
                model.fireTreeNodesInserted(this, getTreePath().getPath(),
                        index, ch);
            }
        }
        else
            // 3: a child was removed
            if (changeType == 3)
            {
                // The removed row is matched by name, not identity; only the first row with that
                // name is taken.
                final String name = node.getName();
                BeanNode temp = null;
                BeanNode node2 = this;
                node2.ensureLoaded();
                if (node2.defaultChild != null
                        && name.equals(node2.defaultChild.getName()))
                    temp = node2;
                else
                {
                    for (int i = 0; i < node2.getChildCount(); i++)
                    {
                        final BeanNode node5 = node2.getChild(i);
                        if (node5.getName().equals(name))
                        {
                            temp = node5;
                            break;
                        }
                    }
                }
                node2 = temp;
                final Object[] ch = new Object[1];
                ch[0] = node2;
                final int[] index = new int[1];
                BeanNode node3 = node2;
                BeanNode node4 = this;
                node4.ensureLoaded();
                int j_ = -1;
                // Finds the matched row's position by identity, giving the index for the removal
                // event.
                for (int j = 0; j < node4.getChildCount(); j++)
                {
                    if (node4.getChild(j) == node3)
                    {
                        j_ = j;
                        break;
                    }
                }
                index[0] = j_;
                // The row leaves the list before listeners are told and is disposed only after the
                // event has been fired.
                if (index[0] >= 0)
                {
                    children.remove(index[0]);
                    model.fireTreeNodesRemoved(this, getTreePath().getPath(),
                            index, ch);
                    node3.dispose();
                }
                else
                    System.err.println("Error: could not remove "
                            + node.getName() + " from " + getName());
            }
            else
                if (oldObject != null && newObject != null
                        && oldObject.getClass() == newObject.getClass()
                        && node.isContainer())
                {
                    model.valueForPathChanged(getTreePath(), this);
                }
                else
                { // re-assigned object
                    // A different bean node: dispose clears bean to null, so the new bean is
                    // assigned and listened to afterwards.
                    if (bean != node)
                    {
                        dispose();
                        bean = node;
                        if (bean != null)
                            bean.addListener(this);
                    }
                    else
                    {
                        // Same bean: drops children, default child and editor as dispose does, but
                        // keeps the bean and its listener so the next access reloads.
                        if (children != null)
                        {
                            for (int index = 0; index < children.size(); index++)
                            {
                                ((BeanNode) children.get(index)).dispose();
                            }
                        }
                        if (component != null)
                        {
                            if (defaultChild != null)
                                defaultChild.configureEditor(component);
                            else
                                if (bean != null)
                                    bean.configureEditor(component);
                        }
                        children = null;
                        defaultChild = null;
                        component = null;
                    }
                    // Null children mark a whole-subtree change;
                    // BeanTreeCustomizer.updateFromEvent uses that to reschedule expansion of this
                    // node.
                    model.fireTreeStructureChanged(this, getTreePath().getPath(),
                            null, null);
                }
    }

}
