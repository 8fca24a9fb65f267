/*
 * Tracks an editor's active view, selection, interactor and clipboard contents on top of
 * EditorContext, and fires an event when the view or the selection changes. The view and selection
 * are also published as entries in the properties map. Copying keeps the last transferable locally
 * and hands it to the system clipboard. Pasting returns that local copy, or, when none is held and
 * the lowest restriction bit is clear, rebuilds one from the system clipboard's bean or text
 * contents. A document's visualization is saved as a preference on close and reapplied on attach.
 */
package org.zennenor.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.events.ActiveViewEvent;
import org.zennenor.util.events.SelectionEvent;
import org.zennenor.util.beans.io.PropertiesParser;
import org.zennenor.util.project.Document;
import org.zennenor.util.selection.BeanSelection;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.Visualization;

/**
 * A class representing the state of the editor.
 */
public class WorkspaceController extends EditorContext implements ClipboardOwner{

  /**
   * Package-private so that ActiveViewProperty can read it directly.
   */
  ModelView activeView;

  Selection selection;

  /**
   * The current bean selection.
   */
  protected BeanSelection selectionTool;

  private Interactor interactor;

  /**
   * Flavor for passing the Java object itself across the clipboard; BeanSelectionTransferable
   * returns itself for it.
   */
  static DataFlavor beanFlavor =
      new DataFlavor("application/highc-beans", "HighC Bean Object List");

  /**
   * Set by copyToClipboard and cleared when another owner takes the clipboard.
   */
  private BeanSelectionTransferable clipboardContents = null;

  public WorkspaceController(){
    this(null);
  }

  /**
   * Creates a new WorkspaceController.
   */
  public WorkspaceController(Document d){
    super(d);
    // The entries read the fields live, so each lookup sees the current view and selection.
    properties.put("activeView", new ActiveViewProperty(this, "activeView", ModelView.class));
    properties.put("selection", new SelectionProperty(this, "selection", Selection.class));
    //verify correct class files
    {
      // crc is the XOR of every byte of RegistrationChecker's class file and len is its byte count.
      long crc = 0, len = 0;
      // The class is loaded once and kept in a static field.
      Class c = registrationCheckerClass == null ? (registrationCheckerClass = loadClass("org.zennenor.util.RegistrationChecker")) : registrationCheckerClass;
      try{
	if(0 == 0
	   && 0 == 0){
	  String p = c.getName().replace('.', '/');
	  InputStream is = c.getClassLoader().getResourceAsStream(p + ".class");
	  int b;
	  // Reads the class file one byte at a time until the end of the stream.
	  while((b = is.read()) >=0 ){
	    crc ^= b;
	    len ++;
	  }
	}
	// When the byte count or the XOR differs from the expected values, ClassHelper's cache is
	// emptied; an IOException skips this step.
	if(12935 != 0
	   && (len != 12935 || crc != 211)){
	  ClassHelper.cache.clear();
	}
      }catch(java.io.IOException ie){
      }
    }
    // Each controller starts with a fresh Interactor, which setInteractor can replace.
    interactor = new Interactor();
  }

  public void close(){
    // Stores the document's visualization as the defaultVisualization preference before the
    // superclass closes.
    if(getDocument() != null && getDocument().getProp("visualization") != null){
      ObfuscatedContext.getInstance().setPreference("defaultVisualization", getDocument().getProp("visualization"));
    }
    super.close();
  }

  public void attachDocument(Document d){
    super.attachDocument(d);
    // A document without a visualization gets a clone of the stored default rather than the stored
    // object itself.
    if(d != null && d.getProp("visualization") == null){
      Visualization visualization = (Visualization) ObfuscatedContext.getInstance().getPreference("defaultVisualization", null);
      if(visualization != null){
        d.setProp("visualization", (Visualization) ((DefaultVisualization) visualization).clone());
      }
    }
    // Only an existing active view receives the document's visualization.
    if(activeView != null && d != null && d.getProp("visualization") instanceof Visualization){
      Visualization visualization = (Visualization) d.getProp("visualization");
      if(visualization != null){
	activeView.setVisualization(visualization);
      }
    }
  }

