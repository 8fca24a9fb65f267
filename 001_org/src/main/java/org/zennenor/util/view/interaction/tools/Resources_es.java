/*
 * Supplies Spanish-locale strings for the English keys that `Pan` and `Zoom` look up in their
 * bundles.
 */
package org.zennenor.util.view.interaction.tools;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle {
	private static Object[][] contents = new String[][] {
			{"Drag the mouse to pan the view","Drag the mouse to pan the view"},
			{"Pan","Pan"},
			{"Drag the mouse to zoom the view.","Drag the mouse to zoom the view."},
			{"Zoom","Zoom"},
	};
	
	public Object[][] getContents() {
	    return contents;
	}
}
