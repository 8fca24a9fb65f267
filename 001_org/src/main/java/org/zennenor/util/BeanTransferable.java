/*
 * Carries a collection of beans and optional clipboard metadata through the AWT clipboard. A
 * request for the bean flavour returns this object itself, so a paste sees the same collection.
 * Every other flavour gets the beans written as text by BeanWriter, with the metadata written
 * last, so BeanReader can rebuild them from the string.
 */
package org.zennenor.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

 /**
  * Clipboard payload of beans plus optional ClipboardMetaData. Bean-flavour requests get this same object;
  * all others get BeanWriter text.
  */
 public final class BeanTransferable implements Transferable
 {
 	private Collection contents;
 	private ClipboardMetaData extra;

 	public BeanTransferable(Collection contents,ClipboardMetaData extra)
 	{
     	this.contents = contents;
		this.extra = extra;
	}

 	public final Collection getContents()
 	{
 	    return contents;
 	}

 	public final ClipboardMetaData getExtra()
 	{
 		return extra;
 	}
 
 	public final Object getTransferData(DataFlavor flavor)
 	{
 		// Flavours are compared by identity, so only the exact Workspace.beanFlavor instance takes
 		// this path; an equal but distinct DataFlavor gets text.
 		if (flavor ==  Workspace.beanFlavor)
 		{
 			return this;
 		}

 	    CharArrayWriter caw;
 	    PrintWriter pw;

 		pw = new PrintWriter(caw = new CharArrayWriter());

		org.zennenor.util.beans.io.BeanWriter bw;
		Iterator iter;

	    bw = new org.zennenor.util.beans.io.BeanWriter(pw);
    	for (iter = contents.iterator(); iter.hasNext();)
    	{
    		bw.writeObject(iter.next());
    	}
    	if (extra !=  null)
    	{
    	    bw.writeObject(extra);
    	}
    	// Closing the PrintWriter flushes everything into the CharArrayWriter before its text is
    	// taken.
    	pw.close();

    	return new String(caw.toString());
    }	

    public final DataFlavor[] getTransferDataFlavors()
    {
    	return new DataFlavor[] { DataFlavor.stringFlavor };
    }

    public final boolean isDataFlavorSupported(DataFlavor flavor)
    {
    	if (flavor ==  DataFlavor.stringFlavor || flavor ==  Workspace.beanFlavor)
    	{
    		return true;
        }
    	return false;
    }
}
