package org.zennenor.util.gadget;

import java.util.ListResourceBundle;

/** Mensajes localizados en Español para los componentes graficos estandar de la libreria de utilidades */
public class Resources_es extends ListResourceBundle {

	/**
	 * Keys are the exact English texts passed to getString, including trailing spaces; values are
	 * what Spanish users see.
	 */
	private static Object[][] contents = {
		{"OK", "Aceptar"},
		{"Cancel", "Cancelar"},
		{"Status", "Estado"},
		{"Toolbars", "Barra de Herramientas"},
		{"Please indicate the range to select:", "Indica el rango de la selecci\u00f3n"},
		{"Reset", "Restablecer"},
		{"Preferences...", "Preferencias..."},
		{"Close", "Cerrar"},
		{"Project Inspector", "Inspector del Proyecto"},
		{"click here to acknowledge: ", "pincha aqu\u00ed para validar: "},		
		{"Messages", "Mensajes"},		
		{"Back", "Atr\u00e1s"},
		{"Forward", "Siguiente"}				
	};
	
	public Object[][] getContents() { return contents; } 
	
} // class Resources_es
