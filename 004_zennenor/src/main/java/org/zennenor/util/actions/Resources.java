/*
 * Default resource bundle for the actions package. Each value equals its key, so a lookup gives
 * back the key text itself. The {0} placeholders are filled in by MessageFormat where the string
 * is used.
 */
package org.zennenor.util.actions;

import java.util.ListResourceBundle;

/**
 * Localized action resources.
 */

public class Resources extends ListResourceBundle {

    /**
     * Each row pairs a lookup key with its displayed text.
     */
    static private Object[][] contents = {
      { "Exit", "Exit" },
        { "New {0}", "New {0}"},
        { "Open {0}...", "Open {0}..."},
        { "Save {0}", "Save {0}"},
        { "Save Document Accelerator", "Save Document Accelerator"},
        { "Save {0} As...", "Save {0} As..."},
        { "Close", "Close"},
        { "Undo", "Undo"},
        { "Redo", "Redo"},
        { "Untitled", "Untitled"},
        { "Do you want to save {0}?", "Do you want to save {0}?"},
        { "OK", "OK"},
        { "Cancel", "Cancel"},
    };
    
    /**
     * Get the resources
     * @return a two-dimensional array of resource strings
     */
    public Object[][] getContents() {return contents;}
    
}
