/*
 * Something that can report the base URL its relative paths resolve against.
 */
package org.zennenor.util.project;

import java.net.URL;

public interface BaseLocated {
    URL baseURL();
}
