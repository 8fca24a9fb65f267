package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenuBar;

import org.junit.Test;
import org.zennenor.upic.app.panes.PianoView;
import org.zennenor.upic.app.panes.Tools;

public class JUpicTest {
	@Test
	public void mainStartsTheMainWindowWithANewPiece() throws Exception {
		Program.start();
		assertTrue(Program.frame.isShowing());
		JMenuBar bar = Program.frame.getJMenuBar();
		StringBuilder menus = new StringBuilder();
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus.append(bar.getMenu(i).getText()).append(' ');
		assertEquals("File Edit View Effects Tools Help ", menus.toString());
		assertNotNull(Program.find(Program.frame, Tools.class));
		assertNotNull(Program.find(Program.frame, PianoView.class));
		assertTrue(Program.view.getModel() == Program.app.getPiece());
	}
}
