/*
 * A print job of the stand-in printer (see StubPrintServiceLookup). It draws each page of the
 * Pageable it is given (a Printable on the default PageFormat), through the page's own
 * print(Graphics, PageFormat, int), on a white image of the page's size at 72 dots per inch; with
 * the system property stub.print.out naming a folder it writes them there as page-1.png,
 * page-2.png, ... It tells its listeners when the job has completed or failed.
 */
package stubs.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

public class StubDocPrintJob implements DocPrintJob {

  private final StubPrintService service;
  private final List<PrintJobListener> listeners = new CopyOnWriteArrayList<PrintJobListener>();

  StubDocPrintJob(StubPrintService service) { this.service = service; }

  public PrintService getPrintService() { return service; }

  /**
   * Gives a new, empty, modifiable set each call, where DocPrintJob documents an unmodifiable set
   * of the job's attributes.
   */
  public PrintJobAttributeSet getAttributes() { return new HashPrintJobAttributeSet(); }

  public void addPrintJobListener(PrintJobListener listener) { if (listener != null) listeners.add(listener); }

  public void removePrintJobListener(PrintJobListener listener) { listeners.remove(listener); }

  /**
   * Attribute listeners are ignored and never hear of a change, unlike the interface, which
   * registers them for the named attributes.
   */
  public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) { }

  public void removePrintJobAttributeListener(PrintJobAttributeListener listener) { }

  /**
   * The request attributes, such as copies, page ranges or media, are ignored; each page is drawn
   * once on the format the document gives, or a default one.
   */
  public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
    if (!service.isDocFlavorSupported(doc.getDocFlavor())) throw new PrintException("Unsupported flavor " + doc.getDocFlavor());
    boolean done = false;
    try {
      Object data = doc.getPrintData();
      Pageable pages = data instanceof Pageable ? (Pageable) data : null;
      int count = pages != null ? pages.getNumberOfPages() : Pageable.UNKNOWN_NUMBER_OF_PAGES;
      for (int i = 0; count == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < count; i++) {
        PageFormat format = pages != null ? pages.getPageFormat(i) : new PageFormat();
        Printable printable = pages != null ? pages.getPrintable(i) : (Printable) data;
        BufferedImage page = new BufferedImage((int) Math.ceil(format.getWidth()), (int) Math.ceil(format.getHeight()),
                                               BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.setColor(Color.BLACK);
        int result = printable.print(g, format, i);
        g.dispose();
        if (result == Printable.NO_SUCH_PAGE) break;
        String out = System.getProperty("stub.print.out");
        if (out != null) ImageIO.write(page, "png", new File(out, "page-" + (i + 1) + ".png"));
      }
      done = true;
    } catch (IOException e) {
      throw new PrintException(e);
    } catch (PrinterException e) {
      throw new PrintException(e);
    } finally {
      for (PrintJobListener l : listeners) {
        if (done) {
          l.printDataTransferCompleted(new PrintJobEvent(this, PrintJobEvent.DATA_TRANSFER_COMPLETE));
          l.printJobCompleted(new PrintJobEvent(this, PrintJobEvent.JOB_COMPLETE));
        } else {
          l.printJobFailed(new PrintJobEvent(this, PrintJobEvent.JOB_FAILED));
        }
        l.printJobNoMoreEvents(new PrintJobEvent(this, PrintJobEvent.NO_MORE_EVENTS));
      }
    }
  }
}
