/*
 * Supplies the Spanish text for the UI strings of these panes: each key is the exact English
 * literal passed to res.getString, such as "hear a sound sample" for the preview button tooltip in
 * PieceElementEditor or "Pitch Scales" for the PitchScaleEditor title, and the value is shown in
 * its place. A key matches only character for character, so leading spaces and trailing colons, as
 * in " Bar:", are part of it.
 */
package org.zennenor.upic.app.panes;

import java.util.ListResourceBundle;

/**
 * The _es suffix follows the ResourceBundle.getBundle naming for Spanish-language locales;
 * ListResourceBundle provides the lookup and getString, needing only getContents from this class.
 */
public class Resources_es extends ListResourceBundle {
    
    /**
     * Each row is a {key, value} pair; ListResourceBundle reads the rows into a map on its first
     * lookup, where a non-String key fails the cast and a null key or value throws a
     * NullPointerException. A key written twice keeps the later value. Values copy the spacing of
     * their keys, so " seconds" becomes " segundos" with its leading space kept, and text appended
     * after a number still has its gap.
     */
    final static Object[][] contents =  {  
		{ "snap to pitch", "ajustar a altura"}, //$NON-NLS-1$
		{ "snap to tempo", "ajustar a tempo"}, //$NON-NLS-1$
		{ "sets the level of newly created sounds", "establece el nivel de los sonidos recién creados"}, //$NON-NLS-1$
		{ "record a sequence from MIDI input", "grabar secuencia desde un dispositivo MIDI"}, //$NON-NLS-1$
		{ "play selected sounds (+Shift: play viewed area)", "reproducir sonidos seleccionados (+Shift: reproducir área visible"}, //$NON-NLS-1$
		{ "play in loop", "reproducir en loop"}, //$NON-NLS-1$
		{ "medium quality", "calidad media"}, //$NON-NLS-1$
		{ "max dynamics", "max dinámica"}, //$NON-NLS-1$
		{ "Piece Duration:", "Duración de la pieza"}, //$NON-NLS-1$
		{ "set the duration of the piece (in seconds)", "establece la duración de la pieza (en segundos)"}, //$NON-NLS-1$
		{ " seconds", " segundos"}, //$NON-NLS-1$
		{ "Group:", "Grupo:"}, //$NON-NLS-1$
		{ " Bar:", " Compás:"}, //$NON-NLS-1$
		{ " Beat:", " Tempo:"}, //$NON-NLS-1$
		{ " Zoom:", " Zoom:"}, //$NON-NLS-1$
		{ "Groups", "Grupos"}, //$NON-NLS-1$
		{ "Bars", "Compases"}, //$NON-NLS-1$
		{ "Beats", "Tempos"}, //$NON-NLS-1$
		{ "Envelope", "Envolvente"}, //$NON-NLS-1$
		{ "hear a sound sample", "escuchar ejemplo del sonido"}, //$NON-NLS-1$
		
		{ "delete current (if it's not part of a library)", "eliminar objeto seleccionado (si no pertenece a una biblioteca)"}, //$NON-NLS-1$
		{ "Name:", "Nombre:"}, //$NON-NLS-1$
		{ "Waveform", "Forma de la Onda"}, //$NON-NLS-1$
		{ "set the waveform's color", "establecer color de la forma de onda"}, //$NON-NLS-1$
		{ "instantiate the pattern (at the right of current selection)", "nueva instancia del diseño (a la derecha de la selección actual)"}, //$NON-NLS-1$
		{ "Time Scales", "Escalas de Tiempo"}, //$NON-NLS-1$
		{ "Color:", "Color:"}, //$NON-NLS-1$
		{ "beats/minute:", "pulsos por minuto:"}, //$NON-NLS-1$
		{ "beats/bar:", "pulsos por compás:"}, //$NON-NLS-1$
		{ "bars grouped by:", "compases agrupados por:"}, //$NON-NLS-1$
		{ "group color:", "color del grupo:"}, //$NON-NLS-1$
		{ "Start at 0", "Empezar en 0"}, //$NON-NLS-1$
		{ "Apply", "Aplicar"}, //$NON-NLS-1$
		{ "Pitch Scales", "Escalas de Alturas"}, //$NON-NLS-1$
		{ "reference (Hz):", "referencia (Hz):"}, //$NON-NLS-1$
		{ "definition:", "definición:"}, //$NON-NLS-1$
		{ "bpm", "ppm"}, //$NON-NLS-1$
		
		{ "Play", "Reproducir"}, //$NON-NLS-1$
		{ "preview", "vista previa"}, //$NON-NLS-1$
		
		{"high quality", "alta calidad"}, //$NON-NLS-1$
		{ "Duration(s):", "Duración (s):"}, //$NON-NLS-1$
		
		{ "Pitch Snap", "Ajustar a Rango alturas"}, //$NON-NLS-1$
		{ "Reset pitch", "Restablecer alturas"}, //$NON-NLS-1$
		{ "default pitch:", "altura por defecto:"}, //$NON-NLS-1$
		{ "Level:", "Nivel:"}, //$NON-NLS-1$
		{ "Recompute", "Recalcular"}, //$NON-NLS-1$
		
		{ "Forces recomputation of the duration (and color).", "Recalcula la duración (y el color)"}, //$NON-NLS-1$
		{ "Show Spectrum", "Mostrar Espectro de Onda"}, //$NON-NLS-1$
		{ "Show/Hide spectral views.", "Mostrar/Ocultar espectros de onda"}, //$NON-NLS-1$
		{ "Color:", "Color:"}, //$NON-NLS-1$
		{ "You need to purchase HighC to import audio samples. Would you like to buy it now?", "Es necesario que adquiera HighC para importar muestras de audio. ¿Desea comprar ahora? "}, //$NON-NLS-1$
		{ "Choose a color for the scale", "Elija un color para la escala"}, //$NON-NLS-1$
		{ "The duration (in seconds) must be strictly positive and below 3600", "La duración (en segundos) debe ser estrictamente positivo y por debajo de 3600"}, //$NON-NLS-1$
		
		{ "Patterns", "Diseños"}, //$NON-NLS-1$
		{ "Press return to validate changes.", "Pulse Intro para validar los cambios."}, //$NON-NLS-1$
		{ "Choose a color for the waveform", "Elija un color para la forma de onda"}, //$NON-NLS-1$
		{ "Recomputes the default pitch.", "Vuelve a calcular la superficie de juego por defecto."}, //$NON-NLS-1$
		{ "Choose a color for the group separators", "Elija un color para el grupo de los separadores"}, //$NON-NLS-1$
		{ "stopped", "detenido"}, //$NON-NLS-1$
		{ "Select the sounds to turn into a pattern", "Seleccione los sonidos que se convierten en un patrón"}, //$NON-NLS-1$
		{ "Changes the default pitch. Check documentation before editing. Press return to validate.", "Cambia el terreno de juego por defecto. Consulte la documentación antes de editar. Pulse Intro para validar. "}, //$NON-NLS-1$
		
        
		};

  /**
   * Returns the static array itself rather than a copy; because the map is built once, changing
   * rows after the first lookup does not alter what getString returns.
   */
  public Object[][] getContents() {
      return contents;
  }
}
