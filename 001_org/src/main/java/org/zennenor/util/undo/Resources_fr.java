/*
 * French strings for the undo labels. Keys match the English text, including the trailing space
 * after each verb.
 */
package org.zennenor.util.undo;

import java.util.ListResourceBundle;

public class Resources_fr extends  ListResourceBundle {
	//TODO review strings and put descriptions


	private static Object[][] contents = new String[][]
	{
			{ "set ", "assigner " },
			{ "Undo {0}", "Annuler {0}" },
			{ "Redo {0}", "Refaire {0}"  },
			{ "add ", "créer "},
			{ "remove ","supprimer " }
	};
	public Object[][] getContents() {
			return contents;
	}

}
