package org.zennenor.util.beanedit;

import java.util.ResourceBundle;

import org.zennenor.util.ClassCache;
import org.zennenor.util.beans.DeepPropertyListener;

/**
 * A tree node wrapping a Macro: the macro is installed on the bean of the
 * parent node and executed on it whenever the macro's properties change.
 */
final class MacroTreeNode extends BeanTreeNode implements DeepPropertyListener {
  /**
   * The macro node gets its parent's level, not level+1.
   */
  public MacroTreeNode(BeanTreeTableModel model,org.zennenor.util.beans.Bean bean,BeanTreeNode parent,int level) {
    super(model,bean,parent,level);

    // Install the macro on the parent's bean and listen to its changes.
    Macro macro;
    // The macro is installed on the parent's bean. Each later deep property change of the macro
    // runs execute on that bean again.
    if ((macro=(Macro)bean.getValue())!=null) {
      macro.install(parent.getBean(),model.getContext());
      macro.addDeepPropertyChangeListener(this);
    }
  }

  public final void deepPropertyChanged(org.zennenor.util.beans.DeepPropertyChangeEvent change) {
    Macro macro;
    if ((macro=(Macro)bean.getValue())!=null) {
      // Macro has changed, apply it now :
      macro.execute(parent.getBean(),bean);
    }
  }

  public final String toString() {
    Macro macro;
    if ((macro=(Macro)bean.getValue())==null)
      return "";
    String name=macro.getName();
    ResourceBundle bundle;
    if ((bundle=ClassCache.getBundle(macro.getClass()))!=null)
      return (bundle.getString(name));
    return name;
  }

  public final int getDepth() {
    return parent.getDepth()+1;
  }
}
