/*
 * Supplies the Spanish translations as a ListResourceBundle: the bundle looks up each key in the
 * table below and returns the paired text. Keys are either English display strings or property
 * names, and some property names map to themselves. The English display strings are matched
 * exactly, including their leading or trailing spaces and newlines.
 */
package org.zennenor.upic.app.view;

import java.util.ListResourceBundle;

/**
 * Espan~nol...
 * 
 *
 */
public class Resources_es extends ListResourceBundle {

	private static Object[][] contents =
	{{"attack ", "ataque "},
	{"release ", "liberaci\u00f3n "},
	{"background", "fondo"},
	{"snapPitch", "snapPitch"},
	{"timeScaleName", "timeScaleName"},
	{"show", "mostrar"},
	{"showEnvelopes", "showEnvelopes"},
	{"name", "nombre"},
	{"Spectrum at ", "Espectro a "},
	{"Hz (up to ", "Hz (hasta "},
	{" Hz)", " Hz)"},

	// wave shaper
	{"Waveshape at ", "Forma de onda a "},
	{"Hz over ", "Hz en "},
	{" periods", " per\u00edodos"},
	{
	"Canonical form: sin(2*pi()*(f*t+p+m))\n\n",
	"Forma can\u00f3nica: sin(2*pi()*(f*t+p+m))\n\n"},
	{
	"Where: f=instantaneous frequency, t=time in seconds, p=phase at origin, m=modulation factor\n\n",
	"Donde: f=frecuencia instant\u00e1nea, t=tiempo en segundos, p=fase al origen, m=factor de modulaci\u00f3n\n\n"},
	{
	"Allowed operators: +,-,/,*,%,<,>,>=,<=,==,!=,!,?:,(); use (...,...) to sequence expressions.\n\n",
	"Operadores permitidos: +,-,/,*,%,<,>,>=,<=,==,!=,!,?:,(); utilizar (...,...) para secuencias de expresiones.\n\n"},
	{"Available functions: ", "Funciones disponibles: "},

		// Sound
		{
		"Show Spectrum",
		"Mostrar Espectro"},
		{
		"Show/Hide spectral views.",
		"Mostrar/Ocultar espectros de onda"},
		{ "density:",  "densidad:" },
		{ "spread:",  "dispersión" },
		{ "resonance:",  "resonancia:" },
		{ "distortion:",  "distorsión:" },
		{ "width:",  "anchura:" },
		{
		"WhiteNoise",
		"Ruido Blanco"},
		{
		"PinkNoise",
		"Ruido Rosa"},
		{ "Random",  "Aleatorio" },
		{
		"RandomTriangle",
		"Triangular Aleatorio"},
		{ "Silent",  "Silencio" },
		{ "Constant",  "Constante" },
		{ "Square",  "Cuadrada" },
		{ "Triangle",  "Triangular" },
		{
		"snapPitch",
		"SnapPitch"},
		{
		"timeScaleName",
		"TimeScaleName"},
		{
		"showEnvelopes",
		"ShowEnvelopes"},

	    // SAMPLE WAVEFORM
	    {" Hz)", " Hz)"},
		{
		"Choose an audio file",
		"Elija un archivo de audio"},
		{
		"wrong format entry",
		"Formato incorrecto de entrada"},
		{
		"Could not find ",
		"No se pudo encontrar "},
		{
		"Audio Files (",
		"Archivos de Audio ("},
		{
		"Indicate the actual perceived pitch. (0 means recompute)",
		"Indique el tono real percibido. (0 significa volver a calcular)"},
		{
		"Set File...",
		"Set Archivo..."},
		{
		"No loop",
		"No hay lazo"},
		{
		"Ping pong",
		"Ping pong"},
		{ "Linear",  "Lineal" },
		{
		"duration: ",
		"Duraci\u00f3n: "},
		{
		"Could not load: ",
		"No se puede cargar: "},
		{
		"Set Pitch...",
		"Set Pitch..."},
		{ "pitch: ",  "tono: " },
		{ "Nearest",  "Más cercana" },
		{ "Quadratic",  "Cuadrática" },
		{
		"Loop",
		"Loop"},
		{
		"Reverse loop",
		"Invertir bucle"},
		{
		"Interpolation",
		"Interpolación"},
		{ "Cubic",  "Cubic" },
	};

	/* (non-Javadoc)
	 * @see java.util.ListResourceBundle#getContents()
	 */
	public Object[][] getContents () {
		// Returns the shared static table itself rather than a copy, so every instance serves the
		// same pairs.
		return contents;
	}

}
