/*
 * Stand-in for a printer (see StubPrintServiceLookup): it prints 2D jobs (a Pageable or a
 * Printable) on letter or A4 paper, portrait or landscape, and answers what the print and page
 * dialogs ask about these.
 */
package stubs.print;

import java.util.Arrays;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.AttributeSetUtilities;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintServiceAttributeListener;

public class StubPrintService implements PrintService {

  static final String NAME = "Stub Printer";

  private static final DocFlavor[] FLAVORS = {
    DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE
  };

  private static final Media[] MEDIA = { MediaSizeName.NA_LETTER, MediaSizeName.ISO_A4 };

  private static final OrientationRequested[] ORIENTATIONS = {
    OrientationRequested.PORTRAIT, OrientationRequested.LANDSCAPE, OrientationRequested.REVERSE_LANDSCAPE
  };

  private static final Class<?>[] CATEGORIES = { Media.class, OrientationRequested.class, MediaPrintableArea.class };

  private final PrintServiceAttributeSet attributes = AttributeSetUtilities.unmodifiableView(
      new HashPrintServiceAttributeSet(new PrintServiceAttribute[] {
        new PrinterName(NAME, null), PrinterIsAcceptingJobs.ACCEPTING_JOBS, ColorSupported.SUPPORTED }));

  public String getName() { return NAME; }

  public DocPrintJob createPrintJob() { return new StubDocPrintJob(this); }

  public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) { }  // nothing changes

  public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) { }

  public PrintServiceAttributeSet getAttributes() { return attributes; }

  public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
    return category.cast(attributes.get(category));
  }

  public DocFlavor[] getSupportedDocFlavors() { return FLAVORS.clone(); }

  public boolean isDocFlavorSupported(DocFlavor flavor) { return Arrays.asList(FLAVORS).contains(flavor); }

  public Class<?>[] getSupportedAttributeCategories() { return CATEGORIES.clone(); }

  public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
    return Arrays.asList(CATEGORIES).contains(category);
  }

  /**
   * A null category falls through to null, as in getSupportedAttributeValues, where PrintService
   * documents a NullPointerException for both.
   */
  public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
    if (category == Media.class) return MEDIA[0];
    if (category == OrientationRequested.class) return OrientationRequested.PORTRAIT;
    if (category == MediaPrintableArea.class) return wholePage(null);
    return null;
  }

  public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
                                            AttributeSet attributes) {
    checkFlavor(flavor);
    if (category == Media.class) return MEDIA.clone();
    if (category == OrientationRequested.class) return ORIENTATIONS.clone();
    if (category == MediaPrintableArea.class) return new MediaPrintableArea[] { wholePage(attributes) };
    return null;
  }

  public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
    checkFlavor(flavor);
    // Any MediaPrintableArea counts as supported, whatever its size or paper, and the given
    // attributes are not consulted; a real service checks the value against what it can print.
    return Arrays.asList(MEDIA).contains(attribute) || Arrays.asList(ORIENTATIONS).contains(attribute)
        || attribute instanceof MediaPrintableArea;
  }

  public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
    AttributeSet unsupported = new HashAttributeSet();
    // With an empty set no check of the flavor is made, so an unsupported flavor then gives null
    // instead of the IllegalArgumentException PrintService documents.
    for (Attribute a : attributes.toArray())
      if (!isAttributeValueSupported(a, flavor, attributes)) unsupported.add(a);
    return unsupported.isEmpty() ? null : unsupported;
  }

  public ServiceUIFactory getServiceUIFactory() { return null; }

  /** The stand-in prints up to the paper's edges: all of the paper asked for (or the default). */
  private static MediaPrintableArea wholePage(AttributeSet attributes) {
    Object media = attributes == null ? null : attributes.get(Media.class);
    MediaSize size = MediaSize.getMediaSizeForName(media instanceof MediaSizeName ? (MediaSizeName) media : MediaSizeName.NA_LETTER);
    if (size == null) size = MediaSize.NA.LETTER;
    return new MediaPrintableArea(0, 0, size.getX(MediaSize.MM), size.getY(MediaSize.MM), MediaSize.MM);
  }

  private void checkFlavor(DocFlavor flavor) {
    if (flavor != null && !isDocFlavorSupported(flavor)) throw new IllegalArgumentException("Unsupported flavor " + flavor);
  }
}
