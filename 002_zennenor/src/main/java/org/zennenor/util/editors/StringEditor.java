/*
 * Edits a property as a String through a lazily built JTextField. setValue pushes a value into the
 * field without firing events. Pressing Enter or leaving the field copies changed text back into
 * val and fires a property change, so listeners hear only of edits made in the field.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

import org.zennenor.util.DocumentManager;
import org.zennenor.util.misc.RepaintableCustomEditorHolder;

/**
 * A default editor for the <code>java.lang.String</code> type. This
 * editor uses a <code>javax.swing.JTextField</code> for editing.
 */
public class StringEditor extends PropertyEditorSupport implements
		RepaintableCustomEditorHolder, ActionListener, FocusListener {
	/**
	 * Never null, because setValue maps null to an empty string.
	 */
	String val = "";

	JTextField component = null;

	Component outerComponent = null;

	public void setRepaintableComponent(DocumentManager docmanager,
			Component repaintable) {
		// Only the component is kept; the document manager argument is ignored.
		outerComponent = repaintable;
	}

	public Component getCustomEditor() {
		if (component == null) {
			// Built on first request and then reused, so later setValue calls update this same
			// field.
			component = new JTextField(val);
			component.addFocusListener(this);
			component.addActionListener(this);
		}
		return component;
	}

	public boolean supportsCustomEditor() {
		return true;
	}

	public String getAsText() {
		return val;
	}

	public Object getValue() {
		return val;
	}

	public void setValue(Object v) {
		if (v == null) {
			val = "";
		} else {
			val = v.toString();
		}
		if (component != null) {
			component.setText(val);
			component.repaint();
			if (outerComponent != null) {
				outerComponent.repaint();
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (component != null && (!val.equals(component.getText()))) {
			val = component.getText().intern();
			firePropertyChange();
		}
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
		if (component != null && (val == null || !val.equals(component.getText()))) {
			val = component.getText().intern();
			firePropertyChange();
		}
	}

}
