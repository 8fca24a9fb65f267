package org.zennenor.upic.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.util.Context;

/** Drives the started program in tests: its menus, dialogs and windows. */
public class Program {
	public static File home;

	/** Starts the program as main does with a new user's home, past the agreement and the hints. */
	public static PieceManager start() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		home = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", home.getPath());
		new Thread() {
			public void run() { JUpic.main(new String[0]); }
		}.start();
		press(dialog("- end-user agreement"), "I Agree");
		press(dialog("- hints"), "Close");
		return manager();
	}

	public static PieceManager manager() {
		return (PieceManager)Context.get().getDocumentContexts().get(Context.get().getDocumentContexts().size() - 1);
	}

	/** The window of the piece opened last. */
	public static JFrame frame() {
		return (JFrame)manager().getMainWindow();
	}

	/** Closes a piece the test opened, as File > Close does for an unchanged piece. */
	public static void close(final PieceManager pm) throws Exception {
		edt(new Runnable() {
			public void run() { new org.zennenor.util.actions.Close(pm).actionPerformed(null); }
		});
	}

	/** Adds sounds as the program inserts them, through the selection. */
	public static void addSounds(final PieceManager pm, final SimpleSound... sounds) throws Exception {
		edt(new Runnable() {
			public void run() {
				for (SimpleSound s : sounds)
					((org.zennenor.upic.app.SoundSelection)pm.getSelection()).addObject(s);
			}
		});
	}

	public static SimpleSound sound(double start, double end, double pitch) {
		SimpleSound s = new SimpleSound();
		s.addPoint(start, pitch);
		s.addPoint(end, pitch);
		return s;
	}

	public static JMenuItem item(String... path) {
		MenuElement m = frame().getJMenuBar();
		for (String text : path) {
			MenuElement found = find(m, text);
			if (found == null) throw new AssertionError("no menu item " + text);
			m = found;
		}
		return (JMenuItem)m;
	}

	static MenuElement find(MenuElement m, String text) {
		for (MenuElement e : m.getSubElements()) {
			if (e instanceof JMenuItem && ((JMenuItem)e).getText().startsWith(text)) return e;
			MenuElement r = find(e, text);
			if (r != null) return r;
		}
		return null;
	}

	/** Chooses the menu item and waits for what it does. */
	public static void choose(String... path) throws Exception {
		final JMenuItem i = item(path);
		edt(new Runnable() {
			public void run() { i.doClick(); }
		});
	}

	/** Chooses a menu item that opens a modal dialog; returns at once. */
	public static void chooseLater(String... path) {
		final JMenuItem i = item(path);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { i.doClick(); }
		});
	}

	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The showing window whose title is or ends with the given text. */
	public static Window window(String title) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Dialog ? ((Dialog)w).getTitle() : w instanceof java.awt.Frame ? ((java.awt.Frame)w).getTitle() : null;
				if (w.isShowing() && t != null && t.endsWith(title))
					return w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + title);
	}

	public static Dialog dialog(String title) throws InterruptedException {
		return (Dialog)window(title);
	}

	public static void press(final Window d, String text) throws Exception {
		final AbstractButton b = button(d, text);
		edt(new Runnable() {
			public void run() { b.doClick(); }
		});
		for (int i = 0; i < 200 && d.isShowing(); i++) Thread.sleep(20);
		edt(new Runnable() {
			public void run() {}
		});
	}

	public static void pressLater(Window d, String text) {
		final AbstractButton b = button(d, text);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() { b.doClick(); }
		});
	}

	/** Types the text into the dialog's first text field and presses its button. */
	public static void answer(String title, final String text, String button) throws Exception {
		Window d = window(title);
		final javax.swing.text.JTextComponent f = component(d, javax.swing.text.JTextComponent.class);
		edt(new Runnable() {
			public void run() { f.setText(text); }
		});
		press(d, button);
	}

	/** Picks the file in the file chooser the program shows. */
	public static void chooseFile(final File f) throws Exception {
		javax.swing.JFileChooser fc = null;
		for (int i = 0; i < 400 && fc == null; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Dialog)
					for (Component c : components(w))
						if (c instanceof javax.swing.JFileChooser) fc = (javax.swing.JFileChooser)c;
			if (fc == null) Thread.sleep(50);
		}
		if (fc == null) throw new AssertionError("no file chooser");
		final javax.swing.JFileChooser chooser = fc;
		edt(new Runnable() {
			public void run() {
				chooser.setSelectedFile(f);
				chooser.approveSelection();
			}
		});
		Thread.sleep(200);
		edt(new Runnable() {
			public void run() {}
		});
	}

	/** Selects the row showing the name in the first tree of the given pane. */
	public static void selectInTree(Container pane, final String name) throws Exception {
		final javax.swing.JTree tree = component(pane, javax.swing.JTree.class);
		edt(new Runnable() {
			public void run() {
				for (int i = 0; i < tree.getRowCount(); i++)
					if (tree.getPathForRow(i).getLastPathComponent().toString().equals(name)) {
						tree.setSelectionRow(i);
						return;
					}
				throw new AssertionError("no row " + name);
			}
		});
	}

	public static AbstractButton button(Container c, String text) {
		for (Component k : components(c))
			if (k instanceof AbstractButton && text.equals(((AbstractButton)k).getText()))
				return (AbstractButton)k;
		throw new AssertionError("no button " + text);
	}

	public static List<Component> components(Container c) {
		List<Component> list = new ArrayList<Component>();
		for (Component k : c.getComponents()) {
			list.add(k);
			if (k instanceof Container) list.addAll(components((Container)k));
		}
		return list;
	}

	public static <T> T component(Container c, Class<T> cls) {
		for (Component k : components(c))
			if (cls.isInstance(k)) return cls.cast(k);
		throw new AssertionError("no " + cls.getName());
	}
}
