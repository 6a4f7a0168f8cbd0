/*
 * Checks EgSOAPUtil's text helpers: formatXML and FormatWSDL reindenting a small document, and
 * getException turning a throwable into its stack trace text.
 */
package com.eg.webservice.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EgSOAPUtilTest
{
	private static final String XML = "<?xml version=\"1.0\"?><a><b><c>1</c></b></a>";

	@Test
	void formatXmlIndentsThreeSpacesWithoutDeclaration()
	{
		String formatted = EgSOAPUtil.formatXML(XML);
		assertTrue(formatted.startsWith("<a>"), formatted);
		assertTrue(formatted.contains("\n   <b>\n      <c>1</c>\n   </b>"), formatted);
		// Malformed input makes formatXML give null, whereas FormatWSDL hands the input back
		// unchanged.
		assertNull(EgSOAPUtil.formatXML("<a><b></a>"));
	}

	@Test
	void formatWsdlIndentsTwoSpacesOrGivesInputBack()
	{
		assertTrue(EgSOAPUtil.FormatWSDL(XML).contains("\n  <b>\n    <c>1</c>\n  </b>"));
		assertEquals("<a><b></a>", EgSOAPUtil.FormatWSDL("<a><b></a>"));
	}

	@Test
	void getExceptionGivesStackTrace()
	{
		String trace = EgSOAPUtil.getException(new IllegalStateException("boom"));
		assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
		// The trace includes this test method's frame, so it is the full printed trace, not just
		// the message.
		assertTrue(trace.contains("\tat com.eg.webservice.util.EgSOAPUtilTest.getExceptionGivesStackTrace"));
	}
}
