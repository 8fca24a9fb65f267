/*
 * Spanish texts for the interaction tools, which ResourceBundle finds by their English strings, as
 * HandleResize does with getString("Move"). Each key must match the English text exactly,
 * punctuation included, or the lookup misses this row.
 */
package org.zennenor.upic.app.view.interaction;

import java.util.ListResourceBundle;

public class Resources_es extends ListResourceBundle
{
    final static Object[][] contents =
    {
        {"selects, move and resize sounds. +Shift: add instead of replacing selection. +Ctrl or +Alt: toggles selection. drag+Shift: constant pitch. drag handle to resize.",
            "Selecciona, mueve y ajusta el tama\u00f1o de los sonidos. +Shift: a\u00f1ade la selecci\u00f3n en lugar de reemplazar. +Ctrl \u00f3 +Alt: activa/desactiva la selecci\u00f3n. arrastrar+Shift: altura constante. arrastrar el puntero cuadrado para cambiar el tama\u00f1o"},

        {"draw sounds from left to right. +Shift|CapsLock: constant pitch",
            "dibuja sonidos de izquierda a derecha. +Shift|May\u00fasculas: altura constante"},

        {"click: add point, double-click: end sound. +Shift|CapsLock: constant pitch. proceed from left to right.",
            "clic: a\u00f1adir punto, doble clic: fin del sonidos. +Shift|May\u00fasculas: altura constante. proceder de izquierda a derecha."},

        {"click on sound: edit its points, click on a handle: move a point. drag to a nearby point: remove a point. click on segment: insert a point.",
            "pinchar en sonido: editar sus puntos, pinchar en el puntero cuadrado: mover un punto. mover a punto adyacente: eliminar punto. pinchar en un segmento: insertar punto."},
        {"Move Point", "Mover Punto"},
        {"Move", "Mover"},
        {"Select", "Seleccionar"},
        {"Edit", "Editar"},
        {"Paint", "Pintar"},
        {"Draw", "Dibujar"},
        {"Insert Point", "Punto de inserción"},
      };
    /**
     * Returns the shared static array itself; ListResourceBundle reads it to build its key table.
     */
    public java.lang.Object[][] getContents() { return contents; }
    }
