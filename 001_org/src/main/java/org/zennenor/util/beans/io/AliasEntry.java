package org.zennenor.util.beans.io;

import org.zennenor.util.ResourceLocator;

/**
 * Simplest way to version a Bean.
 * Register an AliasEntry to map a registered class name to the expected one.
 * 
 * Key & value are immediately resolved using ResourceLocator.normalizeClassName,
 * and the entry is added to the VersionedAliases list.
 */
public final class AliasEntry extends VersionedEntry
{
  String key;
  String value;
  
  /**
   * @param date date of the entry, compared with the reading version's date.
   */
  public AliasEntry(long date, String key, String value)
  {
    super(date);
    // Normalized here so resolveAlias compares normalized names on both sides.
    this.key = ResourceLocator.normalizeClassName(key);
    this.value = ResourceLocator.normalizeClassName(value);

    // Fields are set before the entry joins the shared list, and clearing the flag forces a
    // re-sort.
    VersionedAliases.aliases.add(this);
    VersionedAliases.aliasesSorted = false;
  }
}
