package org.zennenor.util.gadget;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.zennenor.util.ClassRegistry;

/** Renderer for class combo box.
 * It shows the name of the class and gets it 
 * according to the setup in the *.properties file of the package.
 */
public class ClassComboRenderer implements ListCellRenderer {
  ListCellRenderer defaultRenderer;

  public ClassComboRenderer(ListCellRenderer defaultRenderer) {
    this.defaultRenderer = defaultRenderer;
  }
  

  public Component getListCellRendererComponent(JList list,
    Object value,
    int index,
    boolean isSelected,
    boolean cellHasFocus) {
    String textValue;
    
    // Class entries are shown by a localized name looked up under the class's relative name. Any
    // other value is shown by toString, and a null value is shown as empty text.
    if(value instanceof Class) {
      Class clas=(Class)value;
      ResourceBundle res=ClassRegistry.getResources(clas);
      // getString throws MissingResourceException when the bundle lacks the key. It does not fall
      // back to the class name.
      if(res!=null)textValue=res.getString(ClassRegistry.relativeName(clas));
      else textValue=clas.getName();
    }
    else textValue=value==null?"":value.toString();

    // Only the text is swapped. The wrapped default renderer still draws the cell, so the
    // look-and-feel styling of the combo box is kept.
    return defaultRenderer.getListCellRendererComponent(list, textValue, index, isSelected, cellHasFocus);
  }
  
}
