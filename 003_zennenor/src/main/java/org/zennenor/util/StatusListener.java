/*
 * Receives a transfer status code and a message whenever the status changes.
 */
package org.zennenor.util;

public interface StatusListener{
  public void statusChanged(int transferStatus, String message);
}
