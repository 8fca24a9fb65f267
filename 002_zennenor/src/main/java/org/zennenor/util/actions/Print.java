/*
 * Prints the current view through a Java print job. actionPerformed lazily creates a PrinterJob
 * and a PageFormat kept in static fields, which PrintSetup also reads and replaces, so a page
 * setup chosen there is reused here. Once the print dialog is accepted, the job calls
 * MyPrinter.print for each page index, and MyPrinter draws the view's visualization into the
 * page's imageable area.
 */
package org.zennenor.util.actions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.View;

public class Print extends ViewAction {
	static ResourceBundle res = Context.getResources(Print.class);
	private static final long serialVersionUID = 1L;
	static PrinterJob printerJob;
	static  PageFormat     pageFormat;
  	public Print(SimpleDocumentManager context) {
  		super(context,res.getString("Print..."));
  	}

public void actionPerformed(ActionEvent event) {
	View view = getView();
	if (view == null) {
		return;
	}

	if (printerJob == null) {
		printerJob = PrinterJob.getPrinterJob();
	}
	// The default page is fetched only on first use; after that the stored format is kept,
	// including one that PrintSetup has set.
	if (pageFormat == null && pageFormat == null) {
		pageFormat = printerJob.defaultPage();
	}
	pageFormat = printerJob.validatePage(pageFormat);
	printerJob.setJobName(((DocumentManager)context).getDocument().getName());
	// printDialog returns false when the user cancels, and then nothing is printed.
	if (printerJob.printDialog()) {
		// A page count of 1 means only page index 0 is rendered.
		printerJob.setPrintable(new MyPrinter(view,1), pageFormat);
		try {
			printerJob.print();
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(null, String.valueOf(e.getLocalizedMessage()),
				res.getString("Print..."), JOptionPane.ERROR_MESSAGE);
		}
	}

}
static class MyPrinter implements Printable {
	View view;
	int numPages=0;

	MyPrinter(View view,int numPages) {
		this.view = view;
		this.numPages = numPages;
	}
	/**
	 * Prints the document on a printer
	 * @param g  graphics to paint to.
	 * @param page  page to print.
	 * @param format  format to print to.
	 * @return whether the page could be printed.
	 *
	 */
	public int print(Graphics g, PageFormat format, int page) {

		// With numPages 1, page 0 is drawn and page 1 returns NO_SUCH_PAGE, which ends the job.
		if (page >= numPages) {
			return Printable.NO_SUCH_PAGE;
		}

		Graphics2D g2 = (Graphics2D) g;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
			RenderingHints.VALUE_STROKE_PURE);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
			RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
			RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);


		// The transform saved here and the GraphicContext saved below are put back after painting,
		// so the printer's graphics leave this method as they came in.
		AffineTransform save = g2.getTransform();
		View view = this.view;
		Painter painter = new Painter(view);
		GraphicContext save1= GraphicContext.get();

		view.getContext().installForPrint(g2,
			format.getImageableX(),format.getImageableY(),
			format.getImageableWidth(), format.getImageableHeight());
		// The token returned by pushTransform must be handed back to popTransform. With no
		// visualization nothing is drawn, but the page still counts as printed.
		Object save2 = painter.pushTransform(view.getViewTransform());
		if (view.getVisualization()!=null)
			view.getVisualization().visit(painter,view.getModel());
		painter.popTransform(save2);
		GraphicContext.set(save1);
		g2.setTransform(save);
		return Printable.PAGE_EXISTS;
	}
}
}
