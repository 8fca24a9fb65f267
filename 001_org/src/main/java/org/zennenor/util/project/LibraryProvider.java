package org.zennenor.util.project;

import java.util.List;

/**
 *
 * <p>Title: LibraryProvider</p>
 * <p>Description: A generic interface used to retrieve a list of libraries used by a document</p>
 */
public interface LibraryProvider {
  /**
   * retrieves the list of libraries used by doc
   * @param doc the document for which the list is to be retrieved
   * @return a List representing the used libraries
   */
  public List getLibraries(DocumentWithLibraries doc);

}
