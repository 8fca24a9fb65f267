package org.zennenor.util.actions;

import javax.swing.AbstractAction;

import org.zennenor.util.HighCContext;
import org.zennenor.util.PropertyContainer;

/**
 * Base Action that looks up its parameters in a PropertyContainer or, without one, in the global
 * preferences.
 */
@SuppressWarnings ("serial")
public abstract
class ContextAction extends AbstractAction
{
    protected PropertyContainer context = null;

    public
    ContextAction ()
    {
	// Name and context may both be null. A null context means parameters come from preferences.
	this (null, null);
    }

    public
    ContextAction (String name)
    {
	this (name, null);
    }

    public
    ContextAction (PropertyContainer context)
    {
	this (null, context);
    }

    public
    ContextAction (String name, PropertyContainer context)
    {
	super (name);

	this.context = context;
    }

    /**
    * Return the number of parameters this Action needs to be executed. The
    * default implementation returns 0. Override this method to let the
    * caller know that the Action has <em>features</em> it depends on.
    */
    public
    int getParameterCount ()
    {
	return 0;
    }

    /**
    * Return the name of the specified parameter. The default returns null.
    *
    * @param number must be in the range 0..getParameterCount()-1.
    */
    public
    String getParameterName (int number)
    {
        return null;
    }

    /**
    * Return the type of the specified parameter. The default implementation
    * returns Object.class.
    *
    * @param number must be in the range 0..getParameterCount()-1.
    */
    public
    Class getParameterType (int number)
    {
        return Object.class;
    }

    /**
    * Return the value that the Action requires. The default implementation
    * consults the context.
    */
    public
    Object getParameter (String name)
    {
        // The untyped lookup is the typed one with Object.class.
        return getParameter (name, Object.class);
    }

    /**
    * Return the value that the Action requires. The default implementation
    * consults the context.
    */
    public
    Object getParameter (String name, Class type)
    {
        // Lookup order: an explicit context wins. With no context the HighCContext preference is
        // used, and with neither the result is null. A context set later through setContext takes
        // over all following lookups.
        if (context == null) {
	    if (HighCContext.getInstance() != null) {
		return HighCContext.getInstance ().getPreference (name, type);
	    } else {
		return null;
	    }
        } else {
            return context.getValue (name, type);
        }
    }

    public
    PropertyContainer context ()
    {
        return this.context;
    }

    public
    void setContext (PropertyContainer context)
    {
        this.context = context;
    }
}
