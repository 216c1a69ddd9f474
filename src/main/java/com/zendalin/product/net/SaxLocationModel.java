/*
 * Parses location XML, from a stream or a string, into LocationModel records with id, name, lx and
 * ly, one per list element. Both overloads build a fresh handler, run the parse and return the
 * handler's list. On a configuration, parse or I/O error they print the trace and return null
 * rather than a partial list. The stream overload also closes the stream after a successful parse.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.LocationModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxLocationModel {
	/**
	 * Replaced on each call, so it holds the handler of the most recent parse.
	 */
	Handler handler;

	public List<LocationModel> getAllBrandList(InputStream inputStream) {

		List<LocationModel> listinfo;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			handler = new Handler();

			parser.parse(inputStream, handler);
			// Reached only when parse returns normally.
			inputStream.close();
			// An empty list, not null, when the document has no list element.
			listinfo = handler.getListinfo();
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
			listinfo = null;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			listinfo = null;
		} catch (SAXException e) {
			e.printStackTrace();
			listinfo = null;
		} catch (IOException e) {

			e.printStackTrace();
			listinfo = null;
		}
		return listinfo;
	}

	public List<LocationModel> getAllBrandList(String xml) {

		List<LocationModel> listinfo;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			handler = new Handler();

			// The string is wrapped in a reader, so nothing needs closing afterward.
			parser.parse(new InputSource(new StringReader(xml)),
					handler);

			listinfo = handler.getListinfo();
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
			listinfo = null;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			listinfo = null;
		} catch (SAXException e) {
			e.printStackTrace();
			listinfo = null;
		} catch (IOException e) {

			e.printStackTrace();
			listinfo = null;
		}
		return listinfo;
	}

	private class Handler extends DefaultHandler {
		private List<LocationModel> listinfo;
		private LocationModel info;
		/**
		 * Name of the open element; set to an empty string after each end tag so later text
		 * matches no field.
		 */
		private String tag;
		private StringBuilder text = new StringBuilder();

		public List<LocationModel> getListinfo() {
			return listinfo;
		}

		// 不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
				throws IOException, SAXException {
			return new InputSource(new StringReader(""));
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Holds all text since the last start tag, so a coordinate split as "12." and "5" is
			// set to "12." and then "12.5".
			String data = text.append(ch, start, length).toString();
			if (info != null) {
				if ("id".equals(tag)) {
					info.setId(data);
				} else if ("name".equals(tag)) {
					info.setName(data);
				} else if ("lx".equals(tag)) {
					info.setLx(data);
				} else if ("ly".equals(tag)) {
					info.setLy(data);
				}

			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (info != null) {
				// A list element is both the record wrapper and the trigger for adding it; a
				// record still open at document end is not added.
				if ("list".equals(localName)) {
					listinfo.add(info);
					info = null;
				}
			}

			tag = "";
		}

		@Override
		public void startDocument() throws SAXException {
			listinfo = new ArrayList<LocationModel>();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("list".equals(localName)) {
				info = new LocationModel();
			}
			// Emptied at every start tag so text from one element never carries into the next.
			text.setLength(0);
			tag = localName;
		}
	}
}
