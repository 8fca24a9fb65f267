package org.zennenor.util.view.interaction;

import java.util.EventObject;

/**
 * A transition is described independently on behaviour.
 *
 */
public
class Transition
{
    /** If set as the output state, the transition goes to the state 
     * provided by the parent of its input state when processed. */
    public final static
    State askParent = new State( "parent" );  

    /**
     * from is set by State.add(Transition); to may be null (loop on from) or askParent.
     */
    protected 
    State from, to;

    public
    Transition()
    { this( null, null ); }
    
    public
    Transition( State from )
    { this( from, null ); }

    /**
     * A non-null input state registers this transition.
     * A null output state makes the transition loop on its input state.
     */
    public
    Transition( State from, State to )
    {
        // Registering in from's list sets from again through State.add.
        this.from = from;
        if( this.from != null )
            this.from.add( this );
        this.to = to;
    }

    public
    Object clone()
        throws CloneNotSupportedException
    {
        // returns a shallow copy. The 'from' state may not be reset ?
        // @TODO: ensure in really dynamic contexts that the machine's state
        // (the one where the 'transition' was initially declared) is correctly
        // reset befoer reusing !!!
        return super.clone();
    }


    protected 
    void setOutputState( State s )
    {
        to = s;
    }

    public
    State getRawOutputState()
    {
        return to;
    }

    /**
     * Calculate output state, taking into account 'parent symbol' if present.
     */
    public
    State getOutputState( EventObject src )
    {
        // output transition TO PARENT, or TO TRANSIENT state(s)
        if( to == askParent && from != null )
        {
            // A top-level input state keeps the transition on itself. Otherwise a transient input
            // state gets its adopting state, climbing through transient ancestors, and a
            // non-transient one gets itself back.
            if( from.parent != null )
                return from.parent.getSuccessor( from );
            else
                return from;
        }
        return to;
    }

    /** the from */
    public
    State getInputState()
    { return from; }
    
    //-----------------------------------------------------------

    /**
     * Convenient since the class has usually a suitable name.
     */
    public
    String toString()
    {
        String classname = getClass().getName();
        int idx = classname.lastIndexOf( '.' );
        // A class in the default package has no dot, so idx is -1 and the whole name is returned.
        return classname.substring( idx + 1 );
    }

    /**
     * Assumes that matching is already done.
     * The goal is to traverse from 'from' to 'to' notifying every one
     * on its way
     */
    boolean fire( EventObject src )
    {
        // A failed guard returns before any state is left or any action runs, so processEvent
        // moves on to the next handler.
        if( guard( src ) == false )
            return false;

        State toState = getOutputState( src );
        // remember to leave the state we think we currently are
        // some attention should be paid to not leave non-parental state
        State current = (from == null) ? null : from.getCurrentState();
        // The input state's current sub-state is left unless it is an ancestor of the target. A
        // top-level target also counts as a descendant, so in that case the sub-state stays
        // entered.
        if( current != null && toState != null )
        {
            // is 'out' below the 'from's hierarchy ?
            if( current.isAncestor( toState ) == false )
                current.leave( this, src );
        }

        // ------------------------------
        // fire the actual transition procedure
        // ------------------------------

        action( src );

        // ------------------------------
        // switch to the new current state (for the parent)
        // ------------------------------

        if( from != null && (toState == null || current == toState) )
        {
            // the state was not really left, 
            // do not notify a StateChanged, but just a loop message
            from.fireStateLooped( src, this );
        }
        else if( toState != null && toState != from )
        {
            // leave the input state if it lies below the output state
            if( toState.isAncestor( from ) )
                from.leave( this, src );

            // Enter also enters any ancestors not yet entered and leaves the parent's previous
            // current state. It runs after action, so action sees the old state already left.
            toState.enter( this, src );

            // Notification starts at the target and goes up, so the machine containing toState
            // reports it.
            toState.fireStateChanged( src, this, toState );
        }

        // When toState equals from and is not from's current sub-state, nothing is entered and no
        // listener is notified, yet true is still returned.
        return true;
    }

    /**
     * A transition matches when it has <b>any</b> chances to be fired,
     * regardless of its guard.
     *
     * Override this if you can deduct immediately if the transition 
     * has any chance to fire.
     *
     * A typical override :
     *  <pre>
     *  { 
     *      return evt instanceof myEventObject;
     *  }
     *  </pre>
     */
    public 
    boolean matches( EventObject evt )
    { return evt == null; }

    /**
     * Tells if this item matches more than another.
     * This is so complicated that no default heuristic is provided.
     * @param t another transition (from the same state normally).
     * @param src the event object to which both matches().
     * @return false to always silently ignore this transition and
     *         keep the other one (<b> and still let it be fired </b>)
     *         true to trigger any ambiguities.
     */
    public 
    boolean isMoreSpecific( Transition t, EventObject src )
    { return false; }

    /**
     * A guard should never have side effect (like setting 'my current state' to something
     * else !!).
     * @todo try not to make a call when the number of guards is known to be 
     *          <= 1 in a given state. see also findHandlers()
     */
    public
    boolean guard( EventObject src )
    { return true; }

    /**
     * perform the actual action for the transition.
     */
    public
    void action( EventObject src )
    {}
}
