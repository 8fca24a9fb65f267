/*
 * Supplies the French translations as a ListResourceBundle, mapping each key in the table below to
 * its French text. Keys include English display strings, which must match character for character,
 * including spaces, newlines and the trailing "\n\n" of the waveshape help lines. They also
 * include bean property names such as "beatsPerBar", several of which map to themselves, and the
 * fully qualified model class name "org.zennenor.upic.model.Sound".
 */
package org.zennenor.upic.app.view;

import java.util.ListResourceBundle;

/**
 * Fran~cais...
 * 
 *
 */
public class Resources_fr extends ListResourceBundle {

	private static Object[][] contents =
	{
	{ "attack ",  "attaque " },
	{ "release ",  "arret " },
	{ "background",  "fond" },
	{
	"links",
	"lien"},
	{
	"listVisualization",
	"vue de liste"},
	{
	"prop",
	"prop"},
	{
	"drawScoreLines",
	"drawScoreLines"},
	{
	"drawSnapLines",
	"drawSnapLines"},
	{
	"drawTempoLines",
	"drawTempoLines"},
	{
	"drawTimeLines",
	"drawTimeLines"},
	{
	"labelPosition",
	"labelPosition"},
	{
	"pitchScaleName",
	"pitchScaleName"},
	{
	"snapPitch",
	"snapPitch"},
	{
	"snapTime",
	"snapTime"},
	{
	"timeScaleName",
	"timeScaleName"},
	{ "show",  "montre" },
	{
	"showModulationAmplitude",
	"showModulationAmplitude"},
	{
	"colorScale",
	"colorScale"},
	{
	"showEnvelopes",
	"showEnvelopes"},
	{
	"showLevels",
	"showLevels"},
	{
	"showTags",
	"showTags"},
	{ "beatsPerBar",  "temps par mesure" },
	{
	"beatsPerMinute",
	"temps par minute"},
	{ "color",  "couleur" },
	{ "groupBars",  "groupes de mesures" },
	{
	"groupColor",
	"couleur des groupes"},
	{ "name",  "name" },
	{ "startAt0",  "démarrer à 0" },
	{ "org.zennenor.upic.model.Sound",  "Son" },
	{
	"Spectrum at ",
	"Spectre à "},
	{
	"Hz (up to ",
	"Hz (jusqu'à "},
	{ " Hz)",  " Hz)" },

		// waveshape
		{
		"Waveshape at ",
		"Forme à "},
		{
		"Hz over ",
		"Hz sur "},
		{ " periods",  " périodes" },
		{
		"Canonical form: sin(2*pi()*(f*t+p+m))\n\n",
		"Forme canonique: sin(2*pi()*(f*t+p+m))\n\n"},
		{
		"Where: f=instantaneous frequency, t=time in seconds, p=phase at origin, m=modulation factor\n\n",
		"Où: f=fréquence instantannée, t=temps en secondes, p=phase à l'origine, m=facteur de modulation\n\n"},
		{
		"Allowed operators: +,-,/,*,%,<,>,>=,<=,==,!=,!,?:,(); use (...,...) to sequence expressions.\n\n",
		"Opérateurs autorisés: +,-,/,*,%,<,>,>=,<=,==,!=,!,?:,(); utiliser (...,...) pour séquencer les expressions.\n\n"},
		{
		"Available functions: ",
		"Fonctions disponibles: "},

		// Sound
		{ "Recompute",  "Recalculer" },
		{
		"Forces recomputation of the duration (and color).",
		"Force le recalcul de la durée (et de la couleur)."},
		{
		"Show Spectrum",
		"Montrer le Spectre"},
		{
		"Show/Hide spectral views.",
		"Montrer/Cacher les vues spectrales et temporelles"},
		{
		"default pitch:",
		"hauteur par défaut"},
		{
		"Reset pitch",
		"Réinitialiser hauteur"},
		{ "density:",  "densité:" },
		{ "spread:",  "largeur:" },
		{ "resonance:",  "résonance:" },
		{ "distortion:",  "distortion:" },
		{ "width:",  "largeur:" },
		{
		"WhiteNoise",
		"Bruit Blanc"},
		{
		"PinkNoise",
		"Bruit Rose"},
		{ "Random",  "Aléatoire" },
		{
		"RandomTriangle",
		"Aléatoire triangle"},
		{ "Silent",  "Silence" },
		{ "Constant",  "Constante" },
		{ "Square",  "Carré" },
		{ "Triangle",  "Triangle" },
		{
		"Choose an audio file",
		"Choisir une fichier audio"},
		{
		"wrong format entry",
		"format erroné"},
		{
		"Could not find ",
		"Introuvable "},
		{
		"Audio Files (",
		"Fichiers audio ("},
		{
		"Indicate the actual perceived pitch. (0 means recompute)",
		"Indiquer la hauteur perçue en Hertz. (0 signifiant calcul automatique)."},
		{
		"Set File...",
		"Fichier..."},
		{
		"No loop",
		"Sans boucler"},
		{
		"Ping pong",
		"Ping pong"},
		{ "Linear",  "Linéaire" },
		{
		"duration: ",
		"durée: "},
		{
		"Could not load: ",
		"Impossible de charger: "},
		{
		"Set Pitch...",
		"Hauteur..."},
		{
		"pitch: ",
		"hauteur: "},
		{ "Nearest",  "Plus proche" },
		{ "Quadratic",  "Quadratique" },
		{
		"Loop",
		"En boucle"},
		{
		"Reverse loop",
		"Boucle inverse"},
		{
		"Interpolation",
		"Interpolation"},
		{ "Cubic",  "Cubique" },
	};

	/* (non-Javadoc)
	 * @see java.util.ListResourceBundle#getContents()
	 */
	public Object[][] getContents () {
		// Returns the shared static table itself, not a copy, so every instance serves the same
		// pairs.
		return contents;
	}

}
