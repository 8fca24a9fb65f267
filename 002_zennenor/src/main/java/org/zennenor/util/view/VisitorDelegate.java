/*
 * Wraps another GraphicVisitor and forwards each callback it overrides to that wrapped visitor
 * unchanged, handing back whatever the wrapped visitor returns. A subclass can override only the
 * callbacks it needs to change and leave the rest flowing through, and delegates can wrap other
 * delegates to form a chain of visitors.
 */
package org.zennenor.util.view;

import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import org.zennenor.util.view.interaction.State;

/**
 * Support for cascading GraphicVisitor.
 */
public class VisitorDelegate extends GraphicVisitor
{
	/** Actual visitor. */
	GraphicVisitor subVisitor;

	/** Creates a delegate for the sub visitor. */
	public VisitorDelegate( GraphicVisitor sub )
	{
		// No null check is made, so a null sub visitor makes every forwarded call below throw a
		// NullPointerException.
		this.subVisitor = sub;
	}

	@Override
	public boolean beginObject( Object obj, boolean visited )
	{
		// The wrapped visitor's answer is returned as is, so this delegate adds no filtering of
		// its own.
		return subVisitor.beginObject( obj, visited );
	}

	@Override
	public void endObject( Object obj )
	{
		subVisitor.endObject( obj );
	}

	@Override
	public boolean beginList( Object list, int size, boolean disabled )
	{
		return subVisitor.beginList( list, size, disabled );
	}

	@Override
	public boolean beginListItem( Object key, int index, boolean disabled )
	{
		return subVisitor.beginListItem( key, index, disabled );
	}

	@Override
	public void endListItem( Object key, int index )
	{
		subVisitor.endListItem( key, index );
	}

	@Override
	public void endList( Object key )
	{
		subVisitor.endList( key );
	}

	@Override
	public boolean visitChildren( Object obj )
	{
		return subVisitor.visitChildren( obj );
	}

	@Override
	public boolean beginAnnotation( Object key )
	{
		return subVisitor.beginAnnotation( key );
	}

	@Override
	public void endAnnotation( Object key )
	{
		subVisitor.endAnnotation( key );
	}

	@Override
	public void beginActiveZone( State state, Shape shape )
	{
		subVisitor.beginActiveZone( state, shape );
	}

	@Override
	public void endActiveZone( State state, Shape shape )
	{
		subVisitor.endActiveZone( state, shape );
	}

	@Override
	public boolean isGeometric()
	{
		// Capability queries such as this and needShapes report the wrapped visitor's answers, so
		// callers see the delegate as the visitor it wraps.
		return subVisitor.isGeometric();
	}

	@Override
	public boolean needShapes()
	{
		return subVisitor.needShapes();
	}

	@Override
	public void setTransform( AffineTransform aff )
	{
		subVisitor.setTransform( aff );
	}

	@Override
	public Object pushTransform( AffineTransform aff )
	{
		// The object returned here comes from the wrapped visitor, and popTransform passes it back
		// to that same visitor, which keeps each push and its pop paired.
		return subVisitor.pushTransform( aff );
	}

	@Override
	public void popTransform( Object aff )
	{
		subVisitor.popTransform( aff );
	}

	@Override
	public void pointSize( Point2D size )
	{
		subVisitor.pointSize( size );
	}

	@Override
	public void setPaint( Paint paint )
	{
		subVisitor.setPaint( paint );
	}

	@Override
	public void setStroke( Stroke stroke )
	{
		subVisitor.setStroke( stroke );
	}

	@Override
	public void setFont( Font font )
	{
		subVisitor.setFont( font );
	}

	@Override
	public void doShape( Shape shape, boolean filled )
	{
		subVisitor.doShape( shape, filled );
	}

	@Override
	public void doImage( Image image, float x, float y )
	{
		subVisitor.doImage( image, x, y );
	}

	@Override
	public void doText( String txt, float x, float y )
	{
		subVisitor.doText( txt, x, y );
	}

	/**
	 * Gives callers access to the wrapped visitor, for example to walk down a chain of nested
	 * delegates.
	 */
	public GraphicVisitor getSubVisitor()
	{
		return subVisitor;
	}
}
