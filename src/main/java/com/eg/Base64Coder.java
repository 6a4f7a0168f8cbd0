/*
 * Encodes text as its UTF-8 bytes in standard Base64, without line breaks.
 */
package com.eg;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Coder
{
	public static String encodeString(String text)
	{
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
