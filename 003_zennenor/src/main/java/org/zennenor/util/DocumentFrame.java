package org.zennenor.util;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The top-level window of an editor: its menu bar and content come from the editor.
 */
public class DocumentFrame extends JFrame {
	public DocumentFrame(final EditorContext editor) {
		editor.setWindow(this);
		Container content = editor.createContent();
		if (content != null) {
			getContentPane().add(content);
		}
		// after the content, which waits for the menus to be created
		setJMenuBar(editor.createMenuBar());
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				ObfuscatedContext.getInstance().setActiveWindow(editor);
			}
			public void windowClosing(WindowEvent e) {
				editor.close();
				// the program ends with its last window
				if (ObfuscatedContext.getInstance().getWindows().isEmpty()) {
					System.exit(0);
				}
			}
		});
		ObfuscatedContext.getInstance().addWindow(editor);
		editor.updateTitle();
		pack();
	}
}
