package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JComboBox;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.CustomizablePropertyEditor;

/** An editor for a set of objects passed to the editor as a named set. */

public class EnumEditor extends CustomizablePropertyEditor
  implements ActionListener {

  ResourceBundle res = Context.getResources(EnumEditor.class);

  JComboBox component = null;
  String [] tags = null;
  String [] localTags = null;
  Class clazz = null;
  Integer val = 0;

  /** Creates an editor for a class set which is enumerated by a static array
      of human readable names.
  */
  public EnumEditor(Class clazz, String [] itags) {
    this.clazz = clazz;
    this.tags = itags;
  }

  /** Returns the enumeration tags for this editor. */
  public String[] getTags() { return tags; }

  /**
   * Whitespace-separated tokens replace the tags, and text with no tokens keeps the old tags.
   * Clearing localTags makes the next editor look up display names again.
   */
  public void setParameters(String s) {
    if(s == null) return;
    List tokens = new ArrayList();
    StringTokenizer st = new StringTokenizer(s);
    while(st.hasMoreTokens())
      tokens.add(st.nextToken());
    if(tokens.size() > 0) {
      tags = (String []) tokens.toArray(new String[0]);
    }
    //rescan for translations
    localTags = null;
    if(component != null) {
    }
  }

  /** Gets a custom editor component that will allow the value to be viewed
      if it is viewable() and edited if it is editable().
  */
  public Component getCustomEditor() {
    if(component == null) {
      if(localTags == null) {
	// Display names are looked up per tag and kept index-aligned with tags. The combo index is
	// therefore the ordinal, while getAsText and setValue still use the untranslated tags.
	ResourceBundle t = ClassRegistry.getResources(clazz);
	if(t != null) {
	  localTags = new String[tags.length];
	  for(int i = 0; i < tags.length ; i++) {
	    localTags[i] = t.getString(tags[i]);
	  }
	} else {
	  localTags = tags;
	}
      }
      component = new JComboBox(localTags);
      component.setSelectedIndex(val.intValue() >= 0 && val.intValue() < component.getItemCount() ? val.intValue() : -1);
      component.addActionListener(this);
    }
    return component;
  }

  /** Defines that this value has a custom editor. */
  public boolean supportsCustomEditor() { return true; }

  /** Destroys the custom editor component. */
  public void disappear() {
    if(component != null) {
      component.removeActionListener(this);
      component = null;
    }
  }

  /** Returns the tag of the value, or its number if it has no tag. */
  public String getAsText() {
    // An ordinal outside the tag range is shown as its number.
    int i = val.intValue();
    if(i >= 0 && i < tags.length) {
      return tags[i];
    }
    return val.toString();
  }

  /** Returns the value, as an Integer (its enumerated ordinal.) */
  public Object getValue() {
    return val;
  }

  /** Sets the editor's value. */
  public void setValue(Object o) {
    // A non-Integer is matched against the tags first, then parsed as a number, then warned about
    // and set to 0. With tags {"A","B"}, "B" gives 1, "5" gives 5, and "x" gives 0.
    if(!(o instanceof Integer)) {
      String s = o.toString();
      int i;
      for(i = 0; i<tags.length; i++) {
	if(tags[i].equals(s)) break;
      }
      if(i < tags.length) o = Integer.valueOf(i);
      else {
	  try {
	      o = Integer.valueOf(s);
	  } catch (NumberFormatException e) {
	      System.err.println(MessageFormat.format
				 (res.getString
					("Warning: value \"{0}\" " +
					 "could not be interpreted as " +
					 "an enumerated value for class {1}."),
					 new Object[]
					 { s,clazz.getName() }
					 ));
	      o = Integer.valueOf(0);
	  }
      }
    }
    this.val = (Integer) o;
    if(component != null) {
      component.removeActionListener(this);
      component.setSelectedIndex(val.intValue() >= 0 && val.intValue() < component.getItemCount() ? val.intValue() : -1);
      component.addActionListener(this);
    }
  }

  public void actionPerformed(ActionEvent ev) {
    // Fires only when the selected index differs from the stored ordinal.
    if(component != null && val.intValue() != component.getSelectedIndex()) {
      val = Integer.valueOf(component.getSelectedIndex());
      firePropertyChange();
    }
  }
}
