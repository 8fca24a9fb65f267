package org.zennenor.util.actions;

import java.util.ListResourceBundle;

/**
 * Resources de la bibliotheque actions en Fran\u00e7ais
 */

public class Resources_fr extends ListResourceBundle {
	/**
	 * Values containing {0} are MessageFormat patterns, where a single quote opens a quoted span
	 * that would hide the placeholder. For that reason "file {0} cannot be written." maps to "{0}
	 * n''a pu être écrit.", which, given report.txt, formats as "report.txt n'a pu être écrit.".
	 * Rows without a placeholder, such as "Pas d'objets à couper.", use a single apostrophe. The
	 * "Save Document Accelerator" value stays in English; if SaveDocument resolves its shortcut
	 * from this table, only its first character, S, is used.
	 */
	static final Object[][] contents = {
		{ "Select", "S\u00e9lectionner" },
		{ "Deselect", "D\u00e9s\u00e9lectioner" },
		{ "Set", "Assigne" },
		{ "Unset", "D\u00e9sassigne" },
		{ "Show", "Montrer" },
		{ "Hide", "Cacher" },
		{ "Export as Picture...", "Exporter comme Image..." },
		{ "Cut", "Couper" },
		{ "Copy", "Copier" },
		{ "Paste", "Coller" },
		{ "Delete", "Supprimer" },
		{ "Duplicate", "Dupliquer" },
		{ "Set {0}", "Assigner {0}" },
		{ "Reading {0}", "Lecture de {0}" },
		{ "{0} opened.", "{0} ouvert" },
		{ "Select All", "Tout S\u00e9lectionner" },
		{ "Overview", "Vue d'Ensemble" },
		{ "Hide not Selected", "Cacher non S\u00e9lectionn\u00e9s" },
		{ "Move to Front", "Mettre Devant" },
		{ "Send to Back", "Mettre Derri\u00e8re" },
		{ "Show Tooltips", "Tooltips Visibles" },
		{ "Select the objects to assign a value to.", "S\u00e9lectionner les objets auxquels assigner une valeur." },
		{ "Image files ({0})", "Fichiers images ({0})" },
		{ "Exit", "Quitter" },
		{ "New {0}", "Nouvelle {0}" },
		{ "Open {0}...", "Ouvrir {0}..." },
		{ "Save {0}", "Enregistrer {0}" },
		{ "Save Document Accelerator", "Save Document Accelerator" },

		{ "Save {0} As...", "Enregistrer {0} sous..." },
		{ "{0} objects changed", "{0} objets chang\u00e9s" },
		{ "Selected {0} objects", "{0} objets s\u00e9lectionn\u00e9s" },
		{ "{0} objects deleted.", "{0} objets supprim\u00e9s" },
		{ "Close", "Fermer" },
		{ "Undo", "Annuler" },
		{ "Redo", "Refaire" },
		{ "Untitled", "Sans-Titre" },
		{ "Do you want to save {0}?", "Voulez-vous enregistrer {0}?" },
		{ "{0} objects cut.", "{0} objects coup\u00e9s." },
		{ "Enter the tag to deselect", "Indiquer le tag \u00e0 d\u00e9selectionner" },
		{ "No objects to duplicate.", "Pas d'objet s\u00e9lectionn\u00e9s \u00e0 dupliquer." },
		{ "no objects to paste.", "Pas d'objets copi\u00e9s \u00e0 coller." },
		{ "Do you want to overwrite {0}?", "Voulez-vous \u00e9craser {0}" },
		{ "Showing {0} sounds", "{0} sons affich\u00e9s." },
		{ "Could not read input file \"{0}\".\n", "Fichier {0} illisible." },
		{ "{0} objects copied", "{0} objects copi\u00e9s." },
		{ "Show All", "Tout Montrer" },
		{ "Hiding {0} items", "{0} objets cach\u00e9s." },
		{ "Select the objects to duplicate.", "S\u00e9lectionner les objets \u00e0 dupliquer." },
		{ "Create Object...", "Cr\u00e9er Objet..." },
		{ "Enter the tag to set", "Indiquer les tags \u00e0 assigner" },
		{ "Hiding {0} sounds", "{0} objets cach\u00e9s." },
		{ "Moving {0} objects down", "{0} objets d\u00e9plac\u00e9s derri\u00e8re." },
		{ "file {0} cannot be written.", "{0} n''a pu \u00eatre \u00e9crit." },
		{ "Enter the tag to hide", "Indiquer le tag \u00e0 cacher." },
		{ "Tags...", "Tags..." },
		{ "{0} objects duplicated.", "{0} objets dupliqu\u00e9s." },
		{ "Enter the tag to show", "Indique le tag \u00e0 montrer." },
		{ "Enter the tags for selection:", "Indiquer les tags \u00e0 s\u00e9lectionner:" },
		{ "Unset Tag", "Enl\u00e8ve Tag" },
		{ "Select the objects to delete.", "S\u00e9lectionner les objets \u00e0 supprimer." },
		{ "No objects to select", "Pas d'objets \u00e0 s\u00e9lectionner." },
		{ "file {0} cannot be accessed.", "Le fichier {0} n''est pas accessible." },
		{ "Select some sounds to set/unset a tag.", "S\u00e9lectionner les sons sur lesquels ajouter ou enlever un tag." },
		{ "Text Files (*.txt)", "Fichiers textes (*.txt)" },
		{ "Hide Selection", "Cacher S\u00e9lection" },
		{ "Select the objects to copy.", "S\u00e9lectionner les objets \u00e0 copier." },
		{ "{0} objects pasted.", "{0} objets coll\u00e9s." },
		{ "Set Tag", "Assigner Tag" },
		{ "unsupported image format: .{0}", "format d''image non support\u00e9: .{0}" },
		{ "No objects to cut.", "Pas d'objets \u00e0 couper." },
		{ "No current active selection", "Pas de s\u00e9lection active disponible." },
		{ "Enter the tag to select", "Indiquer les tags \u00e0 s\u00e9lectionner" },
		{ "file {0} cannot be created.", "Le fichier {0} ne peut \u00eatre cr\u00e9\u00e9." },
		{ "Page Setup...", "Format d'Impression" },
		{ "the path leading to {0} cannot be created.", "le chemin vers {0} ne peut \u00eatre cr\u00e9\u00e9." },
		{ "The file cannot be written", "Le fichier ne peut \u00eatre \u00e9crit." },
		{ "Could not read input file \"{0}\".", "Le fichier {0} ne peut \u00eatre lu." },
		{ "Either the file is not a Document file\n or it is not readable.", "Soit ce fichier n'est pas un document\n ou il n'a pas les bns droits d'acc\u00e8s." },
		{ "Select the objects to cut.", "S\u00e9lectionner les objets \u00e0 couper." },
		{ "Error: file {0} cannot be accessed.", "Erreur: le fichier {0} ne peut \u00eatre acc\u00e9d\u00e9." },
		{ "Read File Error", "Erreur de lecture de fichier." },
		{ "Enter the tag to move up", "Indiquer le tag \u00e0 d\u00e9placer au dessus." },
		{ "Undo or Redo failed.", "Annuler ou Refaire a \u00e9chou\u00e9." },
		{ "Could not create the image", "L'image n'a pu \u00eatre cr\u00e9\u00e9e." },
		{ "No objects to delete.", "Pas d'objets \u00e0 supprimer." },
		{ "Enter the tag to unset", "Indiquer le tag \u00e0 enlever." },
		{ "No objects to select.", "Pas d'objet \u00e0 s\u00e9lectionner." },
		{ "Could not find the view's image. try again, maybe it will work.", "Impossible de trouver l'image correspondant \u00e0 la vue. Essayer encore, ca marchera peut-\u00eatre." },
		{ "Print...", "Imprimer..." },
		{ "Enter the tag to move down", "Indiquer les tags \u00e0 d\u00e9placer en dessous." },
		{ "Moving {0} objects up", "{0} objets d\u00e9plac\u00e9s au dessus." },
		{ "Showing {0} items", "{0} objets affich\u00e9s." },
		{ "File {0} exists. Do you want to overwrite it?", "Le fichier {0} existe d\u00e9j\u00e0. Souhaitez-vous l''\u00e9craser?" },
		{ "About", "A propos de" }
	};
	
	/**
	 * ListResourceBundle reads this array once, on the first lookup, into its own key map. A null
	 * key or value makes that load fail with NullPointerException.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
