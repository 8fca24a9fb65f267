/*
 * Hands the bound view an identity AffineTransform through applyTransform; the action does nothing
 * when no view is bound. Its keyboard accelerator is Alt+Z.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;

public class OverviewAction extends ViewBoundAction {
	
	private static ResourceBundle bundle = HighCContext.getBundle(OverviewAction.class);

	public OverviewAction(Workspace documentWindow) {
		super(documentWindow, bundle.getString("Overview"));
	}

	public void actionPerformed(ActionEvent e) {
		if (getBoundView() != null) {
			getBoundView().applyTransform(new AffineTransform());
		}
	}
	public Object getValue(String name) {
		if (name == ACCELERATOR_KEY) {
			return KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_DOWN_MASK);
		} else {
			return super.getValue(name);
		}
	}
}
