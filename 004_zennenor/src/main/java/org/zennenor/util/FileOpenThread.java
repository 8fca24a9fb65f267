package org.zennenor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FileOpenThread
{
  Class targetClass = null;
  List arguments = new ArrayList();
  /**
   * Starts with the shared factory, an empty argument list and no properties.
   */
  ObjectFactory factory = ClassCache.defaultFactory;
  Map properties = null;

  FileOpenThread()
  {
  }
}
