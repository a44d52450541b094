/*
 * Fetches a feed as text and reads it as a DOM document: getXmlFromUrl returns the whole text,
 * getDomElement parses it, and getValue pulls one child element's text out of an item. Failures in
 * the first two are logged and turned into null, so a caller must check for null before passing
 * the result to the next step.
 */
package com.jd.autoscroll;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import android.util.Log;

public class XMLParser {

	/** Reads the whole document at the given address (http, https or file). */
	public String getXmlFromUrl(String url) {
		StringBuilder xml = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				// readLine strips line ends, so each line gets a newline back and the text keeps
				// its line breaks.
				xml.append(line).append('\n');
			}
		} catch (IOException e) {
			Log.e("XMLParser", "Error reading " + url, e);
			return null;
		}
		return xml.toString();
	}

	public Document getDomElement(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			return builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("XMLParser", "Error parsing the feed", e);
			return null;
		}
	}

	/** The text of the element's first child element named tag. */
	public String getValue(Element item, String tag) {
		NodeList n = item.getElementsByTagName(tag);
		// Only the first match counts; with no match, item(0) is null and the result is the empty
		// string.
		return getElementValue(n.item(0));
	}

	public final String getElementValue(Node elem) {
		if (elem == null) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		return text.toString().trim();
	}
}
