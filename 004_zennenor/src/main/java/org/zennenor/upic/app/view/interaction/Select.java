package org.zennenor.upic.app.view.interaction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.zennenor.upic.model.Sound;
import org.zennenor.util.AppContext;
import org.zennenor.util.view.interaction.Interactor;
import org.zennenor.util.view.interaction.interactors.OnShape;
import org.zennenor.util.view.interaction.interactors.Press;
import org.zennenor.util.view.interaction.tools.RectangleSelect;
import org.zennenor.util.view.interaction.tools.Tool;

/**
 * Selection tool: a press on a sound selects it (Shift adds it to the selection), a drag from a
 * selected sound moves the selection, and a drag from the background selects the sounds in a
 * rectangle.
 */
public class Select extends DragSelection implements Tool {
	private static ResourceBundle rsc=AppContext.getBundle(Select.class);
	private RectangleSelect selector=new RectangleSelect("rectangleSelect", 1, true);

	public Select() {
		this("Select");
	}

	public Select(String name) {
		super(name, 1);
		add(selector);
		add(new SoundPress());
		add(new BackgroundPress());
	}

	/** A press on a sound that is not selected selects it. */
	private class SoundPress extends OnShape {
		SoundPress() {
			super(1, 0xFFFF);
		}
		public boolean accepts(EventObject e) {
			Sound s;
			return super.accepts(e) && (s=sound(e))!=null && getSelection()!=null
				&& (!getSelection().isSelected(s) || shift(e));
		}
		public void perform(EventObject e) {
			Sound s=sound(e);
			getSelection().beginUpdate();
			if (!shift(e)) getSelection().clearSelection();
			getSelection().setSelected(s, !getSelection().isSelected(s));
			getSelection().endUpdate();
			repaint();
		}
		private boolean shift(EventObject e) {
			return (getMouseEvent(e).getModifiersEx() & InputEvent.SHIFT_DOWN_MASK)!=0;
		}
	}

	/** A press beside the sounds starts the rectangle selection. */
	private class BackgroundPress extends Press {
		BackgroundPress() {
			super(1, selector);
		}
		public boolean accepts(EventObject e) {
			return super.accepts(e) && sound(e)==null;
		}
		public boolean subsumes(Interactor other, EventObject e) {
			return other instanceof Press && !(other instanceof OnShape) || super.subsumes(other, e);
		}
	}

	private static Sound sound(EventObject e) {
		return (Sound) (SoundClick.find(e, Sound.class)==null ? null : SoundClick.find(e, Sound.class).value);
	}

	public String getHints() {
		return rsc.getString("selects, move and resize objects. +Shift: add to selection instead of replacing selection.");
	}

	public String getToolName() {
		return rsc.getString("Select");
	}

	private Icon icon=null;
	public Icon getIcon() {
		if (icon==null) {
			icon=new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/view/interaction/select.png"));
		}
		return icon;
	}

	public int getKeyCode() {
		return KeyEvent.VK_S;
	}
}
