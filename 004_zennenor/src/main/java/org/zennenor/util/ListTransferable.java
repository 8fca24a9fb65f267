package org.zennenor.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.List;

import org.zennenor.util.beans.compat.BeanWriter;

final class ListTransferable implements Transferable
{
  List items;

  ListTransferable(List list)
  {
    items = list;
  }

  public final Object getTransferData(DataFlavor df)
  {
    Object ret = null;

    // The bean flavor hands back the list itself. Any other flavor gets text.
    if (df == DocumentController.beanFlavor)
      ret = items;
    else
    {
      // copy as text in the bean data file format
      CharArrayWriter charStream;
      PrintWriter textStream;
      BeanWriter os;
      charStream = new CharArrayWriter();
      textStream = new PrintWriter(charStream);
      os = new BeanWriter(textStream);
      // A null list yields an empty string.
      for (int i = 0; items != null && i < items.size(); i++)
      {
        Object item = items.get(i);
        os.writeObject(item);
      }
      // Closing flushes the PrintWriter before the buffer is read.
      textStream.close();
      String text = new String(charStream.toString());
      ret = text;
    }

    return ret;
  }

  public final DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {DataFlavor.stringFlavor};
  }

  public final boolean isDataFlavorSupported(DataFlavor df)
  {
    return (df == DataFlavor.stringFlavor || df == DocumentController.beanFlavor);
  }
}