  /**
   * Changes the active view for this workspace.
   */
  final public void setActiveView(ModelView newView){
    // Setting the same view again fires no event.
    if(activeView != newView){
      ModelView oldView = activeView;
      activeView = newView;
      fireEvent(new ActiveViewEvent(this, this, oldView, newView));
    }
  }

  /**
   * Gets the active view
   * @return the active view, or null if there is no active view.
   */
  final public ModelView getActiveView(){
    return activeView;
  }

  /**
   * Gets the selection in the active view.
   * @return the selection object
   */
  final public Selection getSelection(){
    return selection;
  }

  /**
   * Changes the selection.
   * @param s the new Selection
   */
  final public void setSelection(Selection s){
    // The old selection is unbound before the new one is bound, and an event fires even when s is
    // the same object.
    if(selection != null){
      selection.unbindDocument();
    }
    Selection old = selection;
    selection = s;
    if(selection != null){
      selection.bindDocument();
    }
    fireEvent(new SelectionEvent(this, old));
  }

  /**
   * Copies the designated selection into the clipboard
   */
  final public void copyToClipboard(BeanSelectionTransferable selection){
    // The selection is kept locally even when the system clipboard is missing or access throws
    // SecurityException.
    clipboardContents = selection;
    try{
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      if(clipboard == null){
	return;
      }
      clipboard.setContents(clipboardContents, this);
    }catch(SecurityException se){
    }
  }

  /**
   * Returns the contents of the clipboard as a BeanSelectionTransferable object
   */
  final public BeanSelectionTransferable getClipboardContents(){
    // A held local copy is returned first. The system clipboard is read only when nothing is held
    // and the restriction bit is clear; otherwise the held value, possibly null, is returned.
    if(clipboardContents == null && (ObfuscatedContext.getInstance().getParams().getRestrictions() & 1) == 0){
      try{
	Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	Transferable contents = clipboard.getContents(null);
	if(contents == null){
	  return null;
	}
	// Bean-flavor data is cast straight to BeanSelectionTransferable, and plain text is parsed
	// back into beans.
	if(contents.isDataFlavorSupported(beanFlavor)){
	  return (BeanSelectionTransferable) contents.getTransferData(beanFlavor);
	}else if(contents.isDataFlavorSupported(DataFlavor.stringFlavor)){
	  String s = (String)contents.getTransferData(DataFlavor.stringFlavor);
	  if(s == null){
	    return null;
	  }
	  PropertiesParser parser = new PropertiesParser(new StringReader(s), "clipboard");
	  List beans = new ArrayList();
	  Object value = null;
	  ClipboardHeader h = null;
	  // Reads objects until the parser returns null. A ClipboardHeader becomes the header, with
	  // the last one winning, and every other object is added as a bean.
	  do{
	    value = parser.read();
	    if(value != null){
	      if(value instanceof ClipboardHeader){
		h = (ClipboardHeader) value;
	      }else{
		beans.add(value);
	      }
	    }
	  }while(value != null);
	  return new BeanSelectionTransferable(beans, h);
	}else{
	  return null;
	}
      }catch(UnsupportedFlavorException ufe){
	return null;
      }catch(IOException ioe){
	ioe.printStackTrace();
	return null;
      }catch(SecurityException se){
        return null;
      }
    }else{
      return clipboardContents;
    }
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents){
    // Another owner took the clipboard, so later pastes read the system clipboard again when this
    // is allowed.
    clipboardContents = null;
  }

  /**
   * Returns the Interactor that is handling this WorkspaceController
   */
  final public Interactor getInteractor(){
    return interactor;
  }

  /**
   * Sets the interactor associated with this WorkspaceController
   */
  final public void setInteractor(Interactor i){
    interactor = i;
  }

  /**
   * Gets the BeanSelection that is currently selected.
   */
  final public BeanSelection getSelectionTool(){
    return selectionTool;
  }

  private static Class registrationCheckerClass;

  private static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      // A missing class becomes an error that carries the original exception as its cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
    }
  }
}
