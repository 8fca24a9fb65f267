/*
 * Shows the system print dialog and prints the bound view as a single page through PagePrinter.
 * The printer job and page format are static, so they are created once and shared by every
 * PrintAction, keeping the page setup between prints.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.view.BaseView;

/**
 * Show a print dialog and print the active view.
 *
 */
public class PrintAction extends ViewBoundAction {
    private static ResourceBundle resources = HighCContext.getBundle(PrintAction.class);
    /**
     * Null until the first print, then reused by all instances.
     */
    static PrinterJob printJob;
    static PageFormat pageFormat;

    public PrintAction(org.zennenor.util.Workspace context) {
        super(context, resources.getString("Print..."));
    }

    public void actionPerformed(ActionEvent e) {
        BaseView view;
        if ((view=getBoundView()) == null)
            return;
        /*
         ** look for the print job - create it if we don't have it yet
         */
        if (printJob == null)
            printJob = PrinterJob.getPrinterJob();
        if (pageFormat == null && pageFormat == null) {
            pageFormat = printJob.defaultPage();
        }
        // validatePage adjusts the stored format to what the chosen printer supports before it is
        // used.
        pageFormat = printJob.validatePage(pageFormat);
        // The context must be a DocumentWindow; its document's name becomes the job name shown by
        // the print system.
        printJob.setJobName(((DocumentWindow)super.context).getDocument().getName());
        // printDialog returns false when the user cancels, and then nothing is printed.
        if (printJob.printDialog()) {
            printJob.setPrintable(new PagePrinter(view, 1), pageFormat);
            try {
                printJob.print();
            }
            catch (PrinterException ex) {
                JOptionPane.showMessageDialog(null, ex.toString(), resources.getString("Print..."), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
