/*
 * Supplies the Spanish texts for the messages of this package, keyed by their English wording.
 * getContents returns the shared table, and ResourceBundle lookups pick this class for Spanish
 * locales to map each key to its translation.
 */
package org.zennenor.util.project;

import java.util.ListResourceBundle;

/** ResourceBundle with resources in Spanish language.
	Keys should keep the stringified english version values.
*/
public class Resources_es extends ListResourceBundle {
	/**
	 * Keys must match the strings passed to getString exactly, including trailing spaces, the
	 * newline and the {0}/{1} placeholders that MessageFormat later fills.
	 */
	final static Object[][] contents = {
		{ "unnamed", "Sin-nombre" },
		{ "Could not open stream ", "No se pudo abrir la secuencia " },
		{ "The file does not contain a valid document.", "El archivo no contiene un documento válido." },
		{ "Error while setting the base path for {0}: {1}", "Error al establecer la ruta de acceso base de {0}: {1}"},
		{ "Could not find library: ", "No se pudo encontrar la biblioteca: " },
		{ "Error: invalid file name {0}", "Error: nombre de archivo inválido {0}" },
		{ "Could not load library: ", "No se pudo cargar la biblioteca: " },		
		{ "The file ", "El archivo " },
		{ " could not be found.\nWould you like to indicate where to find it?", " no se pudo encontrar. \n ¿Desea que indique dónde encontrarlo?" },
		{ "File not found", "Archivo no encontrado" },
		{ "Please indicate an alternate file to open.", "Por favor, indique un archivo alternativo para abrir." },
		{ "could not load ", "No se puede cargar " },
		{ "Could not load: ", "No se puede cargar: "}
	};
	public Object[][] getContents() {
		return contents;
	}
}
