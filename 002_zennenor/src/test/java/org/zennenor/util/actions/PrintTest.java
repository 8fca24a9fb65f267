package org.zennenor.util.actions;

import static org.junit.Assert.*;
import static org.zennenor.upic.app.Program.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;
import org.zennenor.upic.app.PieceManager;

/**
 * Page Setup and Print find no printer here; the page the program would print is drawn on an image.
 */
public class PrintTest {
	@Test(timeout = 60000)
	public void theViewIsPrintedOnOnePage() throws Exception {
		PieceManager pm = start();
		addSounds(pm, sound(0, 6, 440), sound(2, 8, 880));
		final javax.swing.JComponent view = (javax.swing.JComponent)pm.getActiveView().getComponent();
		edt(new Runnable() { // shown on the screen before it is printed
			public void run() { view.paintImmediately(0, 0, view.getWidth(), view.getHeight()); }
		});
		for (String item : new String[] { "Page Setup...", "Print..." }) {
			chooseLater(item);
			press(window("Message"), "OK"); // no print service here
		}
		PageFormat page = new PageFormat();
		BufferedImage img = new BufferedImage((int)page.getWidth(), (int)page.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		Print.MyPrinter printer = new Print.MyPrinter(pm.getActiveView(), 1);
		assertEquals(Printable.PAGE_EXISTS, printer.print(g, page, 0));
		assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, page, 1));
		int drawn = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) != Color.white.getRGB()) drawn++;
		assertTrue(drawn > 100);
	}
}
