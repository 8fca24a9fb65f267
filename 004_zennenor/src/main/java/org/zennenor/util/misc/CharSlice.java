package org.zennenor.util.misc;

/**
 * A wrapper for a section of another CharSequence 
 * interface (e.g., String or StringBuffer).
 */
public final class CharSlice implements CharSequence {
    private CharSequence base;
    private int start, end;
    
    /**
     * This is a view: nothing is checked or copied here. Indexes are checked only by base.charAt,
     * against the base's bounds, and later changes to the base show through.
     */
    public CharSlice(CharSequence base, int start, int end) {
	this.base = base;
	this.start = start;
	this.end = end;
    }
    
    public final char charAt(int i) {
	return base.charAt(start + i); 
    }
    
    public final int length() {
	return end - start; 
    }
    
    /**
     * a and b are relative to this slice.
     */
    public final CharSequence subSequence(int a, int b) {
	return new CharSlice(base, start + a, start + b);
    }
    
    /**
     * @return the String which is represented by this slice
     */
    public final String toString() {
	// Copies the characters the base holds at the time of the call.
	char c[] = new char[length()];
	for (int i = 0; i < length(); i++) { c[i] = charAt(i); }
	return new String(c);
    }
}
