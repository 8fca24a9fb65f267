package org.zennenor.upic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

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

	/** Each shortcut and each item of a menu belongs to one action. */
	@Test
	public void noTwoItemsShareAShortcutOrALabel() throws Exception {
		Program.start();
		JMenuBar bar = Program.frame.getJMenuBar();
		HashMap keys = new HashMap();
		for (int i = 0; i < bar.getMenuCount(); i++)
			check(bar.getMenu(i), keys);
	}

	static void check(JMenu menu, HashMap keys) {
		HashMap labels = new HashMap();
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item == null)
				continue;
			assertTrue(menu.getText() + " > " + item.getText(), labels.put(item.getText(), item) == null);
			if (item.getAccelerator() != null)
				assertTrue(item.getText() + " " + item.getAccelerator(), keys.put(item.getAccelerator(), item) == null);
			if (item instanceof JMenu)
				check((JMenu) item, keys);
		}
	}
}
