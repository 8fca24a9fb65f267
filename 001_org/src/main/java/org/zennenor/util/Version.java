package org.zennenor.util;

/**
 * Holds the version of the source code and the resource prefixes.
 */
public class Version implements Introspectable
{
	/**
	 * Current version.
	 */
	public static Version current = new Version ();
	
	/**
	 * Build version
	 */
	private String build = "";
	
	/**
	 * Current version.
	 */
	private float version = 2.86F;
	
	/**
	 * Resources prefix.
	 */
	private String resourcesPrefix = "org/zennenor";
	
	/**
	 * Classes prefix.
	 */
	private String classesPrefix = null;
	
	/**
	 * Constructs a default version. 
	 */
	public Version ()
	{
	}

	/**
	 * Constructs a version definition.
	 * @param b build
	 * @param v version
	 */
	public Version (String b, float v)
	{
		build = b;
		version = v;
	}
	
	/**
	 * Sees whether this object equals another object.
	 * @param obj Other object.
	 * @return Whether they are equals.
	 */
	public boolean equals (Object obj)
	{
		if ((obj == null) || (obj.getClass () != getClass ()))
		{
			return false;
		}
		Version other = (Version) obj;
		if (!other.build.equals (build) || (other.version != version) || !resourcesPrefix.equals (other.resourcesPrefix))
		{
			return false;
		}
		return true;
	}

	/**
	 * Hash code consistent with equals.
	 */
	public int hashCode ()
	{
		int h = (build == null) ? 0 : build.hashCode ();
		h = 31 * h + ((version == 0f) ? 0 : Float.floatToIntBits (version));
		return 31 * h + ((resourcesPrefix == null) ? 0 : resourcesPrefix.hashCode ());
	}

	/**
	 * Retrieve the build.
	 * @return Build information.
	 */
	public String getBuild ()
	{
		return build;
	}

	/**
	 * Retrieve the version.
	 * @return Version number.
	 */
	public float getVersion ()
	{
		return version;
	}
	
	/**
	 * Sets build information.
	 * @param b Build.
	 */
	public void setBuild (String b)
	{
		build = b;
	}
	
	/**
	 * Sets version information.
	 * @param f Version.
	 */
	public void setVersion (float f)
	{
		version = f;
	}

	/**
	 * Retrieves the prefix for resources.
	 * @return Prefix for resources. 
	 */
	public String getResourcesPrefix ()
	{
		return resourcesPrefix;
	}
	
	/**
	 * Retrieves the prefix for classes.
	 * @return Prefix for all classes. 
	 */
	public String getClassesPrefix ()
	{
		if (classesPrefix == null)
		{
		   classesPrefix = resourcesPrefix.replace ('/', '.');
		}
		return classesPrefix;
	}

	/**
	 * Sets the prefix for resources. 
	 * @param string Prefix for resources.
	 */
	public void setResourcesPrefix (String string)
	{
		resourcesPrefix = string;
		classesPrefix = null;
	}

	/**
	 * Returns a string representation.
	 * @return Version.
	 */
	public String toString ()
	{
		return "" + version + " (" + build + ")";
	}
	
	/**
	 * Return the date, as recorded in the build.
	 * @return Build date.
	 */
	public long date ()
	{
		try
		{
			return Long.parseLong (build);
		}
		catch (NumberFormatException nfe)
		{
			return 0;
		}
	}
}
