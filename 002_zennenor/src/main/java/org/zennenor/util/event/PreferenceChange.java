/*
 * Message describing one preference's name with its old and new values; notify reaches only
 * PreferencesListener recipients.
 */
package org.zennenor.util.event;

import org.zennenor.util.Message;

public class PreferenceChange extends Message {
	private static final long serialVersionUID = 1L;

    public String name;

    public Object oldv;

    public Object newv;

    public PreferenceChange(String prefName, Object source, Object oldvalue, Object newvalue) {
        // No document manager is tied to a preference change, so null is passed.
        super(null, source);
        name = prefName;
        oldv = oldvalue;
        newv = newvalue;
    }
    
    public void notify(Object n) {
        if (n instanceof PreferencesListener)
            ((PreferencesListener) n).preferenceChanged(this);
    }

}
