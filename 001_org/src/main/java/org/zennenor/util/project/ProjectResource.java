package org.zennenor.util.project;

import java.io.File;
import java.net.URL;

/**
 *
 * <p>Description: base interface to represent a project resource that can be
 * located using a path or a URL, optionally relative to the base URL given
 * by a BaseUrlProvider</p>
 */
public interface ProjectResource {
  /**
   * set the BaseUrlProvider to which this resource is related
   * @param parent the object providing the base URL to resolve relative paths
   */
  public void setParent(BaseUrlProvider parent);

  /**
   * get the local path of this resource
   */
  public String localPath();

  /**
   * sets the local path of this resource
   * @param localPath
   */
  public void setLocalPath(File localPath);

  /**
   * returns the object providing the base URL for this resource.
   */
  public BaseUrlProvider parent();

  /**
   * When true, resolveURL uses localPath() as a complete URL and ignores parent() and isDefault().
   * When false, localPath() is appended to a base URL. load() may receive null if no URL could be
   * built.
   */
  public boolean isAbsolute();

  /**
   * indicates whether this resource was specified to be a default resource or not
   */
  public boolean isDefault();

  /**
   * Loads the resource from the specified URL
   * @param url URL pointing to the resource
   * @return true if the retrieval was successful, false otherwise
   */
  public boolean load(URL url);

  /**
   * indicates if the resource is currently loaded or not
   * @return true if it is loaded, false otherwise
   */
  public boolean isLoaded();
}
