package org.zennenor.util.project;

/**
 * Classes of this package looked up by name.
 */
final class ClassLiterals {
    static Class referenceClass;

    static Class forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
