package org.zennenor.util.view.interaction;

import java.util.EventObject;

import javax.swing.event.EventListenerList;

/**
 * A state with broadcast facilities.
 */
public
class StateMachine extends State
{
    /**
     * Tells whereas this automaton is in active mode: it is not suspended.
     */
    protected 
    boolean active = true;

    private
    EventListenerList listeners;

    public StateMachine()
    { super( "StateMachine" ); }
    
    public
    StateMachine( String name )
    { super( name ); }

    /** Declared 'final' as subclasses sometimes override it, interfering
     * badly with super-calls and obscuring design intentions !
     */
    public final
    void reset()
    {
        // Fired before leave clears the current state, so listeners receive the state that was
        // current before the reset.
        fireSmReset( getCurrentState() );

        // states are not entered twice, so we must mark them
        // as left before entering the initial state
        leave( new Transition( this, this ), null );

        // Clears entered and currentState after leave. Entered is then set back so the initial
        // state's enter does not re-enter the machine.
        super.reset();

        this.entered = true;

        // pre-transitionned to the initial state
        if( this.getStates() != null && this.getStates().size() > 0 )
        {
            // The first child added is always the initial state. With no children the machine
            // stays entered with no current state.
            currentState = (State)this.getStates().get( 0 );
            // Constructing this Transition adds it to the initial state's transitions with a null
            // output state; the Transition on line 906 is added to this machine the same way.
            currentState.enter( new Transition( currentState ), null );
        }
    }

    /**
     *  Property <b>active</b>
     *  Tells whereas this automaton is in active mode: it is not suspended.
     */
    public
    boolean isActive()
    { return active; }

    public final 
    void setActive( boolean value )
    {
        if( value )
            resume();
        else
            suspend();
    }

    public final
    void suspend()
    {
        // No event is fired when the machine is already suspended.
        if( !isActive() )
            return;

        active = false;
        fireSmSuspended();    
    }

    public
    void resume()
    {
        if( isActive() )
            return;

        active = true;
        fireSmResumed();
    }

//
// EVENT HANDLING
//

    public synchronized
    void addStateMachineListener( StateMachineListener l )
    {
        // The listener list is created lazily, so every fire method returns early until a listener
        // is added.
        if( listeners == null )
            listeners = new EventListenerList();
        listeners.add( StateMachineListener.class, l );
    }

    public synchronized
    void removeStateMachineListener( StateMachineListener l )
    {
        if( listeners != null )
            listeners.remove( StateMachineListener.class, l );
    }

    public 
    void fireSmSuspended()
    {
        if( listeners == null ) return;

        // The array returned by EventListenerList is a snapshot, so listeners added or removed
        // during dispatch do not change this round.
        Object[] listeners = this.listeners.getListenerList();

        // Entries are class/listener pairs, and walking from the end notifies the most recently
        // added listener first.
        for( int i = listeners.length - 2; i >= 0; i -= 2 )
        {
            if( listeners[ i ] == StateMachineListener.class )
            {
                ((StateMachineListener)listeners[ i+1 ]).smSuspended(
                        new StateMachineEvent( this,
                                null, /* no transition */
                                getCurrentState(), /* old */
                                getCurrentState() /* new */
                                ) );
            }
        }
    }

    public 
    void fireSmResumed()
    {
        if( listeners == null ) return;

        Object[] listeners = this.listeners.getListenerList();

        for( int i = listeners.length - 2; i >= 0; i -= 2 )
        {
            if( listeners[ i ] == StateMachineListener.class )
            {
                ((StateMachineListener)listeners[ i+1 ]).smResumed(
                        new StateMachineEvent( this,
                                null, /* no transition */
                                getCurrentState(), /* old */
                                getCurrentState() /* new */
                                ) );
            }
        }
    }

    /**
     * Fires a reset event.
     * Will typically allow 'controllers' (sub states) to reinitialize
     * their data/caches.
     */
    public 
    void fireSmReset( State old )
    {
        if( listeners == null ) return;

        Object[] listeners = this.listeners.getListenerList();

        for( int i = listeners.length - 2; i >= 0; i -= 2 )
        {
            if( listeners[ i ] == StateMachineListener.class )
            {
                ((StateMachineListener)listeners[ i+1 ]).smReset(
                        new StateMachineEvent( this,
                                null, // no transition 
                                old,  // leaving last current state
                                this
                                ) );
            }
        }
    }

    /**
     *
     * @param ev was at the origin of change
     * @param tr the transition that changed for a new state
     * @param to the embedded state that is entered.
     */
    protected
    void fireStateChanged( EventObject ev, Transition tr, State to )
    {
        // Unlike State, this method notifies listeners and never forwards to its own parent. tr
        // must not be null, and its input state is reported as the old state.
        if( listeners == null ) return;

        Object[] listeners = this.listeners.getListenerList();

        for( int i = listeners.length - 2; i >= 0; i -= 2 )
        {
            if( listeners[ i ] == StateMachineListener.class )
            {
                ((StateMachineListener)listeners[ i+1 ])
                    .smStateChanged(
                        new StateMachineEvent( this, // machine
                                tr,             //transition
                                tr.getInputState(), // @TODO: should be old !!
                                to ) ); // embedded state that is entered
            }
        }
    }

    protected
    void fireStateLooped( EventObject ev, Transition tr )
    {
        // tr must not be null; the looping state reported is its input state.
        if( listeners == null ) return;

        Object[] listeners = this.listeners.getListenerList();

        for( int i = listeners.length - 2; i >= 0; i -= 2 )
        {
            if( listeners[ i ] == StateMachineListener.class )
            {
                ((StateMachineListener)listeners[ i+1 ]).smStateLooped(
                        new StateMachineEvent( this, // source
                                tr,             //transition
                                tr.getInputState() ) ); 
            }
        }
    }
    
    /**
     * fires the <tt>smInited</tt> message.
     */
    public
    void fireSMInited()
    {
        if( listeners == null ) return;

        Object[] listeners = this.listeners.getListenerList();

        for( int i = listeners.length - 2; i >= 0; i -= 2 )
        {
            if( listeners[ i ] == StateMachineListener.class )
            {
                ((StateMachineListener)listeners[ i+1 ]).smInited(
                        new StateMachineEvent( this ) ); 
            }
        }
    }
}
