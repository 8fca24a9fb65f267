/*
 * Resource bundle holding one key whose label is "Sound".
 */
package org.zennenor.util.panes;

public class Resources extends java.util.ListResourceBundle
{
  private static Object[][] contents = new String[][]
  {
    { "org.zennenor.upic.model.Sound", "Sound" }
  };

  public Object[][] getContents()
  {
    return contents;
  }
}
