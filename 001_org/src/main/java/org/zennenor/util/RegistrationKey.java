package org.zennenor.util;

/**
 * Key for the verification of a registration, built from the cipher key.
 */
public class RegistrationKey
{
	private Object cipherKey;

	public RegistrationKey(Object cipherKey)
	{
		this.cipherKey = cipherKey;
	}
}
