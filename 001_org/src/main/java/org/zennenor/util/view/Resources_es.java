/*
 * Spanish tooltip strings for the zoom pane, keyed by the English text that is passed to
 * getString.
 */
package org.zennenor.util.view;

import java.util.ListResourceBundle;

public class Resources_es extends  ListResourceBundle {
	
	private static Object[][] contents = new String[][]
		{
			{ 
				"pan and zoom vertically",
				"navegar/aumentar verticalmente"
			},{
				"pan and zoom horizontally",
				"navegar/aumentar horizontalmente"
			},{
				"number of lines to display",
				"número de lineas visibles"
			}
												
		};
	public Object[][] getContents() {
			return contents;
	}

}
