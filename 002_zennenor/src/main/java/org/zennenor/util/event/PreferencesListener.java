/*
 * Callback for receivers of PreferenceChange messages after a preference changes value.
 */
package org.zennenor.util.event;

import java.util.EventListener;

public interface PreferencesListener extends EventListener {
    public void preferenceChanged(PreferenceChange m);
}
