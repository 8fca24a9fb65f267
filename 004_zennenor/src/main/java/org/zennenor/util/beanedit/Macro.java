package org.zennenor.util.beanedit;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.Inspectable;

/**
 * A command shown as a child of the bean it works on; its own properties are its parameters, and
 * it runs again whenever they change.
 */
public interface Macro extends Inspectable {
  public String getName();

  public void install(Bean target, DocumentWindow context);

  /** applies the macro, whose bean is macro, to target */
  public void execute(Bean target, Bean macro);
}
