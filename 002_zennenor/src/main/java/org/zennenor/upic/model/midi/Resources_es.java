/*
 * Spanish texts for the MIDI status messages, the device dialog and the undo label. ResourceBundle
 * looks them up by their English keys.
 */
package org.zennenor.upic.model.midi;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle {

	/**
	 * Each row is {key, translation}. The keys must match the getString arguments exactly, or the
	 * lookup throws MissingResourceException.
	 */
	static final Object[][] contents = new String[][] {
		{ "No Input MIDI device found. Check the documentation to install the proper Java extension on Mac OS X.",
		"No hay ningún dispositivo de entrada MIDI que se encuentran. Consulte la documentación para instalar la extensión apropiada de Java en Mac OS X "},
		{ "No Input MIDI device found.", "No hay ningún dispositivo de entrada MIDI que se encuentran."},
		{ "new sequence", "Nueva secuencia"},
		{ "Please choose the device to use.\n(This device will be stored in your preferences and reused. Edit your \"midiInput\" preference to reset it.)",
		"Por favor, elija el dispositivo a utilizar. \n (Este dispositivo se almacena en sus preferencias y volver a utilizar. Edita tus \"midiInput\" preferencia para restablecerla.) "},
		{ "MIDI Input Device Selection", "Selección de dispositivos MIDI de entrada"},
		{ "Invalid MIDI file.", "No válido de archivos MIDI."},
		{ "Could not read MIDI file.", "No se pudo leer el archivo MIDI."},
	};

   /**
    * Returns the shared array itself, not a copy.
    */
   public Object[][] getContents() {
	return contents;
   }

}
