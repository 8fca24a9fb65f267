package org.zennenor.util.beans.io;

import org.zennenor.util.Version;

/**
 * The renamings of classes and attributes between the version that wrote a file and the current
 * one. This version knows of none: names, types and values are read as written.
 */
public class CompatibilityTable {
	Version fileVersion;

	public CompatibilityTable(Version fileVersion) {
		this.fileVersion = fileVersion;
	}

	public String checkClassName(String className) {
		return className;
	}

	public String checkAttributeName(String className, String attribute) {
		return attribute;
	}

	public Class checkAttributeDefaultType(String className, String attribute, Class defaultType) {
		return defaultType;
	}

	public Object checkAttributeParser(String className, String attribute, Object value) {
		return value;
	}
}
