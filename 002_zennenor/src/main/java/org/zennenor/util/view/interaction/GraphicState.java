package org.zennenor.util.view.interaction;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.View;

/**
 * A State bound to a view, able to change the view's cursor while entered.
 */
public
class GraphicState extends State
{
	Cursor oldCursor;
	
	static
    protected
    String getShortName( String name )
    {
        // With no dot, lastIndexOf gives -1 and the whole name is kept; "a.b.C" gives "C".
        int idx = name.lastIndexOf( '.' );

        return name.substring( idx + 1 );
    }

    public
    GraphicState( String name )
    {
        super( name );
    }
    
    public
    View getView()
    {
        Interactor iact = interactor();
        if( iact != null )
            return iact.getView();
        else
            return null;
    }
    
    public
    void repaint()
    {
    	View view = getView();
    	if( view != null )
    		view.repaint();
    }

    // delegate to the interactor
    public
    Point2D toViewingSpace( Point2D e )
    { return interactor().toViewingSpace( e ); }

    /**
     * @return the root state if it is an interactor, otherwise the interactor
     *         of the current graphic context's view, or null
     */
    public
    Interactor interactor()
    {
        // A root that is itself an Interactor takes precedence over the view of the current
        // graphic context.
        State root = root();
        if( root instanceof Interactor )
            return (Interactor)root;
        GraphicContext ctx = GraphicContext.get();
        if( ctx == null )
            return null;
        if( ctx.getView() == null )
            return null;
        return ctx.getView().getInteractor();
    }

    public
    void visit( GraphicVisitor s )
    {}
	
    public
    String getHints() 
    { return null; }

	/**
     * Override this method if this node uses a particular cursor.
     * @return null if not applicable to this node
     */
    public 
    Cursor getCursor() 
    { return null; }

    /**
     * The cursor is saved only when this state has a cursor and a view exists, and leave restores
     * it only in that case.
     */
    public
    void enter( Transition t, EventObject ev )
    {
    	super.enter( t, ev );
    	// the cursor is not changed if no view can be found
    	Cursor c = getCursor();
    	if( c != null )
    	{
    		if( getView() != null )
    		{
    			// Entering an entered state again keeps the cursor saved the first time.
    			if( oldCursor == null )
    				oldCursor = getView().getCursor();
    			getView().setCursor( c );
    		}
    	}
    	else
    		oldCursor = null;
    }
    
    public
    void leave( Transition t, EventObject ev )
    {
    	if( oldCursor != null  && getView() != null)
    		getView().setCursor( oldCursor );
    	// Cleared even when there is no view, so a later leave cannot restore a stale cursor.
    	oldCursor = null;
    	super.leave( t, ev );
    }

}
