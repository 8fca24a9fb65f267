/*
 * Empty implementation of all six StateMachineListener callbacks, so a subclass overrides only the
 * notifications it needs.
 */
package org.zennenor.util.view.interaction;

public
class DefaultStateMachineListener
    implements StateMachineListener
{
    public
    void smSuspended( StateMachineEvent ev ) {}
    public
    void smResumed( StateMachineEvent ev ) {}
    public
    void smReset( StateMachineEvent ev ) {}
    public
    void smStateChanged( StateMachineEvent ev ) {}
    public 
    void smStateLooped( StateMachineEvent ev ) {}
    public 
    void smInited(StateMachineEvent ev) {}
}
