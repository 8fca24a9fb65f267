/*
 * Stand-in for a printer: there is none on the machines this project is built and tested on.
 * It offers one print service, "Stub Printer", that takes the jobs of java.awt.print.PrinterJob
 * (its print and page dialogs included) and, when the system property stub.print.out names a
 * folder, writes the pages it printed there as page-1.png, page-2.png, ...
 */
package stubs.print;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;

public class StubPrintServiceLookup extends PrintServiceLookup {

  static final StubPrintService SERVICE = new StubPrintService();

  /** The stand-in if it prints the flavor and has or supports each of the attributes. */
  public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
    if (flavor != null && !SERVICE.isDocFlavorSupported(flavor)) return new PrintService[0];
    if (attributes != null)
      for (Attribute a : attributes.toArray())
        if (!a.equals(SERVICE.getAttributes().get(a.getCategory())) && !SERVICE.isAttributeValueSupported(a, flavor, null))
          return new PrintService[0];
    return new PrintService[] { SERVICE };
  }

  public PrintService[] getPrintServices() { return new PrintService[] { SERVICE }; }

  public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
    return new MultiDocPrintService[0];
  }

  public PrintService getDefaultPrintService() { return SERVICE; }
}
