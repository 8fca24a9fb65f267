/*
 * French strings for the panes resource bundle, as pairs of lookup key and translated text,
 * covering the tag manager labels and the document element editor's tooltips and status messages.
 */
package org.zennenor.util.panes;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle {
  /**
   * Several keys appear twice. ListResourceBundle keeps the later pair, so "Tag Manager" resolves
   * to "Gestionnaire de tags" and the selection hint gains a final period. Keys missing here fall
   * back to the parent bundle, if any.
   */
  static private Object contents[][] = new String[][] {
  	{"View Options Dialog","Options de Pr\u00e9sentation"},
  	{"Tag Manager","Gestionnaire de Tags"},
  	{"tags at creation:","tags \u00e0 la cr\u00e9ation:"},
  	{"sets the tags of newly created sounds","indique les tags assign\u00e9s aux sons cr\u00e9\u00e9s"},
  	{"create tag:","cr\u00e9er les tags:"},
  	{"creates new tags and assigns them to the selection","cr\u00e9\u00e9 de nouveaux tags et les assigne \u00e0 la s\u00e9lection"},
  	{"tags:","tags:"},
  	{" not in selection "," non s\u00e9lectionn\u00e9s "},
  	{" in part of selection "," dans une partie de la s\u00e9lection "},
  	{" in all selection "," dans toute la s\u00e9lection "},

    {"delete current (if it's not part of a library)","supprimer l'objet courant (s'il n'est pas dans une biblioth\u00e8que)"},
  	{"tags:","tags:"},
  	{"clone current and edit it","cloner l'objet courant pour l'\u00e9diter."},
  	{"Tag Manager","Gestionnaire de tags"},
    {"Library not found.","Biblioth\u00e8que non trouv\u00e9e."},
    {"Only document objects can be edited.","Seuls les documents peuvent \u00eatre \u00e9dit\u00e9s."},
    {"Only objects can be edited, not libraries.","Seuls les objets peuvent \u00eatre \u00e9dit\u00e9s. Pour \u00e9diter une biblioth`que, il faut ouvrir le document qui la d\u00e9fini."},
		{"creates new tags and assigns them to the selection","cr\u00e9\u00e9 de nouveaux tags et les assigne \u00e0 la s\u00e9lection."},
		{"sets the tags of newly created sounds","indique les tags assign\u00e9s aux sons cr\u00e9\u00e9s"},		
    {"tags at creation:","tags \u00e0 la cr\u00e9ation:"},
    {"press '+' below to create an editable copy.","appuyer sur '+' ci-dessous pour cr\u00e9er une copie \u00e9ditable."},
    {"edit current in a large window","\u00e9diter l'objet courant dans une pleine fen\u00eatre."},
    {"Name:","Nom:"},
    {"Only document objects can be deleted.","Seuls les objets du document peuvent \u00eatre supprim\u00e9s."},

  }
  ;

  /**
   * The same array is returned on each call, and ListResourceBundle reads it once to build its
   * lookup table.
   */
  public Object[][] getContents() {
    return contents;
  }

}
