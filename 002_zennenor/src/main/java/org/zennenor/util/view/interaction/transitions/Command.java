package org.zennenor.util.view.interaction.transitions;

import java.util.EventObject;

import org.zennenor.util.view.interaction.CommandEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;

/**Transition for command that the pipeline of a View can 
 *  notice, but that isn't otherwise fired by the GUI.  
 *  All such commands are sorted into different types and 
 *  differentiated by a string name with this transition.*/

public class Command extends Transition {

    /** Name of this transition. */
    String name;
    /** Create a new Command transition with the given name.
     * @param name Name of this command transition
     */
    public Command(String name) {
        this(name,null);
    }
     /** Create a new Command transition with the given name.
     * @param name Name of this command transition
     */
    public Command(String name,State dest) {
        // The event is matched by name alone in matches.
        super(null,dest);
        this.name = name;
    }

    /** Returns true if given event is a CommandEvent of this command, meaning that it has the same name as this command.
     * @param e an event object.
     * @return True if the given event is a CommandEvent with the name associated
     * with this command.
     */
    public boolean matches(EventObject e) {
        // The name comparison is exact and case-sensitive. A CommandEvent with a null name throws
        // here. A Command built with a null name never matches a named event.
        if (e instanceof CommandEvent) return ((CommandEvent) e).getName().equals(name);
        else return false;
    }
    /** Returns a string representation of this transition with its
     * encapsulated command name.
     */
    public String toString() { return "Event(" + name + ")";}
}
