package org.zennenor.util.beanedit;

import java.util.HashMap;
import java.util.Map;

import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.Bean;

/**
 *	Settings relative to a BeanNode
 */
public class BeanNodeSetting implements Introspectable
{
	// The value of the setting. Null if unset.
	String value=null;
	
	// The settings about the bean children
	Map children=new HashMap();
	
	// Constructor
	public BeanNodeSetting()
	{
	}
	// Clone
	public Object clone()
	{
		// The copy is made by duplicating the bean value. If no bean can be made, a warning is
		// issued and this same instance is returned, not a copy.
		Bean b=Bean.makeBean(this);
		if(b!=null) return b.duplicateValue();
		else Bean.warning("Could not clone {1} by bean serialization.",this,null);
		return this;
	}
	public boolean equals(Object o)
	{
		// Only settings of exactly the same class with equal values are equal; the child settings
		// are ignored.
		if(o==null || o.getClass()!=getClass()) return false;
		String other=((BeanNodeSetting)o).value;
		return other==null ? value==null : other.equals(value);
	}
	// Setting reached by following the names of the beans in the path, from the given depth
	public BeanNodeSetting getChild(int depth, Object path[])
	{
		BeanNodeSetting s=this;
		for(int k=depth;k<path.length;k++) {
			BeanNodeSetting s2=s.getChild(((org.zennenor.util.beans.Bean)path[k]).getName());
			if(s2==null) return null;
			s=s2;
		}
		return s;
	}
	// Getters / Setters for introspection
	public String getValue() { return value; }
	public void setValue(String v) { value=v; }
	public Map getChild() { return children; }
	public void setChild(Map c) { children=c; }
	public BeanNodeSetting getChild(Object key) { return (BeanNodeSetting)children.get(key); }
	public void setChild(Object key, BeanNodeSetting t) { children.put(key,t); }
}
