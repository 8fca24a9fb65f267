package org.zennenor.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

import org.zennenor.util.beans.io.BeanWriter;

/**
 * Represents a list of beans that are to be passed through a clipboard
 */
public final class BeanSelectionTransferable implements Transferable{

  private Collection items;

  private ClipboardHeader header;

  public BeanSelectionTransferable(Collection items, ClipboardHeader header){
    this.items = items;
    this.header = header;
  }

  /**
   * Get the Collection of objects in this selection.
   * @return the objects
   */
  final public Collection getItems(){
    return items;
  }

  /**
   * Get the ClipboardHeader object associated with objects in the items
   * Collection.
   * @return the header, or null
   */
  final public ClipboardHeader getHeader(){
    return header;
  }

  /**
   * The bean flavor returns this object, so the pasted items are the same instances. Any other
   * flavor writes the beans and then the header as text. A write error leaves a partial string.
   */
  public Object getTransferData(DataFlavor flavor){
    if(flavor == WorkspaceController.beanFlavor){
      return this;
    }
    CharArrayWriter ca = new CharArrayWriter();
    PrintWriter pw = new PrintWriter(ca);
    try{
      BeanWriter bw = new BeanWriter(pw);
      Iterator i = items.iterator();
      while(i.hasNext()){
        bw.writeObject(i.next());
      }
      if(header != null){
        bw.writeObject(header);
      }
    }catch(IOException ioe){
    }
    pw.close();
    return new String(ca.toString());
  }

  /**
   * Only text is advertised. isDataFlavorSupported also accepts the bean flavor, and compares
   * flavors by identity.
   */
  public DataFlavor[] getTransferDataFlavors(){
    return new DataFlavor[]{DataFlavor.stringFlavor};
  }

  public boolean isDataFlavorSupported(DataFlavor d){
    if(d != DataFlavor.stringFlavor && d != WorkspaceController.beanFlavor){
      return false;
    }else{
      return true;
    }
  }
}
