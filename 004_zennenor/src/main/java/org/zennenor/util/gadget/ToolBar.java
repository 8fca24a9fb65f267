package org.zennenor.util.gadget;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;

/**
 * The application's tool bar: one instance of each registered tool bar class, made for the window;
 * a class that cannot be made is left out.
 */
public class ToolBar extends JPanel {
	private static final List classNames = new ArrayList();
	private static final List titles = new ArrayList();

	public static void registerToolBar(String className, String title) {
		if (!classNames.contains(className)) {
			classNames.add(className);
			titles.add(title);
		}
	}

	public ToolBar(DocumentWindow window) {
		super(new FlowLayout(FlowLayout.LEFT, 4, 2));
		for (int i = 0; i < classNames.size(); i++) {
			Object bar = AppContext.getInstance().instantiate((String) classNames.get(i), window);
			if (bar instanceof Component) {
				((Component) bar).setName((String) titles.get(i));
				add((Component) bar);
			}
		}
	}
}
