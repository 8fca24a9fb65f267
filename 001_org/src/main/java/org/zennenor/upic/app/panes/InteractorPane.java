/*
 * Backs a bean view whose background shows interaction state: white while the view's state is not
 * a DefaultState, cleared otherwise. setActive and setBean pick the background from that state,
 * while setModel always clears it.
 */
package org.zennenor.upic.app.panes;

import java.awt.Color;

import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.interaction.tools.DefaultState;

final class InteractorPane
     extends BeanView
  implements InteractorPaneOps
{
  public InteractorPane() {
    super(null);
  }

  public final void setActive(boolean v) {
    Interactor inter = getInteractor();
    if (inter == null)
      return;
    // Activation resets the interactor before enabling it; with no interactor, neither branch runs
    // and the background is left as it was.
    if (v) {
      inter.reset();
      inter.setActive(true);
      if (getState() instanceof DefaultState)
        setBackground(null);
      else
        setBackground(Color.WHITE);
    } else {
      inter.setActive(false);
      setBackground(null);
    }
  }

  public final void setBean(BeanNode bean) {
    setBeanInternal(bean, true, true);
    // The background is chosen after the bean is installed, so it reflects the state the new bean
    // leaves the view in.
    if (getState() instanceof DefaultState)
      setBackground(null);
    else
      setBackground(Color.WHITE);
  }

  public final void setModel(Object obj) {
    super.setModelInternal(obj, true, false);
    setBackground(null);
  }
}
