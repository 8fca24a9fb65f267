/*
 * Spanish strings for the panes resource bundle, as pairs of lookup key and translated text.
 */
package org.zennenor.util.panes;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle {
  /**
   * Each row is {key, text}; keys not listed here are looked up in the parent bundle, if there is
   * one.
   */
  static private Object contents[][] = new String[][] {
  	{"View Options Dialog","Opciones de Presentaci\u00f3n"},
  	{"Tag Manager","Gestor de etiquetas"},
  	{"tags at creation:","crear etiquetas:"},
  	{"sets the tags of newly created sounds","pone etiquetas a los nuevos sonidos"},
  	{"create tag:","crear etiqueta:"},
  	{"creates new tags and assigns them to the selection","crea una nueva etiqueta y las asigna a la selecci\u00f3n"},
  	{"tags:","etiquetas"},
  	{" not in selection "," no est\u00e1n en la selecci\u00f3n "},
  	{" in part of selection "," en una parte de la selecci\u00f3n "},
  	{" in all selection "," en toda la selecci\u00f3n "},

  }
  ;

  public Object[][] getContents() {
    return contents;
  }

}
