package org.zennenor.upic.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.HighCContext;
import org.zennenor.util.MainFrame;

/**
 * File > Page Setup... and File > Print... of the started program on the stand-in printer, which
 * keeps the pages it prints as images.
 */
public class PrintPagesTest {
	@Rule
	public TemporaryFolder out = new TemporaryFolder();
	MainFrame frame;

	@Before
	public void pieceWithASound() throws Exception {
		frame = StartupTest.openMainWindow();
		final PieceWorkspace app = (PieceWorkspace) HighCContext.getInstance().getWindows().get(0);
		final Piece piece = new Piece();
		piece.setDuration(1.0);
		SimpleSound sound = new SimpleSound();
		sound.addPoint(0, 440);
		sound.addPoint(1, 440);
		piece.addSound(sound);
		click(new Runnable() {
			public void run() {
				app.setDocument(piece);
			}
		});
		System.setProperty("stub.print.out", out.getRoot().getPath());
	}

	static void click(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void click(final AbstractButton b) throws Exception {
		click(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Chooses the item of the File menu and returns the dialog of the title that it shows. */
	JDialog open(String item, String title) throws Exception {
		final JMenuItem i = StartupTest.item(frame, "File", item);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				i.doClick();
			}
		});
		for (int k = 0; k < 100; k++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					return (JDialog) w;
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Prints through File > Print..., its dialog answered, and returns the first page printed. */
	BufferedImage printed() throws Exception {
		click(StartupTest.button(open("Print...", "Print"), "Print"));
		click(new Runnable() {
			public void run() {
			}
		});
		return ImageIO.read(new File(out.getRoot(), "page-1.png"));
	}

	@Test
	public void printWritesTheDrawnPiece() throws Exception {
		BufferedImage page = printed();
		assertFalse(new File(out.getRoot(), "page-2.png").exists()); // the view is printed on one page
		int painted = 0;
		for (int x = 0; x < page.getWidth(); x++)
			for (int y = 0; y < page.getHeight(); y++)
				if (page.getRGB(x, y) != 0xffffffff)
					painted++;
		assertTrue(painted > 100);
	}

	@Test
	public void pageSetupTurnsThePrintedPage() throws Exception {
		JDialog setup = open("Page Setup...", "Page Setup");
		click(StartupTest.button(setup, "Landscape"));
		click(StartupTest.button(setup, "OK"));
		BufferedImage page = printed();
		assertTrue(page.getWidth() > page.getHeight());
	}
}
