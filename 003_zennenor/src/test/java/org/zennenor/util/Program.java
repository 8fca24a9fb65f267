package org.zennenor.util;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.zennenor.upic.app.JUpic;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.MainPanel;
import org.zennenor.util.view.ModelView;
import org.zennenor.util.view.interaction.CommandEvent;

/**
 * Starts the program once for the tests, as a new user, from behind the registration and expiry
 * checks of ObfuscatedContext.start (the startup of the context, then the startup dialogs, which
 * are closed as they show), and works its main view with the mouse.
 */
final class Program {
	/** the titles of the dialogs shown at startup */
	static final List dialogs = new ArrayList();
	/** when set, a dialog that shows gets this text in its text field, and its OK button is pressed */
	static volatile String answer = null;
	/** true while the startup dialogs are closed */
	private static volatile boolean starting = false;
	private static LevelConverter window;

	static synchronized LevelConverter window() throws Exception {
		if (window != null) {
			return window;
		}
		File home = File.createTempFile("home", "");
		home.delete();
		home.mkdirs();
		System.setProperty("user.home", home.getPath());
		final ObfuscatedContext context = new ObfuscatedContext(new JUpic(new String[0]));
		Field args = ObfuscatedContext.class.getDeclaredField("args");
		args.setAccessible(true);
		args.set(context, new String[0]);
		Thread closer = new Thread() {
			public void run() {
				while (!isInterrupted()) {
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++) {
						if ((starting || answer != null) && windows[i] instanceof JDialog && windows[i].isVisible()) {
							dialogs.add(((JDialog) windows[i]).getTitle());
							if (answer == null) {
								hide(windows[i]);
							} else {
								answer((JDialog) windows[i]);
							}
						}
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		closer.setDaemon(true);
		starting = true;
		closer.start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new StartupRunnable(context).run();
				context.getParams().startupDialog();
			}
		});
		starting = false;
		window = (LevelConverter) context.getWindows().get(0);
		return window;
	}

	/** Gives the window a new piece. */
	static void newPiece() throws Exception {
		window();
		onEventThread(new Runnable() {
			public void run() {
				window.setDocument(LevelConverter.newPiece());
			}
		});
	}

	/**
	 * Hides the dialog on the event thread: hidden from another thread while its show is still
	 * starting, a modal dialog would leave the event thread waiting for good.
	 */
	private static void hide(final Window dialog) {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					dialog.setVisible(false);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Fills the text field of the dialog with the answer and presses OK. */
	private static void answer(final JDialog dialog) {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					javax.swing.text.JTextComponent field = (javax.swing.text.JTextComponent) StartupTest.find(dialog.getContentPane(), javax.swing.JTextField.class);
					if (field != null && answer.length() > 0) {
						field.setText(answer);
					}
					if (!press(dialog.getContentPane(), "OK")) {
						press(dialog.getContentPane(), "Open");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static boolean press(java.awt.Container c, String text) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			java.awt.Component k = c.getComponent(i);
			if (k instanceof javax.swing.JButton && text.equals(((javax.swing.JButton) k).getText())) {
				((javax.swing.JButton) k).doClick();
				return true;
			}
			if (k instanceof java.awt.Container && press((java.awt.Container) k, text)) {
				return true;
			}
		}
		return false;
	}

	static MainPanel panel() throws Exception {
		return (MainPanel) StartupTest.find(window().getFrame(), MainPanel.class);
	}

	static ModelView view() throws Exception {
		return panel().getMainView();
	}

	/** Chooses a tool, as its button in the tools palette does. */
	static void tool(final String name) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window.getInteractor().processEvent(new CommandEvent(name, window));
			}
		});
	}

	static void mouse(final int id, final int x, final int y, final int clicks, final int modifiers) throws Exception {
		final ModelView view = view();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, MouseEvent.BUTTON1));
			}
		});
	}

	static void click(int x, int y, int count) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, count, InputEvent.BUTTON1_DOWN_MASK);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, count, 0);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, count, 0);
	}

	/** Presses at the first point, drags through the others and releases at the last. */
	static void drag(int[] xy) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, xy[0], xy[1], 1, InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 2; i < xy.length; i += 2) {
			mouse(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1], 0, InputEvent.BUTTON1_DOWN_MASK);
		}
		mouse(MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1], 1, 0);
	}

	static void onEventThread(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}
}
