/*
 * Supplies French text for the labels, prompts and status messages of the actions in this package,
 * keyed by their English text. The _fr suffix follows the ResourceBundle naming convention for the
 * French locale, so a French lookup that reaches this bundle returns these strings. A key missing
 * here is looked up in a parent bundle, if one is set.
 */
package org.zennenor.upic.app.actions;

import java.util.ListResourceBundle;

public class Resources_fr  extends ListResourceBundle {

	/**
	 * Each row is an English key followed by its French value, and a key must equal the string
	 * passed to getString character for character, or the lookup fails with
	 * MissingResourceException. This includes the leading space in " written", the trailing spaces
	 * in "added " and "file ", and the final dots in menu labels. The placeholder {0} in "Open
	 * {0}..." must stay in the value so MessageFormat can substitute it. The array is created as
	 * String[][] but held as Object[][], which array covariance allows.
	 */
	static final Object[][] contents =
		new String[][] {
           { "Select from Level...", "Sélection par Niveau Sonore..." },
           { "Select from Pattern", "Sélection par Motif" },
           { "Select from Duration...", "Sélection par la Durée..." },
           { "Zoom on Selection", "Zoom sur Sélection" },
           { "Insert Pattern", "Insérer Motif" },
           { "Make Pattern", "Créer Motif" },
           { "Ungroup Pattern", "Dégrouper Motif" },
           { "Replace with Pattern", "Remplacer par Motif Courant" },
           { "Modulate Frequency", "Moduler en Fréquence" },
           { "Modulate Amplitude", "Moduler en Amplitude" },
           { "Remove Frequency Modulation", "Enlever Modulation en Fréquence" },
           { "Remove Amplitude Modulation", "Enlever Modulation en Amplitude" },
           { "Make As Waveform", "Créer une Forme d'Onde" },
           { "Enter the new level (1.0=pppp-5.0=mf-9.0=ffff) or +<increase amount> or -<decrease amount>",
        	   "Indiquer le niveau sonore (1.0=pppp-5.0=mf-9.0=ffff) ou bien +<quantité> or -<quantité> pour un changement relatif"},
           { "The level must be a number above 0 and lower than 9",
        	   "Le niveau doit être un nombre entre 0 et 9" },
           { "Audio Files (", "Fichiers Audio (" },
           { "Insert Library...", "Insérer Bibliothèque..." },
           { "Export...", "Exporter..." },
           { "Export Selection...", "Exporter Sélection..." },
           { "Waveform", "Forme d'Onde" },
           { "Envelope", "Enveloppe" },
           { "Level...", "Niveau Sonore..." },
           { "Play", "Jouer" },
           { "Select from Waveform", "Sélection par Forme d'Onde" },
           { "Select from Envelope", "Sélection par Enveloppe" },
           { "Select the sounds to replace with a pattern.", "Sélectionner les sons à remplacer par un motif." },
           { "You need to purchase HighC to export audio files. Would you like to buy it now?",
        	   "Pour exporter des fichiers audios, il faut la version pro. Souhaitez-vous l'acheter maintenant?" },
           { " written", " écrit" },
           { "Select the sounds to make into a pattern.", "Sélectionner les sons à inclure dans le motif." },
           { "Select a pattern to replace the selection with.", "Sélectionner le motif par lequel remplacer la sélection." },
           { "added ", "ajouté " },
           { "Select the sounds to focus on.", "Sélectionner les sons sur lesquels se focaliser." },
           { "Insert Piece...", "Insérer Composition..." },
           { "Could not write ", "Impossible d'écrire " },
           { "The modulator must be a simple sound, not a pattern. Select a simple sound last.",
        	   "Le modulateur doit être un son simple, pas un motif." },
           { "No selected waveform", "Pas de forme d'onde sélectionnée." },
           { "Image Files", "Fichiers d'images." },
           { "Open {0}...", "Ouvrir {0}" },
           { "writing ", "écriture de " },
           { "No selected pattern", "Pas de motif sélectionner" },
           { "Remove Modulation", "Enlever Modulation" },
           { "Set Background...", "Image de Fond..." },
           { "No modulations to remove", "Pas de modulation à enlever" },
           { "pattern", "motif" },
           { "No selected envelope", "Pas d'enveloppe sélectionnée" },
           { "Select the instances to ungroup.", "Sélectionner les motifs à dégrouper." },
           { "file ", "fichiers " },
           { "composite", "composée" },
           { "Select at least one modulator sound and a modulated sound.", "Sélectionner au moins un son modulateur et un son modulé." },
           { "You need to purchase HighC to import audio files. Would you like to buy it now?",
        	   "Pour importer des fichiers audios, il faut la version pro. Souhaitez-vous l'acheter maintenant?"},
           { "Insert Audio File...", "Insérer Fichier Audio..." },
           { "Select the sounds to unmodulate.", "Sélectionner les sons à démoduler." },
           { "Modulate Sound", "Moduler Son" }
	};
	
	/**
	 * ListResourceBundle calls this to build its key table; the same static array is returned on
	 * every call.
	 */
	@Override
	public Object[][] getContents() {
		return contents;
	}
	
};
