/*
 * Supplies Spanish display text for the panes package through Java's list-based resource bundle
 * mechanism. Each row pairs an English lookup key with its Spanish text. ListResourceBundle reads
 * the whole table through getContents the first time a key is requested, and answers later
 * getString calls from that loaded map. Callers look strings up by their English text, as
 * ScaleEditor does with keys such as "Name:" and "Apply".
 */
package org.zennenor.upic.app.panes;

import java.util.ListResourceBundle;

/**
 * The _es suffix follows the Java naming convention that lets resource bundle lookup pick this
 * class for Spanish locales. A key missing here is looked up in the parent bundle, if there is
 * one. When no bundle in the chain has the key, getString throws MissingResourceException.
 */
public class Resources_es extends ListResourceBundle {
    
    /**
     * Keys must match the requested text exactly, including spaces and punctuation: " Bar:" with
     * its leading space is a different key from "Bar:", and its translation keeps the space so it
     * still separates from the text before it. Every row is a two-element pair of key then value.
     * The last pair is split over two lines but is still a single entry. Changing this array after
     * the bundle has first loaded has no effect on that bundle instance.
     */
    private static Object [] [] translations = {
                {"snap to pitch", "ajustar a altura"},
                        {"snap to tempo", "ajustar a tempo"},
                    {"sets the level of newly created sounds", "establece el nivel de los sonidos recién creados"},
                    {"record a sequence from MIDI input", "grabar secuencia desde un dispositivo MIDI"},
                    {"play selected sounds (+Shift: play viewed area)", "reproducir sonidos seleccionados (+Shift: reproducir área visible"},
                    {"play in loop", "reproducir en loop"},
                    {"medium quality", "calidad media"},
                        {"max dynamics", "max dinámica"},
                        {"Piece Duration:", "Duración de la pieza"},
                {"set the duration of the piece (in seconds)", "establece la duración de la pieza (en segundos)"}, 
                {" seconds", " segundos"},
                {"Group:", "Grupo:"},
                {" Bar:", " Compás:"},
                {" Beat:", " Tempo:"},
                {" Zoom:", " Zoom:"},
            {"Groups", "Grupos"},
            {"Bars", "Compases"},
            {"Beats", "Tempos"},
            {"Envelope", "Envolvente"},
            {"hear a sound sample", "escuchar ejemplo del sonido"},
            {"delete current (if it's not part of a library)", "eliminar objeto seleccionado (si no pertenece a una biblioteca)"},
            {"Name:", "Nombre:"},
            {"Waveform", "Forma de la Onda"},
            {"set the waveform's color", "establecer color de la forma de onda"},
            {"instantiate the pattern (at the right of current selection)", "nueva instancia del diseño (a la derecha de la selección actual)"},
            {"Time Scales", "Escalas de Tiempo"},
                    {"Color:", "Color:"},
        {"beats/minute:", "pulsos por minuto:"},
        {"beats/bar:", "pulsos por compás:"},
        {"bars grouped by:", "compases agrupados por:"},
        {"group color:", "color del grupo:"},
            {"Start at 0", "Empezar en 0"},
            {"Apply", "Aplicar"},
        {"Pitch Scales", "Escalas de Alturas"},
        {"reference (Hz):", "referencia (Hz):"},
            {"definition:", "definición:"},
                           {"bpm", "ppm"},
                                                        {"Play", "Reproducir"},
                                                    {"preview", "vista previa"},
                                                    {"high quality", "alta calidad"},
                                                    {"Duration(s):", "Duración (s):"},
                                                    {"Pitch Snap", "Ajustar a Rango alturas"},
                                                    {"Reset pitch", "Restablecer alturas"},
                        {"default pitch:", "altura por defecto:"},
            {"Level:", "Nivel:"},
            {"Recompute", "Recalcular"},
            {"Forces recomputation of the duration (and color).", "Recalcula la duración (y el color)"},
                                                {"Show Spectrum", "Mostrar Espectro de Onda"},            
            {"Show/Hide spectral views.", "Mostrar/Ocultar espectros de onda"},
        			{"Color:", "Color:"},
        {"You need to purchase HighC to import audio samples. Would you like to buy it now?", "Es necesario que adquiera HighC para importar muestras de audio. ¿Desea comprar ahora? "},
                                                {"Choose a color for the scale", "Elija un color para la escala"},
                        {"The duration (in seconds) must be strictly positive and below 3600", "La duración (en segundos) debe ser estrictamente positivo y por debajo de 3600"},
                                                {"Patterns", "Diseños"},
                                                {"Press return to validate changes.", "Pulse Intro para validar los cambios."},
                        {"Choose a color for the waveform", "Elija un color para la forma de onda"},
                        {"Recomputes the default pitch.", "Vuelve a calcular la superficie de juego por defecto."},    
                                    {"Choose a color for the group separators", "Elija un color para el grupo de los separadores"},
                     {"stopped", "detenido"},
                 {"Select the sounds to turn into a pattern", "Seleccione los sonidos que se convierten en un patrón"},
                 {"Changes the default pitch. Check documentation before editing. Press return to validate.",
                                "Cambia el terreno de juego por defecto. Consulte la documentación antes de editar. Pulse Intro para validar. "}
    };
    
    /**
     * Called by ListResourceBundle when it first needs its contents. It returns the shared static
     * table itself, and the superclass copies the pairs into its own lookup map.
     */
    public Object [] [] getContents()
    {
        // Every returned row must hold a non-null key and a non-null value, or the superclass
        // throws NullPointerException while loading.
        return translations;
    }
}
