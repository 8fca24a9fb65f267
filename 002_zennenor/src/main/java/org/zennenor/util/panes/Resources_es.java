/*
 * Supplies Spanish strings for the tag panel's title, labels, tooltips and legend, keyed by the
 * English text that callers pass to getString.
 */
package org.zennenor.util.panes;

import java.util.ListResourceBundle;

/**
 * Localizations for the elements and actions defined here, when the
 * language is set to Spanish.
 */
public class Resources_es extends ListResourceBundle {
	/**
	 * Each row pairs a key with its translation; keys not listed here are looked up in the parent
	 * bundle.
	 */
	static final Object[][] contents = new String[][] {
							{"View Options Dialog","Opciones de Presentación"},
							{"Tag Manager","Gestor de etiquetas"},
							{"tags at creation:","crear etiquetas:"},
							{"sets the tags of newly created sounds","pone etiquetas a los nuevos sonidos"},
							{"create tag:","crear etiqueta:"},
							{"creates new tags and assigns them to the selection","crea una nueva etiqueta y las asigna a la selección"},
							{"tags:","etiquetas"},
							{" not in selection "," no están en la selección "},
							{" in part of selection "," en una parte de la selección "},
							{" in all selection "," en toda la selección "},
						 };
	
	/**
	 * Returns the shared static table itself, not a copy.
	 */
	public Object[][] getContents() {
		return contents;
	}

	
}
