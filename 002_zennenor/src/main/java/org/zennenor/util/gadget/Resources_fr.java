/*
 * French ListResourceBundle that maps the English keys used by the gadget dialogs to French
 * labels. "Back" and "Forward" become "<<" and ">>" rather than words.
 */
package org.zennenor.util.gadget;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle {
	static final Object[][] contents = {
		{"OK", "OK"},
		{"Cancel", "Annuler"},
		{"Status", "Status"},
		{"Toolbars", "Barres d'Outils"},
		{"Please indicate the range to select:","Indiquer un intervalle de sélection:"},
		{"Reset", "Réinitialiser"},
		{"Preferences...", "Préférences..."},
		{"Close","Fermer"},
		{"Project Inspector","Inspecteur de Document"},
		{"click here to acknowledge: ","cliquer ici pour valider: "},
		{"Messages","Messages"}, 
		{"Back","<<"},
		{"Forward",">>"},
	};

	public Object[][] getContents() {
		return contents;
	}
}
