/*
 * Hides every selectable object that is not selected by adding it to the filter set of the view's
 * MainVisualization, then repaints the view. Nothing happens without a view, or when its
 * visualization is of another kind.
 */
package org.zennenor.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.view.MainVisualization;

public class HideNotSelected extends ViewAction
{
  private static final long serialVersionUID = 1L;
  static ResourceBundle res = Context.getResources(HideNotSelected.class);

  /**
   * Constructor
   */
  public HideNotSelected(SimpleDocumentManager dc)
  { super(dc, res.getString("Hide not Selected")); }

  //---------------------------------------------------------------------------
  public void actionPerformed(ActionEvent arg0)
  {
    if (getView() == null)
      return;

    if (getView().getVisualization() instanceof MainVisualization)
    {
      SimpleDocumentManager dc = (SimpleDocumentManager)context;
      MainVisualization vis = (MainVisualization)getView().getVisualization();
      HashSet fi = vis.filter();
      
      // A null filter is replaced by an empty set. Objects already in the filter stay there, so
      // repeated use only grows the set.
      if (fi == null)
	fi = new HashSet();
      Iterator i = dc.getSelection().selectableSet().iterator();
      Object o;
      
      while (i.hasNext())
      {
	o = i.next();
	if (!dc.getSelection().isSelected(o))
	  fi.add(o);
      }
      
      vis.setFilter(fi);

      // The reported count is the number of selected objects, which are the ones this step leaves
      // out of the filter.
      dc.setStatusInfo(1, 
	  MessageFormat.format(res.getString("Showing {0} sounds"),
	      new Object[]{new Integer(dc.getSelection().getSelectionCount())}));
      getView().repaint();
    }
  }
  
  //---------------------------------------------------------------------------
  
  public Object getValue(String key)
  {
    // The accelerator is the platform mask plus Alt with S; HideSelected uses the same keys with
    // Shift added.
    if (key == Action.ACCELERATOR_KEY)
      return KeyStroke.getKeyStroke(KeyEvent.VK_S, getAcceleratorMask() | InputEvent.ALT_DOWN_MASK);
    else
      return super.getValue(key);
  }
}
