/*
 * Spanish entry for the help module's missing-documentation warning, keyed by the English text
 * with {0} title and {1} path.
 */
package org.zennenor.modules.help;

public class Resources_es extends java.util.ListResourceBundle
{
	private static Object[][] contents;
	public Object[][] getContents ()
	{
		return contents;
	}
	static
	{
		contents = new String[][]{{"Warning: Documentation for {0} (doc/{1}) could not be found.", "Advertencia: La documentación para {0} (doc/{1}) no se pudo encontrar."}};
	}
}
