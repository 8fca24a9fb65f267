package org.zennenor.util.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentWindow;

/**
 * Runs an action of the class getActionClass names, made for the window; the action class is
 * loaded only when the item is chosen. Its name is the name of that action.
 */
public abstract class ClassBackedAction extends ActionBase {

  public ClassBackedAction(DocumentWindow window) {
    this(window, true);
  }

  /**
   * @param enabled whether the item starts enabled
   */
  public ClassBackedAction(DocumentWindow window, boolean enabled) {
    super(window, null);
    setEnabled(enabled);
  }

  public abstract Class getActionClass();

  private Action createAction() {
    return (Action) AppContext.getInstance().instantiate(getActionClass().getName(), window);
  }

  public void actionPerformed(ActionEvent e) {
    Action action = createAction();
    if (action != null)
      action.actionPerformed(e);
  }

  public Object getValue(String key) {
    if (NAME.equals(key) && super.getValue(key) == null) {
      Action action = createAction();
      if (action != null)
        putValue(NAME, action.getValue(NAME));
    }
    return super.getValue(key);
  }
}
