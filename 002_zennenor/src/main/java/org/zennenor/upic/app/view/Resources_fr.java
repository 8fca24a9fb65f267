/*
 * French strings for the user interface, looked up through Java's ResourceBundle mechanism. Each
 * pair maps an English key, exactly as the code passes it to getString, to its French text. Keys
 * must match character for character, including trailing spaces and punctuation.
 */
package org.zennenor.upic.app.view;

import java.util.ListResourceBundle;

/**
 * The "_fr" suffix makes ResourceBundle pick this class for French locales. A key that is not
 * found here is looked up in the parent bundle; if that fails too, getString throws
 * MissingResourceException.
 */
public class Resources_fr extends ListResourceBundle {
    /**
    * Returns the French resources.
    */
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy. ListResourceBundle reads it to build
        // its key lookup.
        return contents;
    }

    /**
     * Declared as String[][] but typed Object[][], so every value is a String and getString can
     * return it without a cast. Some entries map a key to the same text, or to a text that is
     * simply the key, e.g. "drawSnapLines"; those labels appear untranslated. Keys such as "attack
     * " and "Hz (up to " carry leading or trailing spaces because callers join them with other
     * text, e.g. res.getString("duration: ")+"3.14s". Two keys may share one value ("spread:" and
     * "width:" both give "largeur:"), but each key appears only once.
     */
    static final Object[][] contents = new String[][] { 
    		{"attack ","attaque "}, { "release ", "arret " },
    		{ "background", "fond" }, { "links", "lien" },
    		{ "listVisualization", "vue de liste" },{ "prop", "prop" },{ "drawScoreLines", "drawScoreLines" },
    		{ "drawSnapLines", "drawSnapLines" }, { "drawTempoLines", "drawTempoLines" },
    		{ "drawTimeLines", "drawTimeLines" }, { "labelPosition", "labelPosition" },
    		{ "pitchScaleName", "pitchScaleName" }, { "snapPitch", "snapPitch" }, { "snapTime", "snapTime" }, { "timeScaleName", "timeScaleName" }, { "show", "montre" },
    		{ "showModulationAmplitude", "showModulationAmplitude" }, { "colorScale", "colorScale" }, { "showEnvelopes", "showEnvelopes" }, { "showLevels", "showLevels" },	
    		{ "showTags", "showTags" },{ "beatsPerBar", "temps par mesure" }, { "beatsPerMinute", "temps par minute" }, { "color", "couleur" },
    		{ "groupBars", "groupes de mesures" }, { "groupColor", "couleur des groupes" },
    		{ "name", "name" }, { "startAt0", "démarrer à 0" }, { "org.zennenor.upic.model.Sound", "Son" },		
    		// //////////////////////////////////////////////////////////////////////////////////////////////////////
    		// / Sound information display
    		// /////////////////////////////////////////////////////////////////////////////////////////////////////
    		{ "Spectrum & Phase at ", "Spectre et phase à " },
    		{ "Hz (up to ", "Hz (jusqu'à " }, { " Hz)"," Hz)" },
    		{ "Waveshape at ", "Forme à " }, { "Hz over ", "Hz sur " }, { " periods", " périodes" },
    		{ "Canonical form: sin(2*pi()*(f*t+p+m))\n\n", "Forme canonique: sin(2*pi()*(f*t+p+m))\n\n" },
    		{ "Where: f=instantaneous frequency, t=time in seconds, p=phase at origin, m=modulation factor\n\n","Où: f=fréquence instantannée, t=temps en secondes, p=phase à l'origine, m=facteur de modulation\n\n" },
    		{ "Allowed operators: +,-,/,*,%,<,>,>=,<=,==,!=,!,?:,(); use (...,...) to sequence expressions.\n\n", "Opérateurs autorisés: +,-,/,*,%,<,>,>=,<=,==,!=,!,?:,(); utiliser (...,...) pour séquencer les expressions.\n\n" },
    		{ "Available functions: ", "Fonctions disponibles: " }, { "Recompute", "Recalculer" },
    		{ "Forces recomputation of the duration (and color).",	"Force le recalcul de la durée (et de la couleur)." },
    		{ "Show Spectrum", "Montrer le Spectre" },
    		{ "Show/Hide spectral views.", "Montrer/Cacher les vues spectrales et temporelles" },
    		{ "default pitch:","hauteur par défaut" },
    		{ "Reset pitch","Réinitialiser hauteur" },
    		// //////////////////////////////////////////////////////////////////////////////////////////////////////
    		// / Noise parameters
    		// /////////////////////////////////////////////////////////////////////////////////////////////////////
    		{ "density:", "densité:" }, { "spread:", "largeur:" }, { "resonance:", "résonance:" },
    		{ "distortion:", "distortion:" }, { "width:", "largeur:" },
    		// //////////////////////////////////////////////////////////////////////////////////////////////////////
    		// / Noise types
    		// /////////////////////////////////////////////////////////////////////////////////////////////////////
    		{ "WhiteNoise", "Bruit Blanc" }, { "PinkNoise", "Bruit Rose" },
    		{ "Random", "Aléatoire" }, { "RandomTriangle", "Aléatoire triangle" },
    		{ "Silent", "Silence" }, { "Constant", "Constante" }, { "Square", "Carré" },
    		{ "Triangle", "Triangle" },
    		// //////////////////////////////////////////////////////////////////////////////////////////////////////
    		// / Sample waveforms
    		// /////////////////////////////////////////////////////////////////////////////////////////////////////
    		{ "Choose an audio file", "Choisir une fichier audio" },
    		{ "wrong format entry", "format erroné" },
    		{ "Could not find ", "Introuvable " }, { "Audio Files (", "Fichiers audio (" }, { "Indicate the actual perceived pitch. (0 means recompute)","Indiquer la hauteur perçue en Hertz. (0 signifiant calcul automatique)." },
            { "Set File...", "Fichier..." }, 
            { "No loop", "Sans boucler"},
            { "Ping pong", "Ping pong"},
            { "Linear", "Linéaire"},
            { "duration: ", "durée: "},
            { "Could not load: ", "Impossible de charger: "},
            { "Set Pitch...", "Hauteur..."},
            { "pitch: ", "hauteur: "},
            { "Nearest", "Plus proche"},
            { "Quadratic", "Quadratique"},
            { "Loop", "En boucle"},
            { "Reverse loop","Boucle inverse"},
            { "Interpolation", "Interpolation"},
            { "Cubic", "Cubique"},
    };
}
