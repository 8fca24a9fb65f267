/*
 * Supplies French strings keyed by their English text, covering the tag panel's labels and legend
 * as well as messages about editing, cloning and deleting objects and libraries.
 */
package org.zennenor.util.panes;

import java.util.ListResourceBundle;

/**
 * Localizations for the elements and actions defined here, when the
 * language is set to French.
 */
public class Resources_fr extends ListResourceBundle {
	/**
	 * Several keys appear twice, such as Tag Manager, tags:, tags at creation: and the create-tags
	 * tooltip. The bundle keeps one value per key, taken from the later row, so Tag Manager
	 * resolves to the second spelling and the tooltip to the version ending in a period.
	 */
	static final Object[][] contents = new String[][] {
							{"View Options Dialog","Options de Présentation"},
							{"Tag Manager","Gestionnaire de Tags"},
							{"tags at creation:","tags à la création:"},
							{"sets the tags of newly created sounds","indique les tags assignés aux sons créés"},
							{"create tag:","créer les tags:"},
							{"creates new tags and assigns them to the selection","créé de nouveaux tags et les assigne à la sélection"},
							{"tags:","tags:"},
							{" not in selection "," non sélectionnés "},
							{" in part of selection "," dans une partie de la sélection "},
							{" in all selection "," dans toute la sélection "},
							{"delete current (if it's not part of a library)","supprimer l'objet courant (s'il n'est pas dans une bibliothèque)"},
							{"tags:","tags:"},
							{"clone current and edit it","cloner l'objet courant pour l'éditer."},
							{"Tag Manager","Gestionnaire de tags"},
							{"Library not found.","Bibliothèque non trouvée."},
							{"Only document objects can be edited.","Seuls les documents peuvent être édités."},
							{"Only objects can be edited, not libraries.","Seuls les objets peuvent être édités. Pour éditer une biblioth`que, il faut ouvrir le document qui la défini."},
							{"creates new tags and assigns them to the selection","créé de nouveaux tags et les assigne à la sélection."},
							{"sets the tags of newly created sounds","indique les tags assignés aux sons créés"},
							{"tags at creation:","tags à la création:"},
							{"press '+' below to create an editable copy.","appuyer sur '+' ci-dessous pour créer une copie éditable."},
							{"edit current in a large window","éditer l'objet courant dans une pleine fenêtre."},
							{"Name:","Nom:"},
							{"Only document objects can be deleted.","Seuls les objets du document peuvent être supprimés."},
						 };
	
	/**
	 * Returns the shared static table; because it was built as a String array, storing a
	 * non-String value into it would throw ArrayStoreException.
	 */
	public Object[][] getContents() {
		return contents;
	}

	
}
