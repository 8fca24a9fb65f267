/*
 * Supplies the package's default display strings as a ListResourceBundle, pairing each lookup key
 * with its text. getContents hands back the one shared table.
 */
package org.zennenor.util;

import java.util.ListResourceBundle;

/**
 *
 * Default definition for resources 
 *
 */
public class Resources extends ListResourceBundle {
    /**
     * Each row is a key followed by its text. The array is created as String[][], so every value
     * is a String.
     */
    static final Object[][] contents = new String[][] 
    {
        {  ".util.Preferences", "Preferences" },
	{  "default", "default" },
	{  "className", "Class name" },
	{  "fileName", "File name" },
        { "name", "name" },
        { "preferences", "preferences" },
        { "DefaultProjection", "Default Projection" },
        { "FullFeatures", "Full Features" },
        { "HighlightDisplay", "Default View options" },
        { "NewViewAction", "Default View Action" },
        { "recentFiles", "Recent Files" },
        { "modules", "modules" },
        { "module", "module" },
	{ "HighC", "HighC" }
    };
    public Object[][] getContents() { return contents; }
}
