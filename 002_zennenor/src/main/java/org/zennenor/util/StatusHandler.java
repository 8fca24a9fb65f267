/*
 * Callback for status messages, each with a level constant from NONE (0) to ERROR (4).
 */
package org.zennenor.util;

public interface StatusHandler {
    public final static int NONE=0;
    public final static int HINT=1;
    public final static int INFO=2;
    public final static int WARNING=3;
    public final static int ERROR=4;
    public void statusChanged(int level, String message);
}
