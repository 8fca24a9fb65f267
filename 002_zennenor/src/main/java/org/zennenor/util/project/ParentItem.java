/*
 * Supplies the base URL against which child items resolve relative paths.
 */
package org.zennenor.util.project;

import java.net.URL;

public interface ParentItem
{
    public URL baseURL();
}
