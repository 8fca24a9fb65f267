/*
 * Shows a document element or a bean in a zoomable Editor view and switches that view's
 * interaction on and off. editObject loads an element and then deactivates interaction, while
 * editBean loads a bean, rebuilds the default visualization and edit state, and then activates it.
 * No main view or selection is offered: both getters return null.
 */
package org.zennenor.util.panes;

import java.awt.Color;
import java.awt.Component;

import org.zennenor.util.beans.Bean;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.View;
import org.zennenor.util.view.ZoomablePane;
import org.zennenor.util.view.interaction.tools.DefaultState;

public class DefaultElementInspector extends ZoomablePane implements DocumentElementInspector
{
	private static final long serialVersionUID = 1L;

	private View view()
	{
		return (View) getView();
	}
	/** Creates a default element inspector with an empty editor. */
	public DefaultElementInspector()
	{
		super(new Editor((Object) null));
	}
	
	public Component getComponent()
	{
		return this;
	}
	public View getMainView()
	{
		return null;
	}
	
	public ObjectSelection getSelection()
	{
		return null;
	}

	/**
	 * With no interactor nothing changes. When activating, a white background appears only if the
	 * view has an edit state that is not a DefaultState; in every other case the background is
	 * cleared to null.
	 */
	public void setActive(boolean active)
	{
		Interactor interactor = view().getInteractor();
		if (interactor == null)
			return;
		if (active)
		{
			interactor.reset();
			interactor.setActive(true);
			if (view().getEditState() == null  ||
					view().getEditState() instanceof DefaultState)
				view().setBackground(null);
			else
				view().setBackground(Color.WHITE);
		}
		else
		{
			interactor.setActive(false);
			view().setBackground(null);
		}
	}

	public void editObject(DocumentElement o)
	{
		view().setModel(o, true, false);
		setActive(false);
	}
	
	public void editBean(Bean bean)
	{
		((Editor) (view()))
		.setBean(bean);
		view().setVisualization(view().makeDefaultVisualization());
		// The state is installed before setActive runs, because setActive reads the edit state to
		// pick the background.
		view().installDefaultState();
		setActive(true);
	}
	public DocumentElement getObject()
	{
		return (DocumentElement) view().getModel();
	}
	public Bean getBean()
	{
		return ((Editor) (view())).getBean();
	}
}
