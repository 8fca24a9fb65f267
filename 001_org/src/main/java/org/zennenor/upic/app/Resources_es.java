/*
 * Supplies Spanish text for the application's user-interface strings as a ListResourceBundle. Each
 * row pairs an English key with its Spanish display text. The key is the exact string that callers
 * pass to getString, such as "Tools" or "Piece". ListResourceBundle reads getContents and answers
 * later lookups from the map it builds.
 */
package org.zennenor.upic.app;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle
{
    private static Object[][] contents = new String[][] { { "Piece", "Pieza" }, { "Tools", "Herramientas" },
                    { "Parameters", "Par\u00e1metros" }, { "Envelopes", "Envolventes" }, { "Waveforms", "Formas de Onda" }, { "File", "Archivo" }, { "Edit", "Edici\u00f3n" },
                    { "View", "Vista" }, { "Show Envelopes", "Mostrar Envolventes" }, { "Time Scale", "Tempo" }, { "Show", "Mostrar Tempo y Compases" },
                    { "Other...", "Otro..." }, { "Pitch Scale", "Rango de Alturas" }, { "View Inspector", "Ver Inspector" }, { "Piece Inspector", "Inspector de la Pieza" },
                    { "Help", "Ayuda" }, { "Home Page", "Inicio" }, { "Time Controls", "Controles de Tiempo" }, { "Patterns", "Dise\u00f1os" }, { "Keyboard", "Teclado" },
                    { "Components", "Componentes" }, { "Show Tags", "Mostrar Etiquetas" }, { "Show Levels", "Mostrar Niveles" }, { "Show Modulation Links", "Mostrar L\u00edneas de Modulaci\u00f3n" },
                    { "Show Modulation Amplitude", "Mostrar Modulaci\u00f3n Amplitud" }, { "Show Pitch with Color", "Alturas con Color" },
                    { "Show Lead Sound Attributes", "Mostrar Atributos Sonido Principal" }, { "Show Tempo Lines", "Mostrar L\u00edneas Tempo" }, { "Show Score Lines", "Mostrar L\u00edneas Partitura" }, { "Show Scale", "Mostrar Rango" }, { "Effects", "Efectos" }, {"Recalibrate", "Recalibrar"},
                    { "Overview", "Vista general" }, { "Release Notes", "Notas sobre la Versi\u00f3n" }, { "Hints", "Sugerencias" }, { "Glossary", "Glosario" },
                    { "Samples", "Ejemplos" }, { "About HighC", "Sobre HighC" }, { "Tutorial", "Tutorial" }, { "Reference", "Manual" }, { "precomputing...", "pre-calculando..." },
                    { "computing:", "calculando:" }, { "stopped", "detenido" }, { "played", "reproducido" },
                    { "HighC Pieces (*.upic|*.upiz)", "Piezas en HighC (*.upic|*.upiz)" }, 
                    { "HighC survey", "HighC encuesta" }, 
                    { "HighC - end-user agreement", "HighC - Contrato de usuario final" }, 
                    { "precomputing:", "pre-calculando:" }, 
                    { "Don't show hints at startup.", "No mostrar consejos en el inicio." }, 
                    { "Cancel", "Cancelar" }, 
                    { "I Agree", "Acepto" }, {"Thank you for using HighC.\n", "" }, 
                    { "Not now", "no ahora." }, 
                    { "HighC - hints", "HighC - consejos" }
    };

    /**
     * Returns the shared static array itself rather than a copy. ListResourceBundle loads its rows
     * into a lookup map on first use, so the table has to be complete before the first getString
     * call.
     */
    public Object[][] getContents()
    {
        return contents;
    }
}
