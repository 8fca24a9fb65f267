package org.zennenor.util;

import java.beans.PropertyEditor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

/**
 * Creates and initializes property editors at runtime.
 */
public class EditorFactory {
  /** PropertyEditor class assigned to this factory. */
  private Class editorClass;

  /**
   * Creates a single factory instance able to specified type of
   * property editor.
   * @param editorClass Class of the PropertyEditor this factory creates.
   */
  public EditorFactory(Class editorClass) {
    this.editorClass = editorClass;
  }

  /**
   * Gets a new instance of the editor class for this factory.
   * @param declaringClass Class for which the editor is to be used.
   * @return The created and initialized PropertyEditor instance.
   */
  public final PropertyEditor createEditor(Class declaringClass) {
    String tagClassName = "org.zennenor.util.editors.TagEditor";

    if ((EditorLoader.tagEditorClass == null ? (EditorLoader.tagEditorClass = EditorLoader.loadClass(tagClassName)) :
	 EditorLoader.tagEditorClass).isAssignableFrom(editorClass)) {
      try {
	Constructor constructor;

	return (PropertyEditor)(constructor = editorClass.getConstructor(Class.class,
									 String[].class)).newInstance(declaringClass, null);
      } catch (NoSuchMethodException exception) {
	exception.printStackTrace();
	return null;
      } catch (SecurityException exception) {
	exception.printStackTrace();
	return null;
      } catch (IllegalAccessException exception) {
	exception.printStackTrace();
	return null;
      } catch (InstantiationException exception) {
	exception.printStackTrace();
	return null;
      } catch (InvocationTargetException exception) {
	exception.getTargetException().printStackTrace();
	return null;
      }
    }

    try {
      return (PropertyEditor)editorClass.newInstance();
    } catch (IllegalAccessException exception) {
	exception.printStackTrace();
	return null;
    } catch (InstantiationException exception) {
      exception.printStackTrace();
      return null;
    }
  }

  /**
   * Creates a new, uninitialized editor factory.
   */
  public EditorFactory() {}

  /*
   *  Derives a minimal form of target URL based on a base URL.
   *
   *  @return The relativised URL path for target, or null if there
   *  isn't one.
   */
  public static String relativize(URL base, URL target) {
    String p1;
    String p2;
    int off1;
    int off2;
    int index;
    int part;

    // These need to match; otherwise, they're unrelated.
    if (base.getProtocol() != null ? !base.getProtocol().equals(target.getProtocol())
	: target.getProtocol() != null)
	    return null;

    if (base.getHost() != null ? !base.getHost().equals(target.getHost())
	: target.getHost() != null)
          return null;

    if (base.getPort() != target.getPort())
	    return null;

    // Skips the leading path segments both files have in common.
    p1 = base.getFile();
    p2 = target.getFile();

    off1 = 0;
    off2 = 0;
    index = 0;

    for (part = 0; part <= p1.length() && part <= p2.length(); index++) {
      off1 = p1.indexOf('/', part);
      if (off1 < 0)
        off1 = p1.length();
      off2 = p2.indexOf('/', part);
      if (off2 < 0)
        off2 = p2.length();

      if (index == 0 && (off1 == 0) != (off2 == 0))
	return null;

      if (index == 0 && off1 == 0 && off2 == 0)
        part++;
      else {
        if ((off1 == off2) &&
            p1.regionMatches(part, p2, part, off2 - part))
	  part = off1 + 1;
        else if (index == 1 && "file".equals(target.getProtocol()))
	  return null;
        else
          break;
      }
    }
    if (part < 0)
      return null;

    String path;

    if (part > p2.length())
      path = "";
    else
      path = p2.substring(part);
    for (; part <= p1.length(); part = off1 + 1) {
      off1 = p1.indexOf('/', part);
      if (off1 < 0)
        break;
      path = "../" + path;
    }
    return path;
  }

  /** Converts any backslash into a forward slash on systems using backslash as separator. */
  public static String toForwardSlashes(String namen) {
    String result = namen;

    if (java.io.File.separatorChar == '\\') {
      result = namen.replace('\\', '/');
    }

    return result;
  }	
}
