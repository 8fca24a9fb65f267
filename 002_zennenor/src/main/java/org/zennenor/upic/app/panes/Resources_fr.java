/*
 * Supplies the French text for the same English keys that these panes look up through
 * res.getString; for example "stopped" becomes the status text PieceElementEditor shows when
 * playback is stopped, and "reference (Hz):" labels the reference field of PitchScaleEditor.
 */
package org.zennenor.upic.app.panes;

import java.util.ListResourceBundle;

/**
 * The _fr suffix follows the ResourceBundle.getBundle naming for French-language locales.
 */
public class Resources_fr extends ListResourceBundle {
    
    /**
     * This table has fewer rows than the Spanish one: keys such as "Duration(s):" or "Press return
     * to validate changes." have no row here, so getString looks for them in the parent bundle of
     * the standard chain and throws MissingResourceException if no bundle holds them. Rows follow
     * the same {key, value} form and exact-match rule, so a new key must be copied verbatim from
     * its getString call. " Zoom:" maps to identical text, and its row still keeps that lookup in
     * this bundle.
     */
    final static Object[][] contents =  {  
		{ "snap to pitch", "adhérer à la gamme" }, //$NON-NLS-1$
		{ "snap to tempo", "adhérer au tempo"}, //$NON-NLS-1$
		{ "sets the level of newly created sounds", "indique le niveau sonore des sons ajoutés"}, //$NON-NLS-1$
		{ "record a sequence from MIDI input", "enregistrer une séquence depuis un clavier MIDI"}, //$NON-NLS-1$
		{ "play selected sounds (+Shift: play viewed area)", "joue les sons sélectionnés (+Maj: joue la partie visible)"}, //$NON-NLS-1$
		{ "play in loop", "joue en boucle"}, //$NON-NLS-1$
		{ "medium quality", "qualité moyenne"}, //$NON-NLS-1$
		{ "max dynamics", "maximiser dynamique"}, //$NON-NLS-1$
		{ "Piece Duration:", "Durée:"}, //$NON-NLS-1$
		{ "set the duration of the piece (in seconds)","indique la durée de la composition (en secondes)"}, //$NON-NLS-1$
		{ " seconds", " secondes"}, //$NON-NLS-1$
		{ "Group:", "Groupe:"}, //$NON-NLS-1$
		{ " Bar:", " Mesure:"}, //$NON-NLS-1$
		{ " Beat:", " Temps:"}, //$NON-NLS-1$
		{ " Zoom:", " Zoom:"}, //$NON-NLS-1$
		{ "Groups", "Groupes"}, //$NON-NLS-1$
		{ "Bars", "Mesures"}, //$NON-NLS-1$
		{ "Beats", "Temps"}, //$NON-NLS-1$
		{ "Envelope", "Enveloppe"}, //$NON-NLS-1$
		{ "hear a sound sample", "écouter un exemple"}, //$NON-NLS-1$
		
		{ "Name:", "Nom:"}, //$NON-NLS-1$
		{ "Waveform", "Forme d'Onde"}, //$NON-NLS-1$
		{ "set the waveform's color", "couleur de la forme d'onde"}, //$NON-NLS-1$
		{ "instantiate the pattern (at the right of current selection)", "instantie le motif (à droite de la sélection)"}, //$NON-NLS-1$
		{ "Time Scales", "Échelles de Tempo"}, //$NON-NLS-1$
		{ "Color:", "Couleur:"}, //$NON-NLS-1$
		{ "beats/minute:", "temps par minute:"}, //$NON-NLS-1$
		{ "beats/bar:", "temps par mesure:"}, //$NON-NLS-1$
		{ "bars grouped by:", "mesures groupées par:"}, //$NON-NLS-1$
		{ "group color:", "couleurs des groupes:"}, //$NON-NLS-1$
		{ "Start at 0", "Commencer à 0"}, //$NON-NLS-1$
		{ "Apply", "Appliquer"}, //$NON-NLS-1$
		{ "Pitch Scales", "Échelles de Hauteur"}, //$NON-NLS-1$
		{ "reference (Hz):", "référence (Hz):"}, //$NON-NLS-1$
		{ "definition:", "définition:"}, //$NON-NLS-1$
		{ "bpm", "bpm"}, //$NON-NLS-1$
		
		{ "Play", "Jouer"}, //$NON-NLS-1$
		{ "preview", "prérendu"}, //$NON-NLS-1$
		
		{"high quality", "haute qualité"}, //$NON-NLS-1$
		
		{ "Pitch Snap", "Adhérer à la gamme"}, //$NON-NLS-1$
		{ "Reset pitch", "Réinitialiser hauteur"}, //$NON-NLS-1$
		{ "default pitch:", "hauteur par défaut:"}, //$NON-NLS-1$
		{ "Level:", "Niveau:"}, //$NON-NLS-1$
		{ "Recompute", "Recalculer"}, //$NON-NLS-1$
		
		{ "Forces recomputation of the duration (and color).", "recalcule la durée (et la couleur)."}, //$NON-NLS-1$
		{ "Show Spectrum", "Montrer le Spectre"}, //$NON-NLS-1$ 
		{ "Show/Hide spectral views.", "Vues spectrales visibles/cachées."}, //$NON-NLS-1$
		{ "You need to purchase HighC to import audio samples. Would you like to buy it now?", "Pour importer des fichiers audios, il faut la version pro. Souhaitez-vous l'acheter maintenant?"}, //$NON-NLS-1$
		{ "Choose a color for the scale", "Choisir une couleur pour l'échelle"}, //$NON-NLS-1$
		{ "The duration (in seconds) must be strictly positive and below 3600", "La durée (en secondes) doit être strictement positive et inférieure à 3600."}, //$NON-NLS-1$
		
		{ "Patterns", "Motifs"}, //$NON-NLS-1$
		{ "Choose a color for the waveform", "Choisir une couleur pour la forme d'onde."}, //$NON-NLS-1$
		{ "Choose a color for the group separators", "Choisir une couleur pour les séparateurs de groupes."}, //$NON-NLS-1$
		{ "stopped", "arrété"}, //$NON-NLS-1$
		{ "Select the sounds to turn into a pattern", "Sélectionner les sons à transformer en motif"}, //$NON-NLS-1$
		
		
		
		

		};

  /**
   * Hands ListResourceBundle the static array as is; it is read into the lookup map once, on the
   * first lookup.
   */
  public Object[][] getContents() {
      return contents;
  }
}
