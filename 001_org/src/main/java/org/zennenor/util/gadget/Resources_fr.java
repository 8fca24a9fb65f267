package org.zennenor.util.gadget;

import java.util.ListResourceBundle;

/** Mensajes localizados en Francés para los componentes graficos estandar de la libreria de utilidades */
public class Resources_fr extends ListResourceBundle {

	/**
	 * Accents are written as literal characters here, unlike the escaped Spanish file, so the
	 * source encoding must match at compile time.
	 */
	private static Object[][] contents = {
		{"OK", "OK"},
		{"Cancel", "Annuler"},
		{"Status", "Status"},
		{"Toolbars", "Barres d'Outils"},
		{"Please indicate the range to select:", "Indiquer un intervalle de sélection:"},
		{"Reset", "Réinitialiser"},
		{"Preferences...", "Préférences..."},
		{"Close", "Fermer"},
		{"Project Inspector", "Inspecteur de Document"},
		{"click here to acknowledge: ", "cliquer ici pour valider: "},		
		{"Messages", "Messages"},		
		{"Back", "<<"},
		{"Forward", ">>"}				
	};
	
	public Object[][] getContents() { return contents; } 
	
} // class Resources_fr
