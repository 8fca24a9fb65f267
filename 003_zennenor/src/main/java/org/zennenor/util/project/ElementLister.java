/*
 * Supplies the list of elements a given document holds, for use in name lookups.
 */
package org.zennenor.util.project;

import java.util.List;

public interface ElementLister {
    List listElements(final DocumentWithLibraries document);
}
