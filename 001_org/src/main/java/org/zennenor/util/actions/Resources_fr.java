/*
 * French translations for the user-visible texts of this actions package. Each key is the English
 * text itself, and it matches the strings the actions pass to getString, such as "Cut", "{0}
 * objects cut." and "Open {0}...". Under the standard ResourceBundle naming rule, the _fr suffix
 * makes this class the candidate for French locales of the base name
 * org.zennenor.util.actions.Resources. A key this table lacks is looked up in the parent bundle.
 */
package org.zennenor.util.actions;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle builds its lookup from getContents, so the table below is all this class
 * needs to supply.
 */
public class Resources_fr extends ListResourceBundle
{
	/**
	 * Keys must match callers exactly, including case, punctuation, quotes and embedded newlines.
	 * MessageFormat treats a single quote as a quoting character, so values with a {0} placeholder
	 * write an apostrophe as a doubled quote. For example, "{0} n''a pu être écrit." formatted
	 * with "a.txt" yields "a.txt n'a pu être écrit.". Values without placeholders use a single \'
	 * instead, which Java reads as a plain apostrophe. Formatting such a single quote would hide
	 * the rest of the text.
	 */
	private static Object[][] contents=new String[][]   	{
		{"Select","Sélectionner"},
		{"Deselect","Désélectioner"},
		{"Set","Assigne"},
		{"Unset","Désassigne"},
		{"Show","Montrer"},
		{"Hide","Cacher"},
		{"Export as Picture...","Exporter comme Image..."},
		{"Cut","Couper"},
		{"Copy","Copier"},
		{"Paste","Coller"},
		{"Delete","Supprimer"},
		{"Duplicate","Dupliquer"},
		{"Set {0}","Assigner {0}"},
		{"Reading {0}","Lecture de {0}"},
		{"{0} opened.","{0} ouvert"},
		{"Select All","Tout Sélectionner"},
		{"Overview","Vue d\'Ensemble"},
		{"Hide not Selected","Cacher non Sélectionnés"},
		{"Move to Front","Mettre Devant"},
		{"Send to Back","Mettre Derrière"},
		{"Show Tooltips","Tooltips Visibles"},
		{"Select the objects to assign a value to.","Sélectionner les objets auxquels assigner une valeur."},
		{"Image files ({0})","Fichiers images ({0})"},
		{"Exit","Quitter"},
		{"New {0}","Nouvelle {0}"},
		{"Open {0}...","Ouvrir {0}..."},
		{"Save {0}","Enregistrer {0}"},
		{"Save Document Accelerator","Save Document Accelerator"},
		{"Save {0} As...","Enregistrer {0} sous..."},
		{"{0} objects changed","{0} objets changés"},
		{"Selected {0} objects","{0} objets sélectionnés"},
		{"{0} objects deleted.","{0} objets supprimés"},
		{"Close","Fermer"},
		{"Undo","Annuler"},
		{"Redo","Refaire"},
		{"Untitled","Sans-Titre"},
		{"Do you want to save {0}?","Voulez-vous enregistrer {0}?"},
		{"{0} objects cut.","{0} objects coupés."},
		{"Enter the tag to deselect","Indiquer le tag à déselectionner"},
		{"No objects to duplicate.","Pas d\'objet sélectionnés à dupliquer."},
		{"no objects to paste.","Pas d\'objets copiés à coller."},
		{"Do you want to overwrite {0}?","Voulez-vous écraser {0}"},
		{"Showing {0} sounds","{0} sons affichés."},
		{"Could not read input file \"{0}\".\n","Fichier {0} illisible."},
		{"{0} objects copied","{0} objects copiés."},
		{"Show All","Tout Montrer"},
		{"Hiding {0} items","{0} objets cachés."},
		{"Select the objects to duplicate.","Sélectionner les objets à dupliquer."},
		{"Create Object...","Créer Objet..."},
		{"Enter the tag to set","Indiquer les tags à assigner"},
		{"Hiding {0} sounds","{0} objets cachés."},
		{"Moving {0} objects down","{0} objets déplacés derrière."},
		{"file {0} cannot be written.","{0} n\'\'a pu être écrit."},
		{"Enter the tag to hide","Indiquer le tag à cacher."},
		{"Tags...","Tags..."},
		{"{0} objects duplicated.","{0} objets dupliqués."},
		{"Enter the tag to show","Indique le tag à montrer."},
		{"Enter the tags for selection:","Indiquer les tags à sélectionner:"},
		{"Unset Tag","Enlève Tag"},
		{"Select the objects to delete.","Sélectionner les objets à supprimer."},
		{"No objects to select","Pas d\'objets à sélectionner."},
		{"file {0} cannot be accessed.","Le fichier {0} n\'\'est pas accessible."},
		{"Select some sounds to set/unset a tag.","Sélectionner les sons sur lesquels ajouter ou enlever un tag."},
		{"Text Files (*.txt)","Fichiers textes (*.txt)"},
		{"Hide Selection","Cacher Sélection"},
		{"Select the objects to copy.","Sélectionner les objets à copier."},
		{"{0} objects pasted.","{0} objets collés."},
		{"Set Tag","Assigner Tag"},
		{"unsupported image format: .{0}","format d\'\'image non supporté: .{0}"},
		{"No objects to cut.","Pas d\'objets à couper."},
		{"No current active selection","Pas de sélection active disponible."},
		{"Enter the tag to select","Indiquer les tags à sélectionner"},
		{"file {0} cannot be created.","Le fichier {0} ne peut être créé."},
		{"Page Setup...","Format d\'Impression"},
		{"the path leading to {0} cannot be created.","le chemin vers {0} ne peut être créé."},
		{"The file cannot be written","Le fichier ne peut être écrit."},
		{"Could not read input file \"{0}\".","Le fichier {0} ne peut être lu."},
		{"Either the file is not a Document file\n or it is not readable.","Soit ce fichier n\'est pas un document\n ou il n\'a pas les bns droits d\'accès."},
		{"Select the objects to cut.","Sélectionner les objets à couper."},
		{"Error: file {0} cannot be accessed.","Erreur: le fichier {0} ne peut être accédé."},
		{"Read File Error","Erreur de lecture de fichier."},
		{"Enter the tag to move up","Indiquer le tag à déplacer au dessus."},
		{"Undo or Redo failed.","Annuler ou Refaire a échoué."},
		{"Could not create the image","L\'image n\'a pu être créée."},
		{"No objects to delete.","Pas d\'objets à supprimer."},
		{"Enter the tag to unset","Indiquer le tag à enlever."},
		{"No objects to select.","Pas d\'objet à sélectionner."},
		{"Could not find the view\'s image. try again, maybe it will work.","Impossible de trouver l\'image correspondant à la vue. Essayer encore, ca marchera peut-être."},
		{"Print...","Imprimer..."},
		{"Enter the tag to move down","Indiquer les tags à déplacer en dessous."},
		{"Moving {0} objects up","{0} objets déplacés au dessus."},
		{"Showing {0} items","{0} objets affichés."},
		{"File {0} exists. Do you want to overwrite it?","Le fichier {0} existe déjà. Souhaitez-vous l\'\'écraser?"},
		{"About","A propos de"}
	};
	/**
	 * Returns the same static array on every call rather than a copy.
	 */
	public Object[][] getContents()	{return contents;}
}
