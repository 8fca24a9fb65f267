/*
 * Per-type record of the class, a list of items, optional attributes, and the factory used to
 * create instances.
 */
package org.zennenor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TypeInfo
{
	Class type;
	List items;
	ObjectFactory factory;
	Map attributes;

	TypeInfo()
	{
	    items = new ArrayList();
	    type = null;
	    factory = ResourceLocator.defaultFactory;
	    attributes = null;
	}
}
