/*
 * Named, typed value provider whose getValue reads the application's current activeEnvelopePath
 * field on each call.
 */
package org.zennenor.upic.app;

import org.zennenor.util.ValueProvider;

final class ContextValueProperty extends ValueProvider {
  private final UpicApplication context;
  ContextValueProperty (UpicApplication context, String name, Class type) {
    super (name, type);
    this.context = context;
  }

  public final Object getValue() {
    return context.activeEnvelopePath;
  }
}
