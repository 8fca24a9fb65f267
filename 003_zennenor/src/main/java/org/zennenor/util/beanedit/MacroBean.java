/*
 * Wraps a Macro in an edit node and keeps it running. On construction, a non-null macro is
 * installed against the parent's bean node and registers this node for deep property changes. Each
 * later change re-executes it with the parent's and its own bean nodes. The node shows a localized
 * macro name and sits one level below its parent.
 */
package org.zennenor.util.beanedit;

import java.util.ResourceBundle;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;

/**
 * Edit node holding a Macro; the macro is executed whenever
 * one of its deep properties changes.
 */
final class MacroBean extends EditNode implements DeepPropertyChangeListener
{
    public MacroBean(NodeOwner table, BeanNode bean, EditNode parent, int pos)
    {
        super(table, bean, parent, pos);
        Macro m = (Macro) bean.getBean();
        if (m != null)
        {
            // Relies on parentNode having been set by the superclass constructor.
            m.install(this.parentNode.beanNode, table.getContext());
            m.addDeepPropertyChangeListener(this);
        }
    }

    public final void deepPropertyChanged(DeepPropertyChangeEvent event)
    {
        Macro m = (Macro) beanNode.getBean();
        if (m != null)
        {
            m.execute(parentNode.beanNode, beanNode);
        }
    }

    public final String toString()
    {
        Macro m = (Macro) beanNode.getBean();
        if (m == null)
        {
            // A null macro shows as an empty label.
            return "";
        }
        String name = m.getName();
        ResourceBundle bundle;
        if ((bundle = ClassHelper.getBundle(m.getClass())) != null)
        {
            // ResourceBundle.getString throws MissingResourceException if the bundle lacks the
            // macro's name.
            return bundle.getString(name);
        } else
        {
            return name;
        }
    }

    public final int getDepth()
    {
        return parentNode.getDepth() + 1;
    }
}
