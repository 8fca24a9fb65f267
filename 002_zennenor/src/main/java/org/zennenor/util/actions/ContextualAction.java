/*
 * Swing action base that carries an optional ActionContext and resolves named parameters through
 * it. Each constructor leaves the name or context it is not given null.
 */
package org.zennenor.util.actions;

import javax.swing.AbstractAction;

import org.zennenor.util.ActionContext;
import org.zennenor.util.Context;

public abstract class ContextualAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  protected ActionContext context;

  public ContextualAction() {
      this(null,null);
  }

  public ContextualAction(String name) {
    this(name,null);
  }

  public ContextualAction(ActionContext c) {
      this(null,c);
  }

  public ContextualAction(String name,ActionContext c) {
      super(name);
      this.context = c;
  }

  /**
   * Defaults describe no parameters; subclasses override these three to declare theirs.
   */
  public int getParameterCount() {
      return 0;
  }

  public String getParameterName(int i) {
      return null;
  }

  public Class getParameterType(int i) { return Object.class; }

  public Object getParameter(String name) { return getParameter(name,Object.class); }

  /**
   * Without its own context, lookup falls back to the global Context.get(), and returns null when
   * that is absent too.
   */
  public Object getParameter(String name,Class c) {
      if (context == null) {
          if (Context.get() != null)
              return Context.get().getParameter(name,c);
          else
              return null;
      }
      else {
          return context.getParameter(name,c);
      }
  }

  public ActionContext context() { return context; }

  public void setContext(ActionContext context) {
      this.context = context;
  }
}
