/*
 * Holds a build string, a float version number and a resource path prefix, with a shared default
 * instance. The dotted class prefix is derived from the resource prefix on first request and reset
 * whenever that prefix is set, so the two stay in step. Equality and hashing both use build,
 * version and resource prefix.
 */
package org.zennenor.util;

public class Version implements Introspectable {

  /* Version object */
  public static Version instance = new Version();

  /* BUILD: as an ISO-SHORT date */
  private String build = "20120720";

  /* version number */
  private float version = 2.863f;

  /* resources&classes prefix */
  private String resourcesPrefix = "org/zennenor";
  private String classesPrefix = null;          // dotted form, computed lazily

  public Version() {
  }

  public Version(String build, float version) {
    this.build = build;
    this.version = version;
  }

  /** Compares objects */
  public boolean equals(Object o) {
    if (o == null || o.getClass() != getClass()) return false;
    else {
      Version other = (Version) o;
      if (!other.build.equals(this.build)) return false;
      else if (other.version != this.version) return false;
      else if (!resourcesPrefix.equals(other.resourcesPrefix)) return false;
      return true;
    }
  }

  /** Hash code consistent with equals */
  public int hashCode() {
    int h = (build == null) ? 0 : build.hashCode();
    h = 31 * h + ((version == 0f) ? 0 : Float.floatToIntBits(version));
    h = 31 * h + ((resourcesPrefix == null) ? 0 : resourcesPrefix.hashCode());
    return h;
  }

  public String getBuild() {
    return build;
  }

  public float getVersion() {
    return version;
  }

  public void setBuild(String value) {
    build = value;
  }

  public void setVersion(float value) {
    version = value;
  }

  public String getResourcesPrefix() {
    return resourcesPrefix;
  }

  public String getClassesPrefix() {
    // Computed on first use, e.g. "org/zennenor" becomes "org.zennenor".
    if (classesPrefix == null) classesPrefix = resourcesPrefix.replace('/', '.');
    return classesPrefix;
  }

  public void setResourcesPrefix(String value) {
    resourcesPrefix = value;
    // Clearing the cached dotted form makes the next getClassesPrefix call recompute it from the
    // new value.
    classesPrefix = null;
  }

  /** String description */
  public String toString() {
    // With the defaults this prints "2.863 (20120720)".
    return version + " (" + build + ")";
  }

  /**
   * Build date
   */
  public long date() {
    try {
      // The build string is read as a number, so "20120720" gives 20120720L, and any non-numeric
      // build yields 0.
      return Long.parseLong(build);
    }
    catch (NumberFormatException ex) {
      return 0L;
    }
  }
}
