/*
 * Loads a class by name, rethrowing a missing class as NoClassDefFoundError that keeps the
 * original cause.
 */
package org.zennenor.util.project;

final class ClassRefs {
  static Class classHolder;

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
