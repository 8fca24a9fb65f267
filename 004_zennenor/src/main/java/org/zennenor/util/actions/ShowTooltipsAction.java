package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.events.ViewChangeEvent;

public class ShowTooltipsAction extends EditorAction
{
  private static ResourceBundle bundle = AppContext.getBundle(ShowTooltipsAction.class);
  private boolean selected;

  public ShowTooltipsAction(DocumentController doc)
  {
    super(doc, bundle.getString("Show Tooltips"));
    // A synthetic change from no view to the current view syncs the selected state before
    // listening starts.
    activeViewChanged(new ViewChangeEvent(doc, this, null, doc.getActiveView())); // get setup
    doc.addListener(ViewChangeEvent.class, this);
  }

  public void actionPerformed(ActionEvent e)
  {
    boolean enabled;
    enabled = !getView().isTooltipEnabled();
    // Toggles the view setting and mirrors it in selected, so the menu check follows it.
    getView().setTooltipEnabled(selected = enabled);
  }

  public void viewChanged(int change, Object what)
  {
    boolean enabled;
    // Only change codes 0 and 2 reread the view's setting.
    if (change == 2 || change == 0)
    {
      enabled = getView().isTooltipEnabled();
      selected = enabled;
      // The old value passed is always the opposite of the new one, so listeners always see a
      // change.
      firePropertyChange("selected", (enabled ? Boolean.FALSE : Boolean.TRUE),
          (enabled ? Boolean.TRUE : Boolean.FALSE));
    }
    super.viewChanged(change, what);
  }

  public Object getValue(String theName)
  {
    // Answered from the cached flag rather than the view.
    if (theName == "selected")
    {
      if (selected)
        return Boolean.TRUE;
      return Boolean.FALSE;
    }
    return super.getValue(theName);
  }
}
