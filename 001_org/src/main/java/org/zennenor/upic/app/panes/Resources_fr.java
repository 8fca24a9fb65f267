/*
 * Supplies French display text for the panes package as a ListResourceBundle. The class holds a
 * fixed table of English-key to French-value pairs, which the superclass loads on the first lookup
 * and then serves through getString. The English strings are the same keys used by the Spanish
 * table and requested by panes such as ScaleEditor.
 */
package org.zennenor.upic.app.panes;

import java.util.ListResourceBundle;

/**
 * The _fr suffix lets the standard resource bundle lookup select this class for French locales.
 * Keys absent from this table resolve through the parent bundle if one exists. An example is
 * "Press return to validate changes.", which ScaleEditor requests. If no bundle supplies a key,
 * getString throws MissingResourceException.
 */
public class Resources_fr extends ListResourceBundle {
    /**
     * Lookups compare keys exactly, so " seconds" and " Zoom:" need their leading space, and
     * "Color:" is a different key from "group color:". Each row is one key followed by its
     * translation. A value may equal its key, as with "bpm" and " Zoom:", when the text is the
     * same in French.
     */
    private static Object [][] translations = {
                {"snap to pitch", "adhérer à la gamme"},
                        {"snap to tempo", "adhérer au tempo"},
                    {"sets the level of newly created sounds", "indique le niveau sonore des sons ajoutés"},
                    {"record a sequence from MIDI input", "enregistrer une séquence depuis un clavier MIDI"},
                    {"play selected sounds (+Shift: play viewed area)", "joue les sons sélectionnés (+Maj: joue la partie visible)"},
                    {"play in loop", "joue en boucle"},
                    {"medium quality", "qualité moyenne"},
                        {"max dynamics", "maximiser dynamique"},
                        {"Piece Duration:", "Durée:"},
                                                {"set the duration of the piece (in seconds)", "indique la durée de la composition (en secondes)"},
                                                {" seconds", " secondes"},
                                                {"Group:", "Groupe:"},
                                                {" Bar:", " Mesure:"},
                                                {" Beat:", " Temps:"},
                                                {" Zoom:", " Zoom:"},
            {"Groups", "Groupes"},
            {"Bars", "Mesures"},
            {"Beats", "Temps"},
                        {"Envelope", "Enveloppe"},
                        {"hear a sound sample", "écouter un exemple"},
            {"Name:", "Nom:"},
            {"Waveform", "Forme d'Onde"},
            {"set the waveform's color", "couleur de la forme d'onde"},
            {"instantiate the pattern (at the right of current selection)", "instantie le motif (à droite de la sélection)"},
            {"Time Scales", "Échelles de Tempo"},
                    {"Color:", "Couleur:"},
        {"beats/minute:", "temps par minute:"},
        {"beats/bar:", "temps par mesure:"},
        {"bars grouped by:", "mesures groupées par:"},
        {"group color:", "couleurs des groupes:"},
            {"Start at 0", "Commencer à 0"},
            {"Apply", "Appliquer"},
        {"Pitch Scales", "Échelles de Hauteur"},
        {"reference (Hz):", "référence (Hz):"},
            {"definition:", "définition:"},
                           {"bpm", "bpm"},
                                                        {"Play", "Jouer"},
                                                    {"preview", "prérendu"},
                                                    {"high quality", "haute qualité"},
                                                    {"Pitch Snap", "Adhérer à la gamme"},
                                                    {"Reset pitch", "Réinitialiser hauteur"},
                        {"default pitch:", "hauteur par défaut:"},
            {"Level:", "Niveau:"},
            {"Recompute", "Recalculer"},
            {"Forces recomputation of the duration (and color).", "recalcule la durée (et la couleur)."},
                                                {"Show Spectrum", "Montrer le Spectre"},            
            {"Show/Hide spectral views.", "Vues spectrales visibles/cachées."},
            {"You need to purchase HighC to import audio samples. Would you like to buy it now?", "Pour importer des fichiers audios, il faut la version pro. Souhaitez-vous l'acheter maintenant?"},
            {"Choose a color for the scale", "Choisir une couleur pour l'échelle"},
                        {"The duration (in seconds) must be strictly positive and below 3600", "La durée (en secondes) doit être strictement positive et inférieure à 3600."},
            {"Patterns", "Motifs"},
            {"Choose a color for the waveform", "Choisir une couleur pour la forme d'onde."},
            {"Choose a color for the group separators", "Choisir une couleur pour les séparateurs de groupes."},
     {"stopped", "arrêté"},
            {"Select the sounds to turn into a pattern", "Sélectionner les sons à transformer en motif"},    
    }; 

    /**
     * Invoked by ListResourceBundle the first time it needs the table. It returns the static array
     * directly, and the superclass copies the pairs into its own map, so edits to the array after
     * that first load are not seen.
     */
    public Object [][] getContents()
    {
        // A row with a null key or value would make that first load fail with
        // NullPointerException.
        return translations;
    }
}
