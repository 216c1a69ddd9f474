/*
 * Parses a search XML stream into a list of SearchOutModel objects, one per result element.
 * getSearchOut runs the SAX parse to completion with an inner handler and returns the list that
 * handler built. startDocument creates the list and a result start tag opens a new model. Field
 * element text is copied into that model, and the result end tag appends it and clears the open
 * model.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.SearchOutModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxSearchOutModel {
	/**
	 * Parser and read errors propagate to the caller. The stream is closed after a parse that
	 * returns normally.
	 */
	public List<SearchOutModel> getSearchOut(InputStream inStream)
			throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// keep external entities from being resolved where the parser allows it
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser does not support these features
		}
		SAXParser parser = factory.newSAXParser();
		SearchParserHandler handler = new SearchParserHandler();
		parser.parse(inStream, handler);
		inStream.close();
		return handler.getSearchOutModel();
	}

	private class SearchParserHandler extends DefaultHandler {
		private List<SearchOutModel> infos;
		private String currentElementname = "";
		private StringBuilder text = new StringBuilder();
		private SearchOutModel searchout = null;

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// Text arriving in several chunks accumulates in the buffer, and each chunk rewrites
			// the field with the text so far, so the last call leaves the full value.
			String textContents = text.append(ch, start, length).toString();

			// Blank text is ignored, and so is text outside any open result, since searchout is
			// null between results.
			if (searchout != null && textContents != null
					&& !textContents.trim().equals("")) {
				if ("id".equals(currentElementname) && textContents != null
						&& !textContents.trim().equals("")) {
					searchout.setid(textContents);
				} else if ("title".equals(currentElementname)
						&& textContents != null
						&& !textContents.trim().equals("")) {
					searchout.settitle(textContents);
				} else if ("brandname".equals(currentElementname)
						&& textContents != null
						&& !textContents.trim().equals("")) {
					searchout.setbrandname(textContents);
				} else if ("brandlogo".equals(currentElementname)
						&& textContents != null
						&& !textContents.trim().equals("")) {
					searchout.setbrandlogo(textContents);
				} else if ("address".equals(currentElementname)
						&& textContents != null
						&& !textContents.trim().equals("")) {
					searchout.setaddress(textContents);
				} else if ("far".equals(currentElementname)
						&& textContents != null
						&& !textContents.trim().equals("")) {
					searchout.setfar(textContents);
				} else if ("discountstate".equals(currentElementname)
						&& textContents != null
						&& !textContents.trim().equals("")) {
					searchout.setdiscountstate(textContents);
				}else if ("pagnum".equals(currentElementname)
						&& textContents != null
						&& !textContents.trim().equals("")) {
					searchout.setpagnum(textContents);
				}
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if ("result".equals(localName) && searchout != null) {
				infos.add(searchout);
				// Clearing the model keeps fields that appear after this result, but before the
				// next one, from being written into an object already in the list.
				searchout = null;
			}

			currentElementname = null;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// The list is created per document, so a document with no result elements yields an
			// empty list rather than null.
			infos = new ArrayList<SearchOutModel>();

		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			if ("result".equals(localName)) {
				searchout = new SearchOutModel();
			}

			// The buffer resets at each start tag, so a field gets only its own element's text.
			text.setLength(0);
			currentElementname = localName;
		}

		public List<SearchOutModel> getSearchOutModel() {
			return infos;
		}
	}

}
