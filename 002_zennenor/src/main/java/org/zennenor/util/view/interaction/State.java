package org.zennenor.util.view.interaction;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.Introspectable;

/**
 * A state has:
 * <dl>
 *  <dt> A parent </dt>
 *  <dd> for composite states.
 *      <em> should be declared in super class: CompositeState</em>
 *  </dd>
 *  <dt>a set of sub states</dt>
 *  <dd> <em> should be use by a CompositeState only</em> </dd>
 *  <dt> a set of transitions to exit from this state.</dt>
 * </dl>
 */
public
class State
    implements Introspectable
{
	/** Tells whether this state is only temporarily adopted by its parent.
	 */
    protected boolean isTransient = false;

    /** Is this state currently entered. */
    protected boolean entered = false;

    /** The composite state containing this state. */
    protected State parent = null;

    protected
    String name = null;

    protected
    List transitions = new ArrayList();

    protected
    List states = new ArrayList();

    /** A composite state must be able to provide such a state. */
    protected 
    transient State currentState;

    public
    State( String n )
    {
        // A null name becomes the empty string and other names are interned, so getState can call
        // equals on any child's name without a null check.
        if( n == null )
            name = "";
        else
            name = n.intern();
    }

    /**
     * @param p the parent state, may be null
     */
    public
    State( State p, String n )
    {
        // Adding to p also sets this state's parent.
        this( n );
        if( p != null )
            p.add( this );
    }

    public
    Object clone()
        throws CloneNotSupportedException
    {
        // Shallow copy: the clone shares the transitions and states lists with this state.
        return super.clone();
    }

    public
    String getName()
    { return name; }
    
    /**
     * The composite state containing this state
     */
    public
    State parent()
    { return parent; }

    /**
     * Utility for traces
     */
    public
    String getFullName()
    {
        StringBuilder sb = new StringBuilder( getName() );
        State parent = this.parent;
        while( parent != null )
        {
            // Prefixes each ancestor's name, so root "sm" with child "idle" gives "sm.idle".
            sb.insert( 0, parent.getName() + "." );
            parent = parent.parent();
        }
        return sb.toString();
    }

    public
    State root()
    {
        if( parent == null )
            return this;
        else
            return parent.root();
    }

    /**
     * @return null if not found.
     */
    public
    State getState( String name )
    {
        for( int i = 0; i < states.size(); i++ )
        {
            // The first child with an equal name wins; later children with the same name are never
            // returned.
            if( ((State)states.get( i )).getName().equals( name ) )
                return (State)states.get( i );
        }
        return null;
    }

    public
    State getCurrentState()
    { return currentState; }

    public
    List getStates() { return states; }

    public
    void add( State s )
    {
        // There is no duplicate check, so adding s twice lists it twice.
        s.parent = this;
        states.add( s );
    }

    public
    void remove( State s, State other )
    {
        // Only direct children can be removed. Any other state is reported on stderr and left
        // untouched.
        if( s.parent != this )
        {
            System.err.println( "error: trying to remove " + s.name + " from " + name );
            return;
        }

        // redirect the transitions of this state that led to 's'
        if( transitions != null )
        {
            // Only this state's own transitions are redirected; transitions held by other states
            // still point at s.
            for( int i = 0; i < transitions.size(); i++ )
            {
                if( ((Transition)transitions.get( i )).to == s )
                    ((Transition)transitions.get( i )).to = other;
            }
        }


        s.parent = null;

        states.remove( s );

        if( currentState == s )
            currentState = null;
    }

    public
    void replace( State s, State other )
    {
        // With a null other, transitions to s are redirected to null, which makes them loop on
        // their input state.
        if( other != null )
            add( other );
        if( s != null )
            remove( s, other );
    }

    public
    List getTransitions()
    { return transitions; }

    public
    void add( Transition t )
    {
        // Sets t.from to this state without checking for duplicates.
        t.from = this;
        transitions.add( t ); 
    }

    public
    void remove( Transition t )
    {
        // A transition owned by another state is ignored.
        if( t.from != this )
            return;

        t.from = null;
        transitions.remove( t );
    }
    
    /**
     * @param old != null, new != null
     */
    public
    void replace( Transition old, Transition nu )
    {
        // If old belongs to another state it stays there, but nu is still added here.
        remove( old );
        add( nu );
    }

    public
    void reset()
    {
        // Resets recursively down the chain of current sub-states.
        entered = false;
        if( currentState != null )
            currentState.reset();
        currentState = null;
    }

    /**
     * When reseting a state machine, or recursively from a composite state,
     * the new current sub state will mark itself as current for its parent
     *
     * @param event may be null
     */
    public
    void enter( Transition t, EventObject event )
    {
        // Entering twice is a no-op, which is why StateMachine.reset leaves before entering again.
        if( entered )
        {
            return;
        }
        entered = true;

        // a top-level state entered from another state's transition
        // is temporarily adopted by that input state
        if( parent == null && t != null && t.getInputState() != null
            && t.getInputState() != this )
        {
             // The adopted state becomes transient, and it is dropped again when it is left.
             t.getInputState().adopt( this );
        }

        if( parent != null )
        {
            // Ancestors are entered first, so entering a leaf enters its whole chain.
            if( parent.entered == false )
                parent.enter( t, event );

            // leave last state, if any, before updating the current state
            if( parent.currentState != null && parent.currentState != this )
                parent.currentState.leave( t, event );

            // Set after the previous sibling has left, since leave clears parent.currentState when
            // it equals that sibling.
            parent.currentState = this;
        }
    }

    public
    void leave( Transition t, EventObject event )
    {
        if( entered == false )
            return;

        entered = false;

        if( currentState != null )
        {
            // A current sub-state equal to this state or its parent would recurse without end, so
            // that case is only reported.
            if( currentState != parent && currentState != this )
                currentState.leave( t, event );
            else
            {
                System.err.println( "??? currentstate = parent ???" );
                new Exception().printStackTrace();
            }
            currentState = null;
        }

        if( parent != null ) 
        {
            if( parent.currentState == this )
                parent.currentState = null;
            // A transient state returns to top level once it is left.
            if( isTransient )
                parent.drop( this );
        }
    }

    /**
     * @bug extremly stupid heuristic when trying to ensure guards don't
     *      fail simultaneously. Can be valid only if no guards use global
     *      references.
     *
     * @TODO : fix this by having a unique guard assigned (per object, not per event)
     */
    public
    Transition processEvent( EventObject event )
    {
        Transition chosen = null;

        // look for transition from this state. Return to the caller,
        // which is probably a state machine.
        // If any ambiguities arise, try to find and use the most
        // specific (becoming a design rule...).

        List handlers = findHandlers( event );

        // Handlers are tried in list order; the first whose fire returns true (guard passed) is
        // chosen and the rest are skipped.
        if( handlers != null )
        {
            // try the most specific 'match()' until 'fire()' returns true
            for( Iterator e = handlers.iterator(); 
                 chosen == null && e.hasNext(); )
            {
                Transition t = (Transition)e.next();
                if( t.fire( event ) == true )
                {
                    chosen = t;
                }
            }
        }

        // This state's transition takes precedence, but the current sub-state still receives every
        // event, even after this state fired one.
        if( currentState != null )
        {
            // send the event to the sub state machine; its transition is
            // only returned if none was fired from this state
            if( chosen == null )
                chosen = currentState.processEvent( event );
            else
                currentState.processEvent( event );
        }

        return chosen;
    }

    private
    void adopt( State s )
    {
        // Sets parent without adding s to states, so getState and getStates never see an adopted
        // state.
        s.isTransient = true;
        s.parent = this;
    }

    private
    void drop( State s )
    {
        if( s.isTransient )
        {
            s.parent = null;
            s.isTransient = false;
        }
    }

    /**
     * Which state is used as the origin for a transition output.
     * Start asking the parent to get transient states above us in account.
     */
    public
    State getSuccessor( State current )
    {
        // Climbs through transient ancestors, so the successor is chosen by the first
        // non-transient parent.
        if( isTransient && parent != null )
            return parent.getSuccessor( this );

        // A null or transient current state is skipped, and this state is returned instead.
        if( current != null && !current.isTransient )
            return current;
        else
            return this;
    }

    /**
     * Return true if this state is an ancestor of (or equal to) the given one.
     * @param s can be null
     */
    boolean isAncestor( State s )
    {
        // a null or top-level state is considered a valid final
        // state, meaning 'go up and stop if possible'
        if( s == null || s.parent == null )
            return true;
        while( s != null && s != this )
            s = s.parent;
        return s == this;
    }

    /**
     * Returns null rather than an empty list when no transition matches.
     */
    List findHandlers( EventObject event )
    {
        ArrayList handlers = null;

        // find most specific handlers
        for( int i = 0; i < transitions.size(); i++ )
        {
            Transition t = (Transition)transitions.get( i );
            if( t.matches( event ) )
            {
                if( handlers == null )
                    handlers = new ArrayList();
                else
                {
                    // is the new one more specific of any of the previous ?
                    // then swap it with the old one
                    for( int j = 0; j < handlers.size(); j++ )
                    {
                        // Each new match is swapped into every slot whose holder is not more
                        // specific, and the displaced one is appended. With the default false,
                        // matches A, B, C give [C, B, A], so the last declared is tried first.
                        if( ((Transition)handlers.get( j ))
                                .isMoreSpecific( t, event ) == false )
                        {
                            Transition old = (Transition)handlers.get( j );
                            handlers.set( j, t );
                            t = old;
                        }
                    }
                }

                handlers.add( t );
            }
        }

        return handlers;
    }

    /**
     * @todo : harmonize with transition.from and transition.to which seem
     * to be more accurate.
     */
    protected 
    void fireStateChanged( EventObject ev, Transition tr, State to )
    {
        // Propagates up to the enclosing StateMachine, which notifies its listeners.
        if( parent != null )
            parent.fireStateChanged( ev, tr, to );
    }

    protected 
    void fireStateLooped( EventObject ev, Transition tr )
    {
        if( parent != null )
            parent.fireStateLooped( ev, tr );
    }

    public
    boolean isEntered()
    { return entered; }

    /**
     * Small utility display the current active states of the automaton
     */
    public
    String toString()
    {
        // Recurses to the deepest current state, so the result is the full name of the active
        // leaf.
        if( currentState != null )
            return currentState.toString();
        else
            return getFullName();
    }
}
