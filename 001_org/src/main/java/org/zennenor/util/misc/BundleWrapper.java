package org.zennenor.util.misc;

import java.util.Collections;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundle that gives the key itself as text when the wrapped bundle is missing or has no
 * such key: the keys are the English texts.
 */
public class BundleWrapper extends ResourceBundle
{
	private String name;
	private ResourceBundle bundle;

	public BundleWrapper(String name, ResourceBundle bundle)
	{
		this.name = name;
		this.bundle = bundle;
	}

	protected Object handleGetObject(String key)
	{
		if (bundle != null)
		{
			try
			{
				return bundle.getObject(key);
			}
			catch (MissingResourceException e)
			{
			}
		}
		return key;
	}

	public Enumeration getKeys()
	{
		return bundle != null ? bundle.getKeys() : Collections.enumeration(Collections.EMPTY_LIST);
	}
}
