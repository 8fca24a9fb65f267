/*
 * Gives macro subclasses a cursor, ctx, over a Bean tree: with() moves it to a root or down to a
 * named child, and set, add, remove and get act on the bean under it. Each operation silently does
 * nothing while ctx or the name is null, so a macro must call with(root, name) before any other
 * call takes effect.
 */
package org.zennenor.util.beanedit;

import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DefaultInspectable;

public abstract class AbstractMacro extends DefaultInspectable
    implements Macro
{
    Bean ctx = null;

    // methods to be called in a macro.

    /**
     * Relative context within macro.
     */
    protected void with(String name)
    {
        if (name == null || ctx == null)
            return;
        ctx = ctx.getChild(name);
    }

    /**
     * Absolute context within macro.
     */
    protected void with(Bean root, String name)
    {
        // A null root keeps the current context, so with(null, name) behaves like the relative
        // form.
        if (root != null)
            ctx = root;
        with(name);
    }

    protected void set(String name, Object value)
    {

        if (ctx == null || name == null)
            return;
        Bean child = ctx.getChild(name);
        // Only an existing child is set; an unknown name is ignored.
        if (child != null)
            child.setValue(value);
    }

    protected void add(String name, Object value)
    {
        if (ctx == null || name == null)
            return;
        ctx.addValue(name, value);
    }

    protected void remove(String name)
    {
        if (ctx == null || name == null)
            return;
        ctx.removeValue(name);
    }

    /**
     * Access to the bean in context.
     */
    protected Bean get()
    {
        return ctx;
    }

    /**
     * Access to any named bean.
     */
    protected Bean get(String name)
    {
        if (ctx == null)
            return null;
        return ctx.getChild(name);
    }
}
