/*
 * Supplies Spanish text for the util resource bundle: Java's ResourceBundle lookup picks this
 * class for a Spanish locale by the _es suffix of its name, and ListResourceBundle builds its
 * lookup table from the pairs that getContents returns. Each pair maps a key, either English
 * interface text or a preference identifier, to the string shown to the user. A key absent here is
 * resolved through the parent bundle if one is set; otherwise getString throws
 * MissingResourceException.
 */
package org.zennenor.util;

import java.util.ListResourceBundle;

/**
 * Spanish translation.
 */
public class Resources_es extends ListResourceBundle {
    /**
     * The array is created as String[][], so although the field is typed Object[][], storing a
     * non-String element in it throws ArrayStoreException. Keys are matched by exact string
     * equality, so trailing spaces and newlines, as in "set " or "- Real time playback\n", are
     * part of the key and must match the caller's text character for character. Values keep the
     * same {0} and {1} placeholders as their keys, so the same arguments fill either text. Entries
     * whose value equals the key, such as the preference data names, make lookups of those keys
     * succeed and return the key unchanged. A null key or value makes ListResourceBundle throw
     * NullPointerException when it loads the table.
     */
    static final Object[][] contents = new String[][] {
        {"Messages", "Mensajes"},
        {"Choose Color", "Elegir color"},
        {"set ", "establecer "},
        {"Could not find preferences for ",
         "No se pudo encontrar las preferencias para "},
        {"default", "por defecto"},
        {"HighC","HighC"},
        {"className","nombreClase"},
        {"fileName","nombreArchivo"},
        {"name","nombre"},
        {"preferences","preferencias"},
        {"DefaultProjection","Proyección por defecto"},
        {"FullFeatures","Todas las funciones"},
        {"HighlightDisplay","Opciones de Pantalla predeterminadas"},
        {"NewViewAction","Acción de vista predeterminadas"},
        {"OpenGL", "Usar OpenGL"},
        {"WriteMissingResources","Escribir recursos que faltan"},
        {"recentFiles","Archivos Recientes"},
        {"modules","módulos"},
        {"module","módulo"},
        {"defaultAnnotationPalette","PaletaAnotacionesPredeterminada"},
        {"WarnMissingResources","AvisoRecursosQueFaltan"},
        {"Preferences for {0} not found at {1}, using default preferences instead.",
           "No se han encontrado las preferencias para {0} en {1}. Se usarán las preferencias predeterminadas"},
        {"Could not load preferences for {0}: access denied.",
         "No se pueden cargar las preferencias para {0}: acceso denegado"},

        {"Could not find license file: access denied.", "Archivo de licencia no encontrado: acceso denegado"},

        // Menu names
        {"About ", "Sobre... "}, {"Preferences", "Preferencias"},
        {"Untitled", "Sin título"},
        {"Open Recent", "Abrir reciente"},
        {"Undo", "Deshacer"},
        {"Reading {0}", "Leyendo {0}"},
        // Registration.
        {"Registration...", "Realizando registro..."},
	{".util.Preferences", "Preferencias"},
        // Preference data names
        {"prop", "prop"},
        {"preferredExportFormat", "preferredExportFormat"},
        {"waveshapeEditor_P", "waveshapeEditor_P"},
        {"activeWaveform", "activeWaveform"},
        {"pitchScales", "pitchScales"},
        {"regMachine", "regMachine"},
        {"activeTags", "activeTags"},
        {"regUser", "regUser"},
        {"wavespectrumEditor_P", "wavespectrumEditor_P"},
        {"regProduct", "regProduct"},
        {"regId", "regId"},
        {"defaultVisualization", "defaultVisualization"},
        {"preferredMIDIprogram", "preferredMIDIprogram"},
        {"defaultToolBars", "defaultToolBars"},
        {"regDate", "regDate"},
        {"timeScales", "timeScales"},
        {"wavespectrumEditor_F", "wavespectrumEditor_F"},
        {"defaultQuality", "defaultQuality"},
        {"activeLevel", "activeLevel"},
        {"regSignature", "regSignature"},
        {"regVersion", "regVersion"},
        {"activeEnvelope", "activeEnvelope"},
        {"renderingInitialDelay", "renderingInitialDelay"},
        {"showTooltips", "showTooltips"},
        {"renderingMaxGain", "renderingMaxGain"},
        {"renderingMaxRealTimeOscillators", "renderingMaxRealTimeOscillators"},
        {"waveshapeEditor_F", "waveshapeEditor_F"},
        {"activePattern", "activePattern"},

        {"RunData", "RunData"},
        {"mainPanelSettings", "mainPanelSettings"},
        {"files", "archivos"},
        {"lastAdded", "lastAdded"},
        {"lastDirectory", "lastDirectory"},
        {"maxFiles", "maxFiles"},
        {"action", "acción"},
        {"file", "archivo"},

        // Registration dialog.
        {"Purchase HighC", "Comprar HighC"},
        {"Enter the key I received", "Introducir información de registro"},
        {"Check my registration information", "Verificar información de registro"},
        {"Purchasing HighC provides many features to let you create content professionally:\n",
         "Comprando HighC podrás utilizar una gran variedad de funciones para crear contenidos de manera profesional:\n"},
        {"- High quality rendering\n","- Renderizado de alta calidad\n"},
        {"- Real time playback\n","- Reproducción a tiempo real\n"},
        {"- Preferences are stored, enabling faster workflow\n", "- Posibilidad de guardar las preferencias, lo que te permite trabajar más rápido\n"},
        {"- Export sound files to your favorite audio applications\n", "- Audio export\n"},
        {"- Get support and exchange tips and tricks on the HighC forums\n", "- Obtener ayuda, consejos y trucos de la comunidad en los foros de HighC\n"},
        {"- Get your say in the future evolution of HighC\n", "- Participar en el desarrollo futuro de HighC\n"},
        {"- Updates and bug fixes for the current version\n", "- Actualizaciones y solución de errores para la versión actual\n"},

        {"Please choose one of the options below:",
         "- Por favor, selecciona una de las siguientes opciones\n"},
        {"HighC - Registration", "HighC - Registro"},
        {"HighC - Registration Entry Form", "HighC - Formulario de registro"},
        {"Please paste (with Ctrl+V, Cmd+V on a Mac) the registration information you obtained in the text area below:",
         "Por favor, copia/pega (Ctrl+V o Cmd+V) tu información de registro en el siguiente campo de texto:"},
        
        {"OK","Aceptar"},
        {"Cancel", "Cancelar"},
        {"Redo", "Rehacer"},
        {"This software is registered:\n\n", "Este programa ya está registrado:\n\n"},
        {"Registration Information", "Información de registro"}



    };
    /**
     * Returns the shared static array itself, not a copy. ListResourceBundle reads it when it
     * first builds its lookup table, so changes made to the array afterwards are not seen by a
     * bundle instance that has already loaded.
     */
    public Object[][] getContents() { return contents; }
}
