/*
 * French texts for the same English keys, found through ResourceBundle when the locale is French.
 * Keys must match the English strings exactly, or that entry is not found in this bundle.
 */
package org.zennenor.upic.app.view.interaction;

import java.util.ListResourceBundle;

public class Resources_fr extends ListResourceBundle
{
    /**
     * Accented letters are written directly, so the compiler must read the source in the encoding
     * it was saved with, or the French texts come out garbled.
     */
    final static Object[][] contents =
    {
        {"selects, move and resize sounds. +Shift: add instead of replacing selection. +Ctrl or +Alt: toggles selection. drag+Shift: constant pitch. drag handle to resize.",
            "Sélectionner, déplacer et retailler les sons. +Ctrl ou +Alt: alterner état de sélection. déplacer+Maj: hauteur constante. déplacer poignée pour retailler."},

        {"draw sounds from left to right. +Shift|CapsLock: constant pitch",
            "dessiner les sons de gauche à droite. +Maj|Ver.Maj: hauteur constante"},

        {"click: add point, double-click: end sound. +Shift|CapsLock: constant pitch. proceed from left to right.",
            "clic: ajoute un point, double-clic: fin du son. +Maj|Ver. Maj: hauteur constante. toujours procéder de gauche à droite."},

        {"click on sound: edit its points, click on a handle: move a point. drag to a nearby point: remove a point. click on segment: insert a point.",
            "cliquer sur un son pour l'éditer point à point, cliquer sur une poignée pour déplacer un point. déplacer sur point voisin pour enlever un point. cliquer sur un segment pour insérer un point."},
        {"Move Point", "Déplacer un point"},
        {"Move", "Déplacer"},
        {"Select", "Sélectionner"},
        {"Edit", "Editer"},
        {"Paint", "Peindre"},
        {"Draw", "Dessiner"},
        {"Insert Point", "Insérer un point"},
    };

    /**
     * ListResourceBundle calls this on first lookup to fill its key table; the static array is
     * returned, not copied.
     */
    public Object[][] getContents()
    {
        return contents;
    }

}
