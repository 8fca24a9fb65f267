package org.zennenor.util.view.interaction;

import java.util.EventListener;

/**
 * Callbacks run synchronously on the thread that calls the machine's fire methods, most recently
 * added listener first.
 */
public 
interface StateMachineListener
    extends EventListener
{
    public 
    void smSuspended( StateMachineEvent e );

    public 
    void smResumed( StateMachineEvent e );

    /**
     * Sent before the machine leaves its states, with the previous current state as old and the
     * machine as new.
     */
    public
    void smReset( StateMachineEvent e );

    /**
     * After a transition (tr) occurs, the state machine (smEvent.machine)
     * changes from its current state (substate) to its new current state.
     * The new state is the last one in the hierarchy (leaf) because
     * when entering a composite state, an initial transition sends the 
     * new substate machine to one of its substates.
     */
    public 
    void smStateChanged( StateMachineEvent smEvent );

    /**
     * A state has declared a self continuation transition (a loop),
     * which means its processing -if any- may need to be updated.
     *
     * @param smEvent describes the looping transition
     */
    public 
    void smStateLooped( StateMachineEvent smEvent );
    
    /**
     * The very first time the state machine is inited, notifies all listeners.
     */
    public	
    void smInited( StateMachineEvent ev );
}
