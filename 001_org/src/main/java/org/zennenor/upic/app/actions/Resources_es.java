/*
 * Supplies Spanish text for the action labels, prompts and status messages, one row per English
 * key. The actions fetch these strings with bundle.getString and use the exact English text as the
 * key. That text includes leading or trailing spaces and punctuation, such as the "Audio Files ("
 * prefix that ExportAction completes with a closing parenthesis. Because lookups match whole
 * strings, editing a key here or in an action breaks the match. The lookup then goes on through
 * the parent bundle chain, or fails with MissingResourceException.
 */
package org.zennenor.upic.app.actions;

import java.util.ListResourceBundle;

/**
 * The _es suffix follows the ResourceBundle naming convention for the Spanish-locale variant of a
 * base bundle named Resources.
 */
public class Resources_es extends ListResourceBundle {
	/**
	 * Created as String[][], so storing any non-string object into a row throws
	 * ArrayStoreException despite the Object[][] declared type; each row holds exactly a key and
	 * then its translation.
	 */
	private static Object[][] contents = new String[][]{
		{"Select from Level...", "Seleccionar según Nivel Sonoro..."},
		{"Select from Pattern",  "Seleccionar según Diseño"},
		{"Select from Duration...",  "Seleccionar según Duración..."},
		{"Zoom on Selection",  "Aumentar Selección"},
		{"Insert Pattern",  "Insertar Diseño"},
		{"Make Pattern",  "Crear Diseño"},
		{"Ungroup Pattern",  "Desagrupar Diseño"},
		{"Replace with Pattern",  "Reemplazar con Diseño"},
		{"Modulate Frequency",  "Modular Frecuencia"},
		{"Modulate Amplitude",  "Modular Amplitud"},
		{"Remove Frequency Modulation",  "Eliminar Modulación de Frecuencia"},
		{"Remove Amplitude Modulation",  "Eliminar Modulación de Amplitud"},
		{"Make As Waveform",  "Convertir en Forma de Onda"},
		{"Enter the new level (1.0=pppp-5.0=mf-9.0=ffff) or +<increase amount> or -<decrease amount>", "Introduce el nuevo nivel (1.0=pppp-5.0=mf-9.0=ffff) o pulsa + <cantidad> ó -<cantidad> para realizar un cambio relativo"},
		{"The level must be a number above 0 and lower than 9","El nivel debe ser mayor que 0 y menor que 9"},
		{"Audio Files (","Archivos de Audio ("},
		{"Insert Library...","Insertar Biblioteca"},
		{"Export...","Exportar..."},
		{"Export Selection...","Exportar Selección"},
		{"Waveform","Forma de Onda"},
		{"Envelope","Envolvente"},
		{"Level...", "Nivel Sonoro..."},
		{"Play", "Reproducir"},
		{"Tags...", "Etiquetas..."},
		{"Select from Waveform","Seleccionar según Forma de Onda"},
		{"Select from Envelope","Seleccionar según Envolvente"},
		{"Select the sounds to make into a pattern.","Seleccione los sonidos para que en un diseño."},
		{"Select a pattern to replace the selection with.","Seleccionar un diseño para reemplazar la selección con."},
		{"added ", "añadido "},
		{"Select the sounds to focus on.","Seleccione los sonidos para centrarse en"},
		{"Insert Piece...","Insertar Piezà..."},
		{"Could not write ","No se pudo escribir "},
		{"The modulator must be a simple sound, not a pattern. Select a simple sound last.","El modulador debe ser un sonido simple, no un patrón. Seleccione un último sonido simple. "},
		{"No selected waveform","No hay forma de onda seleccionada"},
		{"Image Files","Archivos de Imagen"},
		{"Open {0}...","Abrir {0}..."},
		{"writing ", "escribe. "},
		{"No selected pattern","No hay un patrón seleccionado"},
		{"Remove Modulation", "Eliminar de la modulación"},
		{"Set Background...","Set ..."},
		{"No modulations to remove","No modulaciones para quitar"},
		{"pattern","Patrón"},
		{"No selected envelope","N sobre seleccionado"},
		{"Select the instances to ungroup.","Seleccione las instancias desagrupar."},
		{"file ","Archivo "},
		{"composite","Compuesto"},
		{"Select at least one modulator sound and a modulated sound.","Seleccione al menos un modulador de sonido y un sonido modulado."},
		{"You need to purchase HighC to import audio files. Would you like to buy it now?","Es necesario que adquiera HighC para importar archivos de audio. ¿Desea comprar ahora? "},
		{"Insert Audio File...","Insertar archivo de audio ..."},
		{"Select the sounds to unmodulate.","Seleccione los sonidos de unmodulate."},
		{"Modulate Sound","Módulo de sonido"}
	};
	/**
	 * Hands back the shared static array itself, not a copy; ListResourceBundle reads it to build
	 * its lookup table.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
