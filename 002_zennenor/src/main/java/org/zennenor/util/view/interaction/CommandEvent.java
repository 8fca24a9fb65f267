/*
 * Event identified by a name, with an integer modifier mask that is UNKNOWN_MODIFIERS (-1) when
 * the two-argument constructor is used.
 */
package org.zennenor.util.view.interaction;

import java.util.EventObject;

public
class CommandEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	static public int UNKNOWN_MODIFIERS = -1;
    String nameEvent;
    int modifiers;
    
    public
    CommandEvent( String name, Object source )
    {
        this( name, source, UNKNOWN_MODIFIERS );
    }

    public
    CommandEvent( String name, Object source, int modifiers )
    {
        super( source );
        nameEvent = name;
        this.modifiers = modifiers;
    }

    public
    String getName() { return nameEvent; }

    /**
     * The name can still be changed after construction; the source and modifiers cannot.
     */
    public
    void setName( String name ) { nameEvent = name; }

    public
    int getModifiers() { return modifiers; }
}
