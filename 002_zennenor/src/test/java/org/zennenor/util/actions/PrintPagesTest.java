package org.zennenor.util.actions;

import static org.junit.Assert.*;
import static org.zennenor.upic.app.Program.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.PieceManager;

/** File > Page Setup... and File > Print... on the stand-in printer, which keeps the pages as images. */
public class PrintPagesTest {
	static PieceManager pm;

	@BeforeClass
	public static void startProgram() throws Exception {
		pm = start();
		addSounds(pm, sound(0, 6, 440), sound(2, 8, 880));
		System.setProperty("stub.print.out", home.getPath());
	}

	/** Prints through File > Print..., the print dialog answered, and returns the first page. */
	static BufferedImage printed() throws Exception {
		File page = new File(home, "page-1.png");
		page.delete();
		chooseLater("Print...");
		press(window("Print"), "Print");
		return ImageIO.read(page);
	}

	@Test(timeout = 60000)
	public void printWritesTheDrawnPiece() throws Exception {
		BufferedImage img = printed();
		assertFalse(new File(home, "page-2.png").exists()); // the view is printed on one page
		int drawn = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) != Color.white.getRGB()) drawn++;
		assertTrue(drawn > 100);
	}

	@Test(timeout = 60000)
	public void pageSetupTurnsThePrintedPage() throws Exception {
		chooseLater("Page Setup...");
		Window d = window("Page Setup");
		press(d, "Landscape");
		press(d, "OK");
		BufferedImage img = printed();
		assertTrue(img.getWidth() > img.getHeight());
	}
}
