/*
 * Supplies a fixed table of key-to-text string pairs through getContents, which ListResourceBundle
 * reads to answer lookups by key. Most keys map to identical text, but some map to different
 * display text: "OpenGL" gives "Use OpenGL" and "recentFiles" gives "Recent Files". Keys with {0}
 * and {1} placeholders are message patterns whose arguments are filled in by the caller. The table
 * is a single static array shared by every instance of the bundle.
 */
package org.zennenor.util;

import java.util.ListResourceBundle;

/**
 * Default ResourceBundle for locales with no specific ResourceBundle.
 */
public class Resources extends ListResourceBundle {
	/**
	 * Contents of the generic ResourceBundle for the HighC application.
	 */
	private static Object[][] contents = new String[][] {
			{ "Messages", "Messages" },
			{ "Choose Color", "Choose Color" },
			{ "set ", "set " },
			{ "Could not find preferences for ",
					"Could not find preferences for " },
			{ "default", "default" },
			{ "HighC", "HighC" },
			{ "className", "className" },
			{ "fileName", "fileName" },
			{ "name", "name" },
			{ "preferences", "preferences" },
			{ "DefaultProjection",
					"Default Projection"
			},
			{ "FullFeatures", "Full Features" },
			{ "HighlightDisplay",
					"Default View options"
			},
			{ "NewViewAction",
					"Default View Action"
			},
			{ "OpenGL", "Use OpenGL" },
			{ "WriteMissingResources", "Write Missing Resources" },
			{ "recentFiles", "Recent Files" },
			{ "modules", "modules" },
			{ "module", "module" },
			{ "defaultAnnotationPalette", "defaultAnnotationPalette" },
			{"ParallelHistograms_InitialColumnCount", "ParallelHistograms_InitialColumnCount"},
			{ "WarnMissingResources", "WarnMissingResources" },
			{ "Preferences for {0} not found at {1}, using default preferences instead.",
					"Preferences for {0} not found at {1}, using default preferences instead."
			},
			{ "Could not load preferences for {0}: access denied.",
					"Could not load preferences for {0}: access denied."
			},
			{ "Could not find license file: access denied.",
					"Could not find license file: access denied."
			},
			{ "About ", "About " },
			{ "Preferences", "Preferences" },
			{ "Untitled", "Untitled" },
			{ "Open Recent", "Open Recent" },
			{ "Undo", "Undo" },
	};

	/**
	 * Gets the contents of the default resourcebundle for the HighC
	 * application.
	 */
	public Object[][] getContents() {
		// Returns the shared static array itself, not a copy, so any change a caller makes to its
		// rows alters the table for every instance.
		return contents;
	}
}
