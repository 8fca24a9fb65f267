/*
 * Spanish strings for the view classes, which look them up with getString under their English text
 * as the key. Keys must match exactly, trailing spaces included; for example "Could not find " is
 * joined directly to a file path. Keys not listed here fall back to the parent bundle.
 */
package org.zennenor.upic.app.view;

import java.util.ListResourceBundle;

/**
 * Resources for foreign languages. English = root resources.
 */
@SuppressWarnings("serial")
public class Resources_es extends ListResourceBundle {
  /**
   * Where a key appears twice, such as "snapPitch", the later pair wins because the bundle stores
   * the pairs in a map in order; so "snapPitch" yields "SnapPitch".
   */
  static final Object[][] contents = { { "attack ", "ataque " },
      { "release ", "liberación " },
      { "background", "fondo" },
      { "snapPitch", "snapPitch" },
      { "timeScaleName", "timeScaleName" },
      { "show", "mostrar" },
      { "showEnvelopes", "showEnvelopes" },
      { "name", "nombre" },
      { "Spectrum & Phase at ", "Espectro y fasa a " },
      { "Hz (up to ", "Hz (hasta " },
      { " Hz)", " Hz)" },
      { "Waveshape at ", "Forma de onda a " },
      { "Hz over ", "Hz en " },
      { " periods", " períodos" },
      { "Canonical form: sin(2*pi()*(f*t+p+m))\n\n", "Forma canónica: sin(2*pi()*(f*t+p+m))\n\n" },
      { "Where: f=instantaneous frequency, t=time in seconds, p=phase at origin, m=modulation factor\n\n",
        "Donde: f=frecuencia instantánea, t=tiempo en segundos, p=fase al origen, m=factor de modulación\n\n" },
      { "Allowed operators: +,-,/,*,%,<,>,>=,<=,==,!=,!,?:,(); use (...,...) to sequence expressions.\n\n",
        "Operadores permitidos: +,-,/,*,%,<,>,>=,<=,==,!=,!,?:,(); utilizar (...,...) para secuencias de expresiones.\n\n" },
      { "Available functions: ", "Funciones disponibles: " },
      { "Show Spectrum", "Mostrar Espectro" },
      { "Show/Hide spectral views.", "Mostrar/Ocultar espectros de onda" },
      { "density:", "densidad:" },
      { "spread:", "dispersión" },
      { "resonance:", "resonancia:" },
      { "distortion:", "distorsión:" },
      { "width:", "anchura:" },
      { "WhiteNoise", "Ruido Blanco" },
      { "PinkNoise", "Ruido Rosa" },
      { "Random", "Aleatorio" },
      { "RandomTriangle", "Triangular Aleatorio" },
      { "Silent", "Silencio" },
      { "Constant", "Constante" },
      { "Square", "Cuadrada" },
      { "Triangle", "Triangular" },
      { "snapPitch", "SnapPitch" },
      { "timeScaleName", "TimeScaleName" },
      { "showEnvelopes", "ShowEnvelopes" },
      { " Hz)", " Hz)" },
      { "Choose an audio file", "Elija un archivo de audio" },
      { "wrong format entry", "Formato incorrecto de entrada" },
      { "Could not find ", "No se pudo encontrar " },
      { "Audio Files (", "Archivos de Audio (" },
      { "Indicate the actual perceived pitch. (0 means recompute)",
          "Indique el tono real percibido. (0 significa volver a calcular)" },
      { "Set File...", "Set Archivo..." },
      { "No loop", "No hay lazo" },
      { "Ping pong", "Ping pong" },
      { "Linear", "Lineal" },
      { "duration: ", "Duración: " },
      { "Could not load: ", "No se puede cargar: " },
      { "Set Pitch...", "Set Pitch..." },
      { "pitch: ", "tono: " },
      { "Nearest", "Más cercana" },
      { "Quadratic", "Cuadrática" },
      { "Loop", "Loop" },
      { "Reverse loop", "Invertir bucle" },
      { "Interpolation", "Interpolación" },
      { "Cubic", "Cubic" },
  };

  /**
   * ResourceBundle.getBundle creates the bundle through this public no-argument constructor.
   */
  public Resources_es() {
  }

  /**
   * Returns the shared array itself; ListResourceBundle reads it on the first lookup to build its
   * key map.
   */
  public Object[][] getContents() {
    return contents;
  }
}
