package org.zennenor.util;

public class Version implements Introspectable {
	public static Version defaultVersion = new Version();

	/** The build date string */
	private String build = "";

	/** The version number */
	private float version = 2.3F;

	/**
	 * The prefix of the package that contains the resources used in the application.
	 */
	private String resourcesPrefix = "org/zennenor";

	/** The prefix of the package that contains the classes */
	private String classesPrefix = null;

	/** Empty constructor. */
	public Version() {
	}

	/** Constructs a new Version object. */
	public Version(String build, float version) {
		this.build = build;
		this.version = version;
	}

	/** Returns true iff this object is equivalent to o. */
	public boolean equals(Object o) {
		if (o == null || o.getClass() != this.getClass())
			return false;
		Version v = (Version) o;
		if (!(v.build.equals(build) && v.version == version && resourcesPrefix.equals(v.resourcesPrefix)))
			return false;
		return true;
	}

	/** Hash code consistent with equals */
	public int hashCode() {
		int h = (build == null) ? 0 : build.hashCode();
		h = 31 * h + ((version == 0f) ? 0 : Float.floatToIntBits(version));
		h = 31 * h + ((resourcesPrefix == null) ? 0 : resourcesPrefix.hashCode());
		return h;
	}

	/** @return the build's date string. */
	public String getBuild() {
		return this.build;
	}

	/** @return the build's version number. */
	public float getVersion() {
		return this.version;
	}

	/** @param  build the new build's date string. */
	public void setBuild(String build) {
		this.build = build;
	}

	/** @param version the new build's version number. */
	public void setVersion(float version) {
		this.version = version;
	}

	/** @return the resourcesPrefix of this build. */
	public String getResourcesPrefix() {
		return resourcesPrefix;
	}

	/** @return the classesPrefix of this build. */
	public String getClassesPrefix() {
		if (classesPrefix == null)
			classesPrefix = resourcesPrefix.replace('/', '.');
		return classesPrefix;
	}

	/** @param prefix the new resourcesPrefix of this build. */
	public void setResourcesPrefix(String prefix) {
		resourcesPrefix = prefix;
		classesPrefix = null;
	}

	/** @return a string describing this version. */
	public String toString() {
		return version + " (" + build + ")";
	}

	/**
	 * @return the <code>date</code> of this build, parsed from the build
	 *	    string, or 0 if it is not a number.
	 */
	public long date() {
		try {
			return Long.parseLong(build);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}
}
