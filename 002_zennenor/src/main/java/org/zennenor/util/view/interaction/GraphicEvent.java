package org.zennenor.util.view.interaction;

import org.zennenor.util.view.Graphic;

/**
 * In addition to the name of the event, it also holds the associated shape.
 */
public
class GraphicEvent extends CommandEvent
{
	private static final long serialVersionUID = 1L;
	Graphic shapes;

    public
    GraphicEvent( Graphic shapes, Object source )
    {
        // Events built here are always named "Graphic"; subclasses pick their own name through the
        // protected constructor.
        this( "Graphic", shapes, source );
    }

    protected
    GraphicEvent( String name, Graphic shapes, Object source )
    {
        super( name, source );
        this.shapes = shapes;
    }

    public
    Graphic getGraphic() { return shapes; }
}
