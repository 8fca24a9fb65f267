/*
 * Shows the page setup dialog and stores its result in Print's static PageFormat, so the next
 * print uses it. If Print has not run yet, it first creates the shared PrinterJob and a default
 * format.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;

public class PrintSetup extends ViewAction {
	static ResourceBundle res = Context.getResources(Print.class);
	private static final long serialVersionUID = 1L;
	
  	public PrintSetup(SimpleDocumentManager context) {
  		super(context,res.getString("Page Setup..."));
  	}

public void actionPerformed(ActionEvent event) {

	if (Print.printerJob == null) {
		Print.printerJob = PrinterJob.getPrinterJob();
	}
	if (Print.pageFormat == null && Print.pageFormat == null) {
		Print.pageFormat = Print.printerJob.defaultPage();
	}
	Print.pageFormat = Print.printerJob.validatePage(Print.pageFormat);

	// pageDialog hands back the unchanged format when the user cancels.
	Print.pageFormat = Print.printerJob.pageDialog(Print.pageFormat);

}
}
