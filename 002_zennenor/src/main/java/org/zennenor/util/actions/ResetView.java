package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.view.View;

/*
 * ResetView action resets the transform of the current view
 */
public class ResetView extends ViewAction  {
	static   ResourceBundle res = Context.getResources(ResetView.class);
	private static final long serialVersionUID = 1L;
	protected View view = null;

	public ResetView(SimpleDocumentManager context) {
		super(context, res.getString("Overview"));
	}

	/**
	 * Resets the view transform to the identity.
	 * @see ActionListener
	 */
	public void actionPerformed(ActionEvent event ) {
		View view = getView();
		// The identity transform removes any scaling or translation applied to the view.
		if (view!=null)
			view.setViewTransform(new AffineTransform());
	}
/** 
 * Returns the value of the key; the accelerator key is Alt+Z.
 */
public Object getValue(String key) {
	// Compared by reference, so only the ACCELERATOR_KEY constant itself matches; an equal but
	// distinct string gets the inherited value. Alt+Z does not change with the locale.
	if (key == Action.ACCELERATOR_KEY) {
		return KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_DOWN_MASK);
	}
	return super.getValue(key);
}
}
