package org.zennenor.util.misc;

/** A part of a character sequence, read in place without copying. */
public class SubString implements CharSequence {
	CharSequence src;
	int start, end;

	public SubString(CharSequence src, int start, int end) {
		this.src = src;
		this.start = start;
		this.end = end;
	}

	public int length() { return end - start; }

	public char charAt(int i) { return src.charAt(start + i); }

	public CharSequence subSequence(int s, int e) { return new SubString(src, start + s, start + e); }

	public String toString() { return src.subSequence(start, end).toString(); }
}
