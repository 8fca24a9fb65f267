package org.zennenor.util.actions;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.RootPaneContainer;

import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;

/** Toggles a component on and off by showing or hiding a window that
 * holds it. The window is made when first needed. */
public class ToggleWindowAction extends  ToggleComponentAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Created on the first action that has a component, then reused.
	 */
	Window frame;

	/** Make an action which toggles a component of the given class on/off
		in its own window. */
	public ToggleWindowAction(DocumentManager c, String name,  String cclass) {
		super(c,name,cclass);
	}
	
	/** Returns an instance of Window: a dialog if the owner is a Frame,
	 * otherwise a frame. */
	protected Window makeFrame(Container pl, String title) {
		// With a Frame owner this is a non-modal dialog. Otherwise, for example with no main
		// window, it is a standalone frame.
		if (pl instanceof Frame)
			return new JDialog((Frame)pl, title, false) {  // use non modal
				private static final long serialVersionUID = 1L;
				/** Set the visible flag, firing a "selected" property
				 * change in the process. */
				public void setVisible(boolean state) {
					// Prior visibility is captured so "selected" fires only on an actual change.
					boolean orig = isVisible();
					super.setVisible(state);
					// fire property change
					if (orig!=state) 
						ToggleWindowAction.this.firePropertyChange( "selected", 
									orig?Boolean.TRUE:Boolean.FALSE, 
									state?Boolean.TRUE:Boolean.FALSE );
				}
			};
		else { 
			return new JFrame(title) {
				private static final long serialVersionUID = 1L;
				/** Set the visible flag, firing a "selected" property
				 * change in the process. */
				public void setVisible(boolean state) {
					boolean orig = isVisible();
					super.setVisible(state);
					// fire property change
					if (orig!=state) 
						ToggleWindowAction.this.firePropertyChange( "selected",
									orig?Boolean.TRUE:Boolean.FALSE, 
									state?Boolean.TRUE:Boolean.FALSE );
				}
			 };
		}
	}

	public void actionPerformed(ActionEvent e) {

		super.actionPerformed(e);
		if (component==null) return;

		if (frame==null) {
			// get the name of the component, or the action?
			String name = (component.getName()!=null)
										&& !component.getName().equals("")
										?component.getName()
										:getValue(AbstractAction.NAME).toString();
			// makeComponent leaves the component hidden, and it must be visible to show inside the
			// window.
			component.setVisible(true);
			Container pl = Context.getMainWindow();
			frame = makeFrame(pl,name);
			((RootPaneContainer)frame).getContentPane().add(component);
			// Position is centred minus an offset. A main window at (100,50) sized 800x600 places
			// it at (100+400-130, 50+300-200) = (370,150).
			if (pl!=null) {
				Point opos = pl.getLocation();
				Dimension dim = pl.getSize();
				// set the location
				frame.setLocation((int)(opos.getX() + (dim.getWidth()/2.0)-130), 
					(int)(opos.getY() + (dim.getHeight()/2.0)-200));
			}

			frame.validate();
			// pack sizes the window to the component's preferred size.
			frame.pack();
		}

		// Each call flips the window's visibility, which fires "selected" through the overridden
		// setVisible.
		if (frame!=null)
			frame.setVisible(!frame.isVisible());
	}
	

}
