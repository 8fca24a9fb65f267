/*
 * French tooltip strings for the zoom pane. Keys are the English texts used by
 * MultiLinesZoomablePane and also appear in the Spanish bundle.
 */
package org.zennenor.util.view;

import java.util.ListResourceBundle;

public class Resources_fr extends  ListResourceBundle {
	//TODO review strings and put descriptions

	private static Object[][] contents = new String[][]
		{ 
			{ 
				"pan and zoom vertically",
				"déplacer et zoomer verticalement" 
			},{ 
				"number of lines to display",
				"nombre de lignes à afficher"
			},{ 
				"pan and zoom horizontally",
				"déplacer et zoomer horizontalement"
			}
												
		};
	public Object[][] getContents() {
			return contents;
	}
}
