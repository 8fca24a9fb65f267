/*
 * French text for the project package's messages. The keys are the English strings that
 * ProjectLoader passes to getString, so a key must match the caller's text exactly, spaces
 * included.
 */
package org.zennenor.util.project;

import java.util.ListResourceBundle;

/**
 * 
 * <p>Title: Resources_fr</p>
 * <p>Description: French resource strings for the project package</p>
 */

public class Resources_fr
  extends ListResourceBundle {
  /**
   * Each row pairs an English key with its French text. Keys such as "The file " keep their edge
   * spaces because callers join the pieces around a URL. The {0} and {1} placeholders stay in each
   * translation.
   */
  private static Object[][] contents = new String[][] {
    {"unnamed","sant-titre"},
    {"Could not open stream ", "Could not open stream "},
    {"Reading {0}", "Lecture de {0}"},
    {"The file does not contain a valid document.", "Ce fichier ne contient pas de document valide."},
    {"Error while setting the base path for {0}: {1}", "Error while setting the base path for {0}: {1}"},
    {"Could not find library: ", "Impossible de trouver la bibliothèque: "},
    {"Error: invalid file name {0}", "Error: invalid file name {0}"},
    {"Could not load library: ", "Could not load library: "},
    {"The file ", "Le fichier "},
    {" could not be found.\nWould you like to indicate where to find it?", " n'a pu être trouvé.\nVoulez-vous indiquer où le trouver?"},
    {"File not found", "Fichier non trouvé"},
    {"Please indicate an alternate file to open.", "Merci d'indiquer un fichier de remplacement."},
    {"could not load ", "impossible de lire "},
    {"Could not load: ", "Impossible de lire: "}
  };

  public Object[][] getContents() {
    return contents;
  }
}
