/*
 * Supplies French text for the same resource bundle, selected by the _fr suffix for a French
 * locale, in the same key-to-text pair form that ListResourceBundle reads through getContents.
 * Besides menu and dialog labels, it carries messages about loading and saving preferences,
 * license checks and machine-name or version mismatches. Entries whose value equals the key, such
 * as "OK" or "Messages", still count as found, so those lookups return the key text instead of
 * falling back to a parent bundle.
 */
package org.zennenor.util;

import java.util.ListResourceBundle;

/**
 * French translation.
 */
public class Resources_fr extends ListResourceBundle {
    /**
     * As in the Spanish table, the array is really a String[][], so only strings can be stored
     * despite the Object[][] type. Matching is exact: keys that begin or end with a double quote,
     * a space, a newline or <br>, such as "\" in the machine name field." or "To obtain a license,
     * you should go to the purchase page,<br>", only match when the caller passes that exact
     * fragment, punctuation included. Keys with {0} or {1} keep the same placeholders in their
     * values, so the same arguments fill either text. A key defined twice would leave only one
     * value in the lookup table, so each key appears once.
     */
    static final Object[][] contents = new String[][] {
        {"Messages","Messages"},
        {"default","défaut"},
        {"HighC","HighC"},
        {"className","className"},
        {"fileName","fileName"},
        {"name","name"},
        {"preferences","preferences"},
        {"DefaultProjection","Default Projection"},
        {"FullFeatures","Full Features"},
        {"HighlightDisplay","Default View options"},
        {"NewViewAction","Default View Action"},
        {"recentFiles","Recent Files"},
        {"modules","modules"},
        {"module","module"},
        {"Preferences for {0} not found at {1}, using default preferences instead.", "Preferences for {0} not found at {1}, using default preferences instead."},
        {"Could not load preferences for {0}: access denied.", "Could not load preferences for {0}: access denied."},

        // Menu names
        {"About ", "À propos de "}, {"Preferences", "Préferences"},
        {"Untitled", "Sans-Titre"},
        {"Open Recent", "Ouvrir Récent"},
        {"Undo", "Annuler"},
        // Registration.
        {"Registration...", "Enregistrement..."},
        {".util.Preferences", "Préferences"},


        {"Purchase HighC", "Acheter HighC"},
        {"Enter the key I received", "Entrer la clé"},
        {"Check my registration information", "Vérifier la clé"},
        {"Purchasing HighC provides many features to let you create content professionally:\n", "Acheter HighC vous permet de bénéficier de nombreuses fonctions:\n"},
        {"- High quality rendering\n", "- Rendu de haute qualité\n"},
        {"- Real time playback\n", "- Rendu temps réel\n"},
        {"- Import audio files\n", "- Importer des fichiers audio\n"},
        {"- Preferences are stored, enabling faster workflow\n", "- Interaction plus fluide: les préférence retiennent votre configuration\n"},
        {"- Export sound files to your favorite audio applications\n", "- Export de fichiers audio vers d'autres applications\n"},
        {"- Get support and exchange tips and tricks on the HighC forums\n", "- Prononcez vous sur les évolutions de HighC\n"},
        {"- Get your say in the future evolution of HighC\n", "- Mises à jour et corrections de bugs régulières gratuites.\n"},
        {"- Updates and bug fixes for the current version\n", "- Support et échange d'information sur les forums de HighC\n"},

        {"Please choose one of the options below:", "Choisir l'une des options suivantes:"},
        {"HighC - Registration", "HighC - Enregistrement"},
        {"HighC - Registration Entry Form", "HighC - Entrée de la clé"},
        {"Please paste (with Ctrl+V, Cmd+V on a Mac) the registration information you obtained in the text area below:", "Coller (avec Ctrl+V, ou Pomme+V sur Mac) la clé d'enregistrement reçue dans la zone de texte ci-dessous:"},
        
        {"(including the { and } characters.)", "(y compris les caractères { et })"},
        {"OK","OK"},
        {"Cancel", "Annuler"},
        {"Redo", "Refaire"},
        {"This software is registered:\n\n", "Ce logiciel est enregistré:\n\n"},
        {"Registration Information", "Information d'enregistrement"},
        {"User's Manual", "Manuel de Référence"},

        {"Preferences file can't be accessed.","Le fichier des préférences est introuvable."},
        {"\" in the machine name field.","\" comme nom de machine."},
        {"You need to go to the HighC website (http://zennenor.org) to purchase it, specifying \"","Il vous faut aller sur le site de HighC (http://vendor.example) pour l'acheter, en mentionnant \""},
        {"This software appears to have an incorrect registration:\n","Ce logiciel semble être incorrectement enregistré:"},
        {"The key has not been read properly. Please try again, or ask in the forum http://zennenor.org/forum/ for clarifications.","La clé n'a pas été lue correctement. Essayer encore une fois, ou demander des éclaircissements sur le forum http://vendor.example/forum/."},
        {"Could not find default preferences for {0}", "Les préférences par défaut pour {0} ne sont pas lisibles."},
        {"This can be solved by renaming your computer (see the documentation on how to perform this operation.\n","Ceci peut être résolu en renommant votre ordinateur (voir la documentation pour réaliser cette opération).\n"},
        {"Could not load resources from {0}","Le fichier de ressources {0} n'a pu être lu."},
        {"Getting Started", "Prise en Main"},
        {"Issue with Registration","Problème d'enregistrement du logiciel."},
        {"\" is inferior to the current version number: \"","\" est inférieur au numéro de version courant: \""},

        {"cannot save preferences in {0}","impossible d'enregistrer les préférences dans {0}"},
        {"The signature is invalid.\n","La signature est incorrecte.\n"},
        {"Please try again entering the registration key, or contact contact@vendor.example or go to the HighC forum (http://vendor.example/) to resolve this matter","Essayer encore une fois d'entrer la clé d'enregistrement, ou contacter contact@vendor.example, ou encore, aller sur le forum HighC (http://vendor.example/) pour résoudre ce problème."},
        {"To obtain a license, you should go to the purchase page,<br>","Pour obtenir une clé d'enregistrement, vous devez aller sur la page d'achat du logiciel,<br>"},
        {"samples","exemples"},
        {"The registration's machine name: \"", "Le nom de machine: \""}, 
        {"The registration version: \"", "La version: \""}, 
        {"Error: cannot save preferences in {0}","Erreur: impossible d'enregistrer les préférences dans {0}"},
        {"There are missing values in the licence key.\n","Il manque des informations dans la clé d'enregistrement."},
        {"The registration's product is not \"HighCpro\"","La clé d'enregistrement n'est pas pour le produit \"HighCpro\""},
        {"<html>This software appears not to be registered.<br>","<html>Ce logiciel ne semble pas être enregistré.<br>"},
        {"{0} opened.", "{0} ouvert"},
        {"specifying that your machine name is:","indiquant comme nom de machine:"},
        {"HighC pro function", "fonction HighC pro"},
        {"Please open the following URL in your browser: ", "Veuillez ouvrir la page suivante sur votre navigateur internet: "},
        
        {"Thank you for purchasing HighC.\nPlease exit and restart HighC to benefit from the newly available features.","Merci d'avoir acheté HighC pro.\nQuitter HighC puis le relancer pour profiter des fonctionalités pro."},
        {"Registration Completed", "Enregistrement effectué"},
        {"\" is not the current machine name: \"","\" n'est pas le nom de la machine actuelle: \""}
    };
    /**
     * Returns the static array itself rather than a copy, so it is read into each bundle's lookup
     * table and the same array is shared by every instance of this class.
     */
    public Object[][] getContents() { return contents; }
}
