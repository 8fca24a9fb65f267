package org.zennenor.util;

/**
 * Container for version informations.
 */
public class Version implements Introspectable {
    public static Version current=new Version();
    String build="20160808";
    float version=2.867f;
    String resourcesPrefix="org/zennenor";
    String classesPrefix=null;
    public Version() {}
    public Version(String build, float version) {this.build=build; this.version=version;}
    public boolean equals(Object o)
    {
        // Equality requires the same build, an exactly equal float version and the same resources
        // prefix.
        if (o==null || o.getClass()!=getClass()) return false;
        Version that=(Version)o;
        return that.build.equals(build) && that.version==version && resourcesPrefix.equals(that.resourcesPrefix);
    }
    /** Equal versions give equal hash codes; 0 and -0 count as one version, as in equals. */
    public int hashCode() {return (build.hashCode()*31+(version==0f?0:Float.floatToIntBits(version)))*31+resourcesPrefix.hashCode();}
    public String getBuild() {return build;}
    public float getVersion() {return version;}
    public void setBuild(String build) {this.build=build;}
    public void setVersion(float version) {this.version=version;}
    public String getResourcesPrefix() {return resourcesPrefix;}
    /**
     * The class prefix is derived lazily and cached, for example "org/zennenor" becomes "org.zennenor".
     * setResourcesPrefix resets the cache.
     */
    public String getClassesPrefix() {if (classesPrefix==null) classesPrefix=resourcesPrefix.replace('/','.'); return classesPrefix;}
    public void setResourcesPrefix(String resourcesPrefix) {this.resourcesPrefix=resourcesPrefix; this.classesPrefix=null;}
    
    public String toString() {return version+" ("+build+")";}
    /**
     * The build string is parsed as a number. A non-numeric build returns 0.
     */
    public long date() { try { return Long.parseLong(build); } catch(NumberFormatException ex) {} return 0; }
}
