/*
 * French texts for the MIDI status messages, the device dialog and the undo label, looked up by
 * their English keys.
 */
package org.zennenor.upic.model.midi;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle {

	/**
	 * Rows are {key, translation}. A key differing by even one character from the getString
	 * argument is not found.
	 */
	static final Object[][] contents = new String[][] {
		{ "No Input MIDI device found. Check the documentation to install the proper Java extension on Mac OS X.",
		"Aucun dispositif MIDI trouvé. Vérifier dans la documentation la méthode pour installer les extensions nécéssaires à OS X."},
		{ "No Input MIDI device found.", "Aucun dispositif MIDI trouvé."},
		{ "new sequence", "nouvelle séquence"},
		{ "Please choose the device to use.\n(This device will be stored in your preferences and reused. Edit your \"midiInput\" preference to reset it.)",
		"Indiquer le dispositif d'entrée à utiliser.\n(Ce dispositif est enregistré dans la préférence \"midiInput\".)"},
		{ "MIDI Input Device Selection", "Choix du dispositif d'entrée MIDI"},
		{ "Invalid MIDI file.", "fichier MIDI invalide."},
		{ "Could not read MIDI file.", "fichier MIDI illisible."},
	};

   /**
    * The same array instance is returned on every call.
    */
   public Object[][] getContents() {
	return contents;
   }

}
