package org.zennenor.util.misc;

import java.io.File;
import java.net.URL;

/**
 * Walks both paths one segment at a time and returns the rest of `relativeTo', with one "../" for
 * each level of `from' left after the shared prefix.
 */
public class URLHandlingHelper {
	/** Returns the path of `relativeTo' relative to `from', or null when
	the two URLs do not share protocol, host and port. */
	public static String relativizePath(URL from, URL relativeTo)
	{
		String protocol = from.getProtocol(), pr2 = relativeTo.getProtocol();
		
		if (protocol == null  ?  protocol != pr2  :  !protocol.equals(pr2)) return null;
		
		String host = from.getHost(), h2 = relativeTo.getHost();
		
		if (host == null  ?  host != h2  :  !host.equals(h2)) return null;
		if (from.getPort() != relativeTo.getPort()) return null;

		String fn = from.getFile(), fn2 = relativeTo.getFile();
		
		int s = 0, s2 = 0, count = 0;  // In `from' we start at 's', in `relativeTo' at 's2'.

		// The "<=" lets the last segment be compared too, since it ends at the string length and
		// not at a slash.
		while (s <= fn.length() && s2 <= fn2.length())
		{
			int next = fn.indexOf('/', s);
			
			if (next < 0) next = fn.length();
			
			int next2 = fn2.indexOf('/', s2);
			
			if (next2 < 0) next2 = fn2.length();
			
			if (++count == 1  &&  (next == 0)  !=  (next2 == 0))
				// One is an absolute path, one is relative.
				return null;
			
			// Special treatment of first slash
			if (count == 1  &&  next == 0  &&  next2 == 0)
			{
				s = s2 = 1;
				continue;
			}
			
			// s and s2 stay equal while segments match, so equal end offsets mean equal segment
			// lengths.
			if (!(next == next2  &&  fn.regionMatches(s, fn2, s2, next2 - s2)))
			{
				if (count == 2  &&  "file".equals(relativeTo.getProtocol()))
					// Only the first path segment matched on a file URL.
					return null;
				break;
			}
			s = next + 1;
			s2 = next2 + 1;
		}
		
		if (s < 0) return null;
		
		// s is where the shared prefix ends in both paths. Example: "/a/b/c" and "/a/d/e" share
		// "/a/", so s is 3 and s3 starts as "d/e"; identical paths leave s past the end and give
		// "".
		String s3 = (s > fn2.length()) ? "" : fn2.substring(s);
		
		// One "../" per slash left in `from'; in the example "b/c" holds one, giving "../d/e".
		while (!(s > fn.length()))
		{
			s = fn.indexOf('/', s);
			
			if (s < 0) break;
			
			s3 = "../" + s3;
			
			s = s + 1;
		}
		return s3;
	}
	
	/** Replaces backslashes by slashes when the file separator
	is a backslash. */
	public static String normalize(String fileName)
	{
		if (File.separatorChar == '\\') fileName = fileName.replace('\\', '/');
		return fileName;
	}
	
	/**
	 * Turns each %XX escape back into its character, e.g. "%41" into 'A' (4*16+1 = 65); strings
	 * starting with "http" and empty strings come back unchanged.
	 */
	public static String deNormalizeForFile(String url)
	{
		if (url.startsWith("http")  ||  url.length() == 0) return url;
		StringBuffer sb = new StringBuffer();
		int i = url.indexOf('%');
		int start = 0;
		while (i >= 0)
		{
			for (int j = start; j < i; j++) sb.append(url.charAt(j));
			int j = i + 1;
			int v = -1;
			// Reads at most two hex digits; a '%' at the very end leaves v at -1, so a plain '%'
			// is written.
			for (; j < url.length()  &&  j < i + 3; j++)
			{
				char c = url.charAt(j);
				if (v < 0) v = 0;
				if (Character.isDigit(c))
					v = v * 16 + (c - '0');
				else if (c >= 'a'  &&  c <= 'f')
					v = v * 16 + (c - 'a' + 10);
				else if (c >= 'A'  &&  c <= 'F')
					v = v * 16 + (c - 'A' + 10);
				else
				{
					System.err.println("warning: malformed normalized URL:"
							+ url
							+ " should not contain a % character not followed by two hex digits");
					v = -1;
					j = i + 1;
					break;
				}
			}
			if (v >= 0)
				sb.append((char) v);
			else
				sb.append('%');
			// Scanning resumes after the consumed escape.
			i = url.indexOf('%', j);
			start = j;
		}
		for (int j = start; j < url.length(); j++) sb.append(url.charAt(j));
		
		return sb.toString();
	}
}
