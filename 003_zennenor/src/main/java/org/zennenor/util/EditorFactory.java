package org.zennenor.util;

import java.beans.PropertyEditor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import org.zennenor.util.editors.EnumEditor;

/**
 * The EditorFactory is a class responsible for the creation of
 * a PropertyEditor object. This class is used to hide the complexities
 * of instantiating an EnumEditor with the original class and <code>null</code>
 * for its tags list.
 * 
 * @see EditorRegistry
 */
final public class EditorFactory{

  /**
   * The editor class given at registration.
   */
  private Class editorClass;

  public EditorFactory(Class c){
    this.editorClass = c;
  }

	/**
	 * Create a new instance of the PropertyEditor that can edit
	 * Objects of the specified Class 
	 * @param c the type of object to edit
	 */
	final public PropertyEditor createEditor(Class c){
	  // Editor classes assignable to f are built through a (Class, String[]) constructor, with the
	  // edited type and a null tag list. All others need a public no-argument constructor.
	  if(EnumEditor.class.isAssignableFrom(editorClass)){
      try{
        Constructor cons = editorClass.getConstructor(new Class[]{Class.class, String[].class});
        return (PropertyEditor) cons.newInstance(new Object[] {c, null});
      }catch(NoSuchMethodException nsme){
        nsme.printStackTrace();
      }catch(SecurityException se){
        se.printStackTrace();
      }catch(IllegalAccessException iae){
        iae.printStackTrace();
      }catch(InstantiationException ie){
        ie.printStackTrace();
      }catch(InvocationTargetException ite){
        ite.getTargetException().printStackTrace();
      }
      // Any reflective failure is printed and yields null, which resolveEditor treats as having no
      // editor.
      return null;
    }
    try{
      // The edited type c is not used on this path.
      return (PropertyEditor)editorClass.newInstance();
    }catch(IllegalAccessException iae){
      iae.printStackTrace();
      return null;
    }catch(InstantiationException ie){
      ie.printStackTrace();
      return null;
    }
  }
}
