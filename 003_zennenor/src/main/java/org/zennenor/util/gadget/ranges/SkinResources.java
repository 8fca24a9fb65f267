package org.zennenor.util.gadget.ranges;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

/**
 * The settings and images of a skin, read from "skin.properties" beside this class; a missing
 * setting is null.
 */
final class SkinResources {
	private static SkinResources instance;
	private final Properties properties = new Properties();

	private SkinResources() {
		InputStream in = SkinResources.class.getResourceAsStream("skin.properties");
		if (in != null) {
			try {
				properties.load(in);
				in.close();
			} catch (IOException e) {
			}
		}
	}

	static SkinResources getInstance() {
		if (instance == null) {
			instance = new SkinResources();
		}
		return instance;
	}

	static SkinResources getDefault() {
		return getInstance();
	}

	static String getString(String key) {
		return getInstance().properties.getProperty(key);
	}

	static Boolean getBoolean(SkinResources resources, String key) {
		String s = resources.properties.getProperty(key);
		return s == null ? null : Boolean.valueOf(s.trim());
	}

	int getInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(properties.getProperty(key).trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/** A colour written as r,g,b. */
	Color getColor(String key, Color defaultValue) {
		int[] v = numbers(key, 3);
		return v == null ? defaultValue : new Color(v[0], v[1], v[2]);
	}

	/** Insets written as top,left,bottom,right. */
	Insets getInsets(String key) {
		int[] v = numbers(key, 4);
		return v == null ? new Insets(0, 0, 0, 0) : new Insets(v[0], v[1], v[2], v[3]);
	}

	private int[] numbers(String key, int count) {
		String s = properties.getProperty(key);
		if (s == null) {
			return null;
		}
		StringTokenizer t = new StringTokenizer(s, ", ");
		int[] v = new int[count];
		try {
			for (int i = 0; i < count; i++) {
				v[i] = Integer.parseInt(t.nextToken());
			}
		} catch (RuntimeException e) {
			return null;
		}
		return v;
	}

	/** Loads the image file named by the setting key, or returns null. */
	static Image loadImage(SkinResources resources, String key, Boolean transparent, Color transparentColor) {
		String file = resources.properties.getProperty(key);
		URL url = file == null ? null : SkinResources.class.getResource(file);
		try {
			return url == null ? null : ImageIO.read(url);
		} catch (IOException e) {
			return null;
		}
	}

	static void reportError(SkinResources resources) {
		System.err.println("skin settings are inconsistent");
	}
}
