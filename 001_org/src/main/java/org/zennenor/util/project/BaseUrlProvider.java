package org.zennenor.util.project;

import java.net.URL;

/**
 *
 * <p>Title: BaseUrlProvider</p>
 * <p>Description: an interface for classes that provide a base URL for relative links</p>
 */
public interface BaseUrlProvider {
  /**
   * returns the base URL
   */
  public URL baseURL();
}
