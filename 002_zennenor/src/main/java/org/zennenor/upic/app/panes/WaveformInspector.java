/*
 * Shows a waveform document element in several editor panes laid out in a two-row grid. Every pane
 * receives the same model or bean, and activation is forwarded to all of them. editObject hands
 * over a plain model and leaves the panes inactive, while editBean hands over a bean and activates
 * them. The default constructor uses a zoomable main editor above two passive views, a waveshape
 * and a spectrum. NonZoomable swaps in a plain editor as the main pane. layoutPanels adds the
 * Swing components only once, so every addPanel call must come before it.
 */
package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.zennenor.upic.app.view.WaveformSpectrumVisualization;
import org.zennenor.upic.app.view.WaveshapeVisualization;
import org.zennenor.util.Context;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.panes.DocumentElementInspector;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.View;
import org.zennenor.util.view.Visualization;
import org.zennenor.util.view.ZoomablePane;
import org.zennenor.util.view.interaction.tools.DefaultState;

public class WaveformInspector extends JPanel implements DocumentElementInspector {
	private static final long serialVersionUID = 1L;

	static ResourceBundle res = Context.getResources(WaveformInspector.class);

	/**
	 * Holds Pane instances that are also JComponents. layoutPanels casts each element to
	 * JComponent and setActive casts it to Pane, so anything added here must be both.
	 */
	List panels = new ArrayList();
	Object object;
	/**
	 * Null after editObject, set by editBean; getBean returns it as is.
	 */
	Bean bean;

	public WaveformInspector() {
		// Two rows, with the column count derived from how many components are added. With the
		// default three panes, layoutPanels adds two components, giving 2 rows by 1 column.
		super(new GridLayout(2, 0, 0, 0));
		addPanel(new ZoomableMainView());
		addPanel(new PassiveView(new WaveshapeVisualization()));
		addPanel(new PassiveView(new WaveformSpectrumVisualization()));
		layoutPanels();
	}
	
	/**
	 * Lets subclasses choose the panes. The order matters: with exactly three panes, index 0 takes
	 * the whole top row.
	 */
	protected WaveformInspector(Pane[] panes) {
		super(new GridLayout(2, 0, 0, 0));
		for (int i = 0; i < panes.length; i++) {
			addPanel(panes[i]);
		}
		layoutPanels();
	}

	/**
	 * Only records the pane; nothing reaches the Swing hierarchy until layoutPanels runs.
	 */
	protected void addPanel(Pane p) {
		panels.add(p);
	}

	/**
	 * Lays out the panels in the correct configuration.  This varies depending on how many panels are in use.  In our current configuration, the waveshape view and frequency spectrum view are side by
	 * side in row 2.  Note that if they are unbounded by a box, they span the width.
	 * 
	 */
	protected void layoutPanels() {
		// With three panes, the first fills row 1 and the other two share a horizontal box in row
		// 2. Any other count gives each pane its own grid cell, for example four panes fill 2 rows
		// by 2 columns.
		if (panels.size() == 3) {
			Box box = Box.createHorizontalBox();
			for (int i = 0; i < panels.size(); i++) {
				if (i < 1) {
					add((JComponent) panels.get(i));
				} else {
					JComponent pnl = (JComponent) panels.get(i);
					pnl.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
					box.add(pnl);
				}
			}
			add(box);
		} else {
			for (int i = 0; i < panels.size(); i++) {
				JComponent pnl = (JComponent) panels.get(i);
				pnl.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
				add(pnl);
			}
		}
	}

	public Component getComponent() {
		return this;
	}

	public View getMainView() {
		return null;
	}

	public ObjectSelection getSelection() {
		return null;
	}

	public void setActive(boolean active) {
		for (int i = 0; i < panels.size(); i++) {
			((Pane) panels.get(i)).setActive(active);
		}
	}

	/**
	 * Clears bean so getBean reports null for a plain element. Deactivating afterwards disables
	 * the interactors of the panes that have one.
	 */
	public void editObject(DocumentElement obj) {
		object = obj;
		bean = null;
		for (int i = 0; i < panels.size(); i++) {
			((Pane) panels.get(i)).setModel(obj);
		}
		setActive(false);
	}

