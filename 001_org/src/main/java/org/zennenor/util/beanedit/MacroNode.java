/*
 * Tree row for a macro object named in the style's macro list, installed on the parent's bean when
 * the row is built. It re-runs the macro against that bean whenever the macro reports a deep
 * property change, and labels itself with the macro's localized name.
 */
package org.zennenor.util.beanedit;

import java.util.ResourceBundle;

import org.zennenor.util.ResourceLocator;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.TreePathEvent;

final class MacroNode extends BeanNode implements DeepPropertyListener
{

    public MacroNode(final BeanTreeTableModel model, final org.zennenor.util.beans.BeanNode bean,
            final BeanNode parent, final int depth)
    {
        super(model, bean, parent, depth);
        // The bean must be non-null here and its value either null or a Macro; the parent must
        // also be non-null for install.
        final Macro macro = (Macro) bean.getValue();
        if (macro != null)
        {
            macro.install(parent.getBean(), model.getListener());
            macro.addDeepPropertyChangeListener(this);
        }
    }

    public final void deepPropertyChanged(final TreePathEvent e)
    {
        final Macro macro = (Macro) bean.getValue();
        if (macro != null)
        {
            // Runs with the parent's bean as target and this macro's own bean node.
            macro.execute(parent.getBean(), bean);
        }
    }

    public final String toString()
    {
        final Macro macro = (Macro) bean.getValue();
        if (macro == null)
            return "";
        final String name = macro.getName();
        final ResourceBundle b = ResourceLocator.findBundle(macro.getClass());
        if (b != null)
            return b.getString(name);
        else
            return name;
    }

    public final int getLevel()
    {
        // Always one more than the parent's level; a macro row is never treated as the root.
        return parent.getLevel() + 1;
    }
}
