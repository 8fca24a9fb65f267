/*
 * Supplies French strings for the English keys that `Pan` and `Zoom` look up for their hints and
 * names.
 */
package org.zennenor.util.view.interaction.tools;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle {
	private static Object[][] contents = new String[][] {
			{"Drag the mouse to pan the view","Déplacer la souris pour translater la vue."},
			{"Pan","Translation"},
			{"Drag the mouse to zoom the view.","Déplacer la souris pour zoomer dans la vue."},
			{"Zoom","Zoom"},
	};
	
	public Object[][] getContents() {
	    return contents;
	}
}
