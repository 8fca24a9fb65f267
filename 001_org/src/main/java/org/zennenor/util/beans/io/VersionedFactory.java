package org.zennenor.util.beans.io;

/**
 * Versioned entry that creates an object in place of the default one.
 */
public abstract class VersionedFactory extends VersionedEntry
{

  /**
   * Unlike AliasEntry, constructing one does not register it in any list.
   */
  protected VersionedFactory(long date)
  {
    super(date);
  }

  /**
   * Create referenced object.
   */
  public abstract Object create();
}