	public void editBean(Bean b) {
		// getObject later casts this value to DocumentElement, so a bean whose value is anything
		// else makes getObject throw ClassCastException.
		object = b.getValue();
		bean = b;
		for (int i = 0; i < panels.size(); i++) {
			((Pane) panels.get(i)).setBean(b);
		}
		setActive(true);
	}

	public DocumentElement getObject() {
		return (DocumentElement) object;
	}

	public Bean getBean() {
		return bean;
	}

	/**
	 * Contract shared by every pane so the inspector can broadcast a model, a bean and the active
	 * flag.
	 */
	interface Pane {
		public void setBean(Bean b);

		public void setModel(Object o);

		public void setActive(boolean active);
	}

	static class MainView extends Editor implements Pane {
		private static final long serialVersionUID = 1L;

		public MainView() {
			super((Object) null);
		}

		/**
		 * Does nothing without an interactor. Activating resets and enables it, and the background
		 * turns white only when the edit state is not a DefaultState. Deactivating disables it and
		 * clears the background.
		 */
		public void setActive(boolean active) {
			Interactor in = getInteractor();
			if (in == null) {
				return;
			}
			if (active) {
				in.reset();
				in.setActive(true);
				if (getEditState() instanceof DefaultState) {
					setBackground(null);
				} else {
					setBackground(Color.WHITE);
				}
			} else {
				in.setActive(false);
				setBackground(null);
			}
		}

		public void setBean(Bean bean) {
			// After the bean is installed, the background follows the resulting edit state, by the
			// same rule as setActive.
			super.setBean(bean, true, true);
			if (getEditState() instanceof DefaultState) {
				setBackground(null);
			} else {
				setBackground(Color.WHITE);
			}
		}

		public void setModel(Object model) {
			super.setModel(model, true, false);
			setBackground(null);
		}
	}

	/**
	 * Has a fixed visualization and its own interactor holding only a DefaultState. setBean and
	 * setModel come from Editor, and setActive is empty, so inspector activation never changes it.
	 */
	static class PassiveView extends Editor implements Pane {
		private static final long serialVersionUID = 1L;

		public PassiveView(Visualization vis) {
			super((Object) null, vis);
			Interactor in = new Interactor();
			in.add(new DefaultState());
			in.attachTo(this);
		}

		public void setActive(boolean active) {
		}
	}

	/**
	 * Wraps an Editor in a ZoomablePane. Each method reaches that editor through view(), which
	 * casts getView().
	 */
	static class ZoomableMainView extends ZoomablePane implements Pane {
		private static final long serialVersionUID = 1L;

		public ZoomableMainView() {
			super(new Editor((Object) null));
		}

		private View view() {
			return (View) getView();
		}

		public void setActive(boolean active) {
			Interactor in = view().getInteractor();
			if (in == null) {
				return;
			}
			if (active) {
				in.reset();
				in.setActive(true);
				if (view().getEditState() instanceof DefaultState) {
					view().setBackground(null);
				} else {
					view().setBackground(Color.WHITE);
				}
			} else {
				in.setActive(false);
				view().setBackground(null);
			}
		}

		public void setBean(Bean bean) {
			((Editor) view()).setBean(bean);
			// Replaces the visualization with the view's default and then reinstalls the default
			// state. The background check afterwards reads the state that was just installed.
			view().setVisualization(view().makeDefaultVisualization());
			view().installDefaultState();
			if (view().getEditState() instanceof DefaultState) {
				view().setBackground(null);
			} else {
				view().setBackground(Color.WHITE);
			}
		}

		public void setModel(Object model) {
			view().setModel(model, true, false);
			view().setBackground(null);
		}
	}

	/**
	 * Same layout as the default, but with a plain MainView in place of the zoomable editor.
	 */
	public static class NonZoomable extends WaveformInspector {
		private static final long serialVersionUID = 1L;
		public NonZoomable() {
			super(new Pane[] {
				new MainView(),
				new PassiveView(new WaveshapeVisualization()),
				new PassiveView(new WaveformSpectrumVisualization()),
			});
		}
	}
}
