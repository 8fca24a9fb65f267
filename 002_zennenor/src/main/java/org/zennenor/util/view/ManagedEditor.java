/*
 * An editor that also remembers the document manager it belongs to and returns it from getManager.
 * The constructors accept either a plain object or a Bean, and the two-argument forms pass a null
 * visualization.
 */
package org.zennenor.util.view;

import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.beans.Bean;

/**
 * Editor editing object registered to a document manager.
 */

public class ManagedEditor extends Editor {
  
  private static final long serialVersionUID = 1L;  
  protected SimpleDocumentManager manager;
  
  public ManagedEditor(SimpleDocumentManager manager, Object o) { 
    this(manager, o, null);
  }
  public ManagedEditor(SimpleDocumentManager manager, Object o, Visualization viz) {
    super(o, viz);
    this.manager = manager;
  }
  public ManagedEditor(SimpleDocumentManager manager, Bean b) { 
    this(manager, b, null);
  }
  public ManagedEditor(SimpleDocumentManager manager, Bean b, Visualization viz) {
    super(b, viz);
    this.manager = manager;
  }
  
  public SimpleDocumentManager getManager() { return manager; }
}
