/*
 * Turns tooltips on or off in the active view and keeps the choice in the "showTooltips"
 * preference. Because the action registers for ActiveViewChange events, the stored state is
 * applied again to each view that becomes active.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.event.ActiveViewChange;
import org.zennenor.util.view.View;

public class ShowTooltipAction extends ViewAction {

	static ResourceBundle res =  Context.getResources(ShowTooltipAction.class);

	private static final long serialVersionUID = 1L;
	boolean state;
	
	public ShowTooltipAction(SimpleDocumentManager manager) {
		super(manager, res.getString("Show Tooltips"));
		// The preference defaults to false when it has not been stored.
		if ((Boolean) Context.get().getPref("showTooltips", Boolean.FALSE)==Boolean.TRUE)
			state = true;
		else state = false;

		// Sends a change event at once, so a view that is already active gets the saved state
		// right away.
		if (manager.getActiveView()!=null)
		 	activeViewChanged(new ActiveViewChange(manager,this,null,manager.getActiveView()));
		manager.register(ActiveViewChange.class, this);
	}
	
	public void actionPerformed(ActionEvent e) {
		state = !state;
		// Saved before it is applied, so the choice survives a restart.
		Context.get().setPref("showTooltips",state);
		set(getView(), state );
	}


	public void activeViewChanged(ActiveViewChange e) { 
		super.activeViewChanged(e);
		set(getView(), state );
	}	
	
	@Override
	public Object getValue(String key) {
		// Reports the toggle state under "selected" so that checkbox menu items can show it.
		if (key=="selected") 
			return state;
		return super.getValue(key);
	}

	/**
	 * Reads the view's own flag, which can differ from state.
	 */
	public boolean isSet(View v) {
		return v.isUseToolTip();
	}

	public void set(View v, boolean s) {
		 v.setUseToolTip(s);
	}

}
