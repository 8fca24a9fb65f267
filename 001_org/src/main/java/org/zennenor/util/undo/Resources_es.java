/*
 * Spanish strings for the undo labels, keyed by the English text. The verb keys keep a trailing
 * space so a name can be appended directly.
 */
package org.zennenor.util.undo;

import java.util.ListResourceBundle;

public class Resources_es extends  ListResourceBundle {
	//TODO review strings and put descriptions

	private static Object[][] contents = new String[][]
			{
					{ "set ", "establecer " },
					{ "Undo {0}", "Deshacer {0}" },
					{ "Redo {0}", "Rehacer {0}" },
					{ "add ", "añadir " },
					{ "remove ", "eliminar "},
					{ "OK","Aceptar" },
					{ "Cancel", "Cancelar" }
			};
	public Object[][] getContents() {
		return contents;
	}

}
