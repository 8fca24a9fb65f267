package org.zennenor.util.misc;

/**
 * The characters of a text from start (included) to end (excluded), without copying them.
 */
public class CharSubsequence implements CharSequence
{
	private CharSequence text;
	private int start;
	private int end;

	public CharSubsequence(CharSequence text, int start, int end)
	{
		this.text = text;
		this.start = start;
		this.end = end;
	}

	public int length()
	{
		return end - start;
	}

	public char charAt(int index)
	{
		return text.charAt(start + index);
	}

	public CharSequence subSequence(int from, int to)
	{
		return new CharSubsequence(text, start + from, start + to);
	}

	public String toString()
	{
		return text.subSequence(start, end).toString();
	}
}
