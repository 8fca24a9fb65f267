/*
 * Shows the page setup dialog. The printer job and the chosen page format are kept in
 * PrintAction's static fields, so both survive between invocations and are shared with that class.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;

public final
class PageSetupAction extends ViewBoundAction
{
    private static
    ResourceBundle resources =
	HighCContext.getBundle (PrintAction.class);

    public
    PageSetupAction (Workspace workspace)
    {
	super (workspace, resources.getString ("Page Setup..."));
    }

    public final
    void actionPerformed (ActionEvent e)
    {
	// The printer job is created once and then reused.
	if (PrintAction.printJob == null) {
	    PrintAction.printJob = PrinterJob.getPrinterJob();
	}

        if (PrintAction.pageFormat == null && PrintAction.pageFormat == null)
             PrintAction.pageFormat = PrintAction.printJob.defaultPage();

        // The format is fitted to the printer before the dialog; if the user cancels, pageDialog
        // returns the format it was given.
        PrintAction.pageFormat = PrintAction.printJob.validatePage (PrintAction.pageFormat);
        PrintAction.pageFormat = PrintAction.printJob.pageDialog (PrintAction.pageFormat);
    }
}
