/*
 * Describes a program version: a build string, a float version number and a resource path prefix,
 * with current as the shared instance that other code reads. Equality and hashing use these three
 * fields. The dotted class prefix is derived from the resource prefix on first use and cleared
 * whenever that prefix changes.
 */
package org.zennenor.util;

/**
The Version class holds a version number and a build.
*/
public class Version implements Introspectable
{
	/** The current version */
	public static Version current=new Version();

	private String build="";

	private float version=(float)2.862;

	private String resourcesPrefix="org/zennenor";

	private String classesPrefix=null;

	public Version() {}

	public Version(String build, float version)
	{
		this.build=build;
		this.version=version;
	}

	public boolean equals(Object o)
	{
		// Only exactly the same class matches, so an instance of a subclass is never equal to a
		// Version.
		if (o == null || o.getClass() != Version.this.getClass())
		{
			return false;
		}
		Version target=(Version)o;
		if ((!target.build.equals(this.build)) || (target.version != this.version) || (!this.resourcesPrefix.equals(target.resourcesPrefix)))
		{
			return false;
		}
		return true;
	}

	public int hashCode()
	{
		int h=(build == null) ? 0 : build.hashCode();
		// 0 and -0 both compare equal to 0f here, so they hash alike, matching equals, which
		// compares version with !=.
		h=31 * h + ((version == 0f) ? 0 : Float.floatToIntBits(version));
		return 31 * h + ((resourcesPrefix == null) ? 0 : resourcesPrefix.hashCode());
	}

	public String getBuild()
	{
		return this.build;
	}

	public float getVersion()
	{
		return this.version;
	}

	public void setBuild(String build)
	{
		this.build=build;
	}

	public void setVersion(float version)
	{
		this.version=version;
	}

	public String getResourcesPrefix()
	{
		return this.resourcesPrefix;
	}

	public String getClassesPrefix()
	{
		if (this.classesPrefix==null)
		{
			// The class prefix is derived by swapping slashes for dots, so org/zennenor gives
			// org.zennenor.
			this.classesPrefix=this.resourcesPrefix.replace('/', '.');
		}
		return this.classesPrefix;
	}

	public void setResourcesPrefix(String resourcesPrefix)
	{
		this.resourcesPrefix=resourcesPrefix;
		this.classesPrefix=null;
	}

	public String toString()
	{
		return version+" ("+build+")";
	}

	public long date()
	{
		try
		{
			// The build string is read as a number; the default empty build, or any non-numeric
			// one, gives 0.
			return Long.parseLong(build);
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}
}
