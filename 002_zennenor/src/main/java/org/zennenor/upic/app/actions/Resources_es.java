/*
 * Supplies Spanish text for the keys that the action classes look up with getString. The class
 * name carries the es locale suffix, so it is used through the standard ListResourceBundle lookup
 * for Spanish locales. Each row pairs an English key, the same literal the actions pass to
 * getString, with its Spanish text. Non-ASCII letters are written as Unicode escapes.
 */
package org.zennenor.upic.app.actions;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle
{
	/**
	 * Keys must match the getString arguments exactly, including trailing spaces and dots, as in
	 * "added " or "Open {0}...". A key absent here is looked up in the parent bundles, and a key
	 * found nowhere makes getString throw MissingResourceException. Translations of texts later
	 * passed to MessageFormat.format, such as "Open {0}...", must keep the {0} placeholder. Each
	 * row must be exactly a key and a value, and a duplicate key lets one of the two values win.
	 */
	static final Object[][] contents =
		{
			{ "Select from Level...", "Seleccionar seg\u00fan Nivel Sonoro..." },
			{ "Select from Pattern", "Seleccionar seg\u00fan Dise\u00f1o" },
			{ "Select from Duration...", "Seleccionar seg\u00fan Duraci\u00f3n..." },
			{ "Zoom on Selection", "Aumentar Selecci\u00f3n" },
			{ "Insert Pattern", "Insertar Dise\u00f1o" },
			{ "Make Pattern", "Crear Dise\u00f1o" },
			{ "Ungroup Pattern", "Desagrupar Dise\u00f1o" },
			{ "Replace with Pattern", "Reemplazar con Dise\u00f1o" },
			{ "Modulate Frequency", "Modular Frecuencia" },
			{ "Modulate Amplitude", "Modular Amplitud" },
			{ "Remove Frequency Modulation", "Eliminar Modulaci\u00f3n de Frecuencia" },
			{ "Remove Amplitude Modulation", "Eliminar Modulaci\u00f3n de Amplitud" },
			{ "Make As Waveform", "Convertir en Forma de Onda" },
			{ "Enter the new level (1.0=pppp-5.0=mf-9.0=ffff) or +<increase amount> or -<decrease amount>",
				"Introduce el nuevo nivel (1.0=pppp-5.0=mf-9.0=ffff) o pulsa + <cantidad> \u00f3 -<cantidad> para realizar un cambio relativo" },
			{ "The level must be a number above 0 and lower than 9", "El nivel debe ser mayor que 0 y menor que 9" },
			{ "Audio Files (", "Archivos de Audio (" },
			{ "Insert Library...", "Insertar Biblioteca" },
			{ "Export...", "Exportar..." },
			{ "Export Selection...", "Exportar Selecci\u00f3n" },
			{ "Waveform", "Forma de Onda" },
			{ "Envelope", "Envolvente" },
			{ "Level...", "Nivel Sonoro..." },
			{ "Play", "Reproducir" },
			{ "Tags...", "Etiquetas..." },
			{ "Select from Waveform", "Seleccionar seg\u00fan Forma de Onda" },
			{ "Select from Envelope", "Seleccionar seg\u00fan Envolvente" },
			{ "Select the sounds to make into a pattern.", "Seleccione los sonidos para que en un dise\u00f1o." },
			{ "Select a pattern to replace the selection with.", "Seleccionar un dise\u00f1o para reemplazar la selecci\u00f3n con." },
			{ "added ", "a\u00f1adido " },
			{ "Select the sounds to focus on.", "Seleccione los sonidos para centrarse en" },
			{ "Insert Piece...", "Insertar Piez\u00e0..." },
			{ "Could not write ", "No se pudo escribir " },
			{ "The modulator must be a simple sound, not a pattern. Select a simple sound last.",
				"El modulador debe ser un sonido simple, no un patr\u00f3n. Seleccione un \u00faltimo sonido simple. " },
			{ "No selected waveform", "No hay forma de onda seleccionada" },
			{ "Image Files", "Archivos de Imagen" },
			{ "Open {0}...", "Abrir {0}..." },
			{ "writing ", "escribe. " },
			{ "No selected pattern", "No hay un patr\u00f3n seleccionado" },
			{ "Remove Modulation", "Eliminar de la modulaci\u00f3n" },
			{ "Set Background...", "Set ..." },
			{ "No modulations to remove", "No modulaciones para quitar" },
			{ "pattern", "Patr\u00f3n" },
			{ "No selected envelope", "N sobre seleccionado" },
			{ "Select the instances to ungroup.", "Seleccione las instancias desagrupar." },
			{ "file ", "Archivo " },
			{ "composite", "Compuesto" },
			{ "Select at least one modulator sound and a modulated sound.", "Seleccione al menos un modulador de sonido y un sonido modulado." },
			{ "You need to purchase HighC to import audio files. Would you like to buy it now?",
				"Es necesario que adquiera HighC para importar archivos de audio. \u00bfDesea comprar ahora? " },
			{ "Insert Audio File...", "Insertar archivo de audio ..." },
			{ "Select the sounds to unmodulate.", "Seleccione los sonidos de unmodulate." },
			{ "Modulate Sound", "M\u00f3dulo de sonido" },
		};

	/**
	 * Returns the shared static array itself, from which ListResourceBundle builds its key lookup.
	 */
	public Object[][] getContents()
	{
		return contents;
	}
}
