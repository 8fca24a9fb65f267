/*
 * Spanish ListResourceBundle for the gadget dialogs: each pair maps an English key, as passed to
 * getString, to its Spanish label. A key absent here is resolved through the bundle's parent
 * chain.
 */
package org.zennenor.util.gadget;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle {
	static final Object[][] contents = {
		{"OK", "Aceptar"},
		{"Cancel", "Cancelar"}, 
		{"Status", "Estado"},
		{"Toolbars", "Barra de Herramientas"}, 
		{"Please indicate the range to select:","Indica el rango de la selección"},
		{"Reset", "Restablecer"},
		{"Preferences...", "Preferencias..."},
		{"Close","Cerrar"},
		{"Project Inspector","Inspector del Proyecto"},
		{"click here to acknowledge: ","pincha aquí para validar: "},
		{"Messages","Mensajes"},
		{"Back","Atrás"},
		{"Forward","Siguiente"},

	};

	public Object[][] getContents() {
		return contents;
	}
}
