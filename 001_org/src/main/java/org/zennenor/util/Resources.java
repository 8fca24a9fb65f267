/*
 * Supplies the package's localized strings as a fixed table of key and text pairs, which
 * ResourceBundle lookups read through getContents; each key maps to its English label.
 */
package org.zennenor.util;

import java.util.ListResourceBundle;

/**
 * Resources for package.
 */
public class Resources extends ListResourceBundle
{
   /**
    * Contents of resources, per locale.
    */
   private static Object[][] contents = new String[][]
   {
      {".util.Preferences", "Preferences"},
      {"default", "default"},
      {"className", "Class name"},
      {"fileName", "File name"},
      {"name", "name"},
      {"preferences", "preferences"},
      {"DefaultProjection", "Default Projection"},
      {"FullFeatures", "Full Features"},
      {"HighlightDisplay", "Default View options"},
      {"NewViewAction", "Default View Action"},
      {"recentFiles", "Recent Files"},
      {"modules", "modules"},
      {"module", "module"},
      {"HighC", "HighC"}
   };


   /**
    * Retrieves the contents.
    * @return Contents, per locale.
    */
   public Object[][] getContents ()
   {
      // ListResourceBundle calls this to build its key lookup, so every key and value in the table
      // must be non-null.
      return contents;
   }
}
