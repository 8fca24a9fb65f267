/*
 * Checks the first start of the program. System.err is captured while Program.start runs main and
 * gets past the agreement and hints dialogs. Any printed "Exception" fails the test. The main
 * window is then checked for its title, the unlicensed restrictions, menus, panes and tabs, and an
 * empty piece.
 */
package org.zennenor.upic.app;

import static org.junit.Assert.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import org.junit.Test;
import org.zennenor.upic.app.panes.ParamsToolbar;
import org.zennenor.upic.app.panes.TimeToolbar;
import org.zennenor.upic.app.panes.Tools;
import org.zennenor.util.Context;
import org.zennenor.util.gadget.StatusBar;
import org.zennenor.util.panes.TagPanel;

/** The program started as main does, by a new user: agreement, hints, then the main window. */
public class StartTest {
	@Test(timeout = 60000)
	public void mainOpensTheMainWindowWithANewPiece() throws Exception {
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// The autoflushing stream makes sure everything printed reaches the buffer. The finally
		// block restores System.err even when start fails.
		System.setErr(new java.io.PrintStream(printed, true));
		PieceManager pm;
		try {
			pm = Program.start();
		} finally {
			System.setErr(err);
		}
		assertFalse(printed.toString(), printed.toString().contains("Exception"));
		JFrame frame = Program.frame();
		assertEquals("Untitled - " + Context.get().getApplicationTitle(), frame.getTitle());
		assertFalse(Context.licenceOK());
		// Without a licence the params are expected to report restriction level 2.
		assertEquals(2, ((JUpic)Context.get().getParams()).getRestrictions());
		JMenuBar bar = frame.getJMenuBar();
		List<String> menus = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++)
			menus.add(bar.getMenu(i).getText());
		assertEquals("[File, Edit, View, Effects, Tools, Help]", menus.toString());
		assertTrue(bar.getMenu(5).getItemCount() > 5); // the pages and the two manuals
		List<Component> all = Program.components(frame.getContentPane());
		// component throws an AssertionError when no instance of the class is found, so this loop
		// checks that each of these panes exists.
		for (Class c : new Class[] { Tools.class, ParamsToolbar.class, TimeToolbar.class, StatusBar.class, TagPanel.class })
			Program.component(frame.getContentPane(), c);
		List<String> tabs = new ArrayList<String>();
		for (Component c : all)
			if (c instanceof JTabbedPane)
				for (int i = 0; i < ((JTabbedPane)c).getTabCount(); i++)
					tabs.add(((JTabbedPane)c).getTitleAt(i));
		// containsAll allows other tabs too; these three must be among them.
		assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("Piece", "Components", "Patterns")));
		assertEquals(0, pm.getPiece().getSounds().size());
	}
}
