package org.zennenor.util.view.interaction;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.EventObject;

/**
 * State machine fed with AWT input and focus events; handled events may
 * optionally be consumed.
 */
public
class InputStateMachine
	extends StateMachine
    implements MouseListener, 
    		MouseMotionListener, 
    		MouseWheelListener, 
    		KeyListener, 
    		FocusListener
{
    /**
     * Off by default. When true, input events that fired a transition are consumed.
     */
    protected boolean consume = false;

    public
    InputStateMachine( String name )
    { super( name ); }

    //
    // AWT Event Listener implementation. The events are
    // then processed by our base class
    //

    public
    void mouseClicked( MouseEvent e )
    { 
        processInputEvent( e ); 
    }
    
    /** 
     * {@inheritDoc MouseListener#mouseReleased} 
     */
    public
    void mouseReleased( MouseEvent e )
    {
        processInputEvent( e );
    }
    
    /** {@inheritDoc MouseListener#mouseEntered} */
    public 
    void mouseEntered( MouseEvent e )
    { 
        processInputEvent( e );
    }

    /** {@inheritDoc MouseListener#mouseExited} */
    public
    void mouseExited( MouseEvent e )
    { 
        processInputEvent( e );
    }

    public
    void mouseDragged( MouseEvent e )
    {
        processInputEvent( e ); 
    }
    
    public
    void mouseMoved( MouseEvent e )
    {
        processInputEvent( e ); 
    }

    public
    void mouseWheelMoved( MouseWheelEvent e )
    {
        processInputEvent( e ); 
    }

    public
    void mousePressed( MouseEvent e )
    { 
        processInputEvent( e ); 
    }

    public
    void keyTyped( KeyEvent e )
    {
        processInputEvent( e );
    }

    public
    void keyPressed( KeyEvent e )
    {
        processInputEvent( e );
    }

    public
    void keyReleased( KeyEvent e )
    {
        processInputEvent( e );
    }
                   
    /**
     * Focus events are neither InputEvents nor holders, so they are never consumed, even with
     * consume set.
     */
    public
    void focusGained( FocusEvent e )
    { processEvent( e ); }

    public
    void focusLost( FocusEvent e )
    { processEvent( e ); }
    
    //----------------------------------------------

    /**
     * May be used by subclasses to provide additional processing (e.g.
     * wrapping in event)
     */
    protected
    void processInputEvent( InputEvent e )
    { 
    	processEvent( e ); 
    }

    /** {@inheritDoc State#processEvent} */
    public
    Transition processEvent( EventObject src )
    {
        Transition t = super.processEvent( src );
        // Only events that fired no transition reach lostEvent, and those are never consumed.
        if( t == null )
        	lostEvent( src );
        else if( consume )
        {
            // A holder's wrapped event takes precedence. A holder whose wrapped event is null
            // falls back to consuming src if src is itself an InputEvent.
            if( src instanceof InputEventHolder
                && ((InputEventHolder)src).getInputEvent() != null )
            {
                ((InputEventHolder)src).getInputEvent().consume();
            }
            else
            {
                if( src instanceof InputEvent )
                    ((InputEvent)src).consume();
            }
        }
        return t;
    }
    
    /**
     * Called for events that couldn't find any transition here.
     */
    protected
    void lostEvent( EventObject ev ) {}
    
    /**
     *  Property <b>consume</b>
     *  Tells whether handled input events are consumed after processing.
     */
    public
    boolean isConsume()
    { return consume; }

    public
    void setConsume( boolean value )
    { consume = value; }
}
