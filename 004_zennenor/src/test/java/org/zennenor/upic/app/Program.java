/*
 * Starts the real application once per JVM and gives tests its frame, score view and controller.
 * It also offers helpers that run code on the Swing event thread, find components, click menu
 * items and turn score coordinates into view pixels. start must run before item, click, pixel or
 * mouse, since those read the static fields it fills.
 */
package org.zennenor.upic.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.AppFrame;

/** The full program, started once as its main does, with a fresh home folder. */
final class Program {
	static AppFrame frame;
	static UpicApplication app;
	static ScoreView view;

	/**
	 * Synchronized and guarded by frame, so every call after the first returns at once.
	 */
	static synchronized void start() throws Exception {
		if (frame != null)
			return;
		// A temp file name is turned into an empty directory and made user.home before main runs,
		// so the program starts from an empty home folder.
		File home = File.createTempFile("home", "");
		home.delete();
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
		JUpic.main(new String[0]);
		edt(new Runnable() {
			public void run() {
				Window[] windows = Window.getWindows();
				// Takes the AppFrame among the open windows and hides every dialog shown at start;
				// view and app are looked up only after frame is set.
				for (int i = 0; i < windows.length; i++)
					if (windows[i] instanceof AppFrame)
						frame = (AppFrame) windows[i];
					else if (windows[i] instanceof Dialog)
						windows[i].setVisible(false);
				view = (ScoreView) find(frame, ScoreView.class);
				app = (UpicApplication) view.getController();
			}
		});
	}

	/** The window opened last. */
	static UpicApplication last() {
		java.util.List windows = org.zennenor.util.AppContext.getInstance().getComponents();
		return (UpicApplication) windows.get(windows.size() - 1);
	}

	static void edt(Runnable r) throws Exception {
		// invokeAndWait blocks until r finishes and rethrows what r throws wrapped in an
		// InvocationTargetException, so a failed assertion inside r fails the test. It must not be
		// called from the event thread itself.
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits until the event thread has run what was queued before. */
	static void settle() throws Exception {
		edt(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Depth-first search of c's descendants, not c itself, returning the first instance of type,
	 * or null if there is none.
	 */
	static Component find(Container c, Class type) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component x = c.getComponent(i);
			if (type.isInstance(x))
				return x;
			Component found = x instanceof Container ? find((Container) x, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The item of the menu whose text starts with the label. */
	static JMenuItem item(String menu, String label) {
		return item(frame.getJMenuBar(), menu, label);
	}

	/**
	 * The menu text must match exactly and the item text only by prefix. A submenu is a JMenuItem
	 * too, so it can be returned. No match throws an AssertionError naming the path.
	 */
	static JMenuItem item(JMenuBar bar, String menu, String label) {
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i).getText().equals(menu))
				for (int j = 0; j < bar.getMenu(i).getMenuComponentCount(); j++) {
					Component c = bar.getMenu(i).getMenuComponent(j);
					if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(label))
						return (JMenuItem) c;
				}
		throw new AssertionError(menu + " > " + label);
	}

	static void click(final String menu, final String label) throws Exception {
		edt(new Runnable() {
			public void run() {
				// Runs the click on the event thread and waits, so the action's immediate effects
				// are done on return.
				item(menu, label).doClick();
			}
		});
	}

	/** The pixel of the score at time t (s) and frequency f (Hz). */
	static Point2D pixel(double t, double f) {
		AffineTransform at = view.getRenderContext().getTransform();
		at.concatenate(view.getTransform());
		// Scaling by 1/duration turns t in seconds into a fraction of the piece: in a 20 s piece,
		// t = 5 maps to 0.25 before the view transforms apply.
		at.scale(1 / app.getPiece().getDuration(), 1);
		return at.transform(new Point2D.Double(t, TimePoint.fToLinear(f)), null);
	}

	static void mouse(int id, Point2D p, int modifiers, int clicks) {
		// Coordinates are truncated to whole pixels.
		view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), modifiers, (int) p.getX(), (int) p.getY(),
				clicks, false, MouseEvent.BUTTON1));
	}
}
