/*
 * Parses an XML stream into three lists of HotinfoModel records, sorted by the wrapper element
 * each record came from: hottresult, hotmresult or hotbresult. The constructor runs the parse and
 * closes the stream. Errors are printed and swallowed, so the getters return what was built, or
 * null lists if the document never started. One current record serves all three kinds: any wrapper
 * start tag opens a new one, child-element text fills its fields, and the matching end tag appends
 * it to that kind's list.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.HotinfoModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHotinfoModel {

	private HotInfoParserHandler handler;

	public SaxHotinfoModel(InputStream inputStream) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			handler = new HotInfoParserHandler();
			parser.parse(inputStream, handler);
			inputStream.close();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns records from hottresult elements.
	 */
	public List<HotinfoModel> getHotInfo() throws Exception {
		return handler.getHotinfoModel();
	}

	/**
	 * Returns records from hotmresult elements.
	 */
	public List<HotinfoModel> gethotmalllist() {
		return handler.getHotmalllistinfo();
	}

	/**
	 * Returns records from hotbresult elements.
	 */
	public List<HotinfoModel> gethotbrandlist() {
		return handler.getHotbrandlistinfo();
	}

	private class HotInfoParserHandler extends DefaultHandler {
		private List<HotinfoModel> infos;
		/**
		 * Single open record shared by all three wrapper kinds; a wrapper starting inside another
		 * replaces it.
		 */
		private HotinfoModel hotinfo;
		private List<HotinfoModel> hotmalllistinfo;
		private List<HotinfoModel> hotbrandlistinfo;

		private String currentElementname = "";
		private StringBuilder text = new StringBuilder();

		public List<HotinfoModel> getHotmalllistinfo() {
			return hotmalllistinfo;
		}

		public List<HotinfoModel> getHotbrandlistinfo() {
			return hotbrandlistinfo;
		}

		public HotInfoParserHandler() {

			this.hotinfo = null;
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
			super.characters(ch, start, length);
			// Text accumulates since the last start tag, so a value split as "ab" then "cd" is set
			// to "ab" then "abcd".
			String textContents = text.append(ch, start, length).toString();
			// Whitespace-only text is skipped. text gathers a value split over several calls, so
			// each setter gets all of it so far.
			if ((hotinfo != null) && (textContents != null)
					&& !textContents.trim().equals("")) {

				// The inner null and whitespace tests match the outer condition and never change
				// the result.
				if ("id".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals(""))) {

					hotinfo.setid(textContents);
				} else if ("title".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals(""))) {
					hotinfo.settitle(textContents);
				} else if ("brandname".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals(""))) {
					hotinfo.setbrandname(textContents);
				} else if ("brandlogo".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals(""))) {
					hotinfo.setbrandlogo(textContents);
				} else if ("address".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals(""))) {
					hotinfo.setaddress(textContents);
				} else if ("far".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals(""))) {
					hotinfo.setfar(textContents);
				} else if ("discountstate".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals(""))) {
					hotinfo.setdiscountstate(textContents);
				}else if ("attstatus".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals(""))) {
					hotinfo.setAttstatus(textContents);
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

			// The end tag alone picks the target list, so a record opened by one wrapper and
			// closed by another lands in the closing wrapper's list.
			if ("hotbresult".equals(localName) && hotinfo != null) {
				this.hotbrandlistinfo.add(hotinfo);
				hotinfo = null;
			}
			else if ("hotmresult".equals(localName) && hotinfo != null) {

				this.hotmalllistinfo.add(hotinfo);
				hotinfo = null;
			} else if ("hottresult".equals(localName) && hotinfo != null) {
				this.infos.add(hotinfo);
				hotinfo = null;
			}

			// Cleared so text after an end tag is not assigned to the last field.
			currentElementname = null;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// All three lists are created here, so after a normal parse none is null, only
			// possibly empty.
			infos = new ArrayList<HotinfoModel>();
			hotmalllistinfo = new ArrayList<HotinfoModel>();
			hotbrandlistinfo = new ArrayList<HotinfoModel>();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// All three branches do the same thing; the wrapper kind matters only at the end tag.
			if ("hotbresult".equals(localName)) {
				hotinfo = new HotinfoModel();
			} else if ("hotmresult".equals(localName))
				hotinfo = new HotinfoModel();
			else if ("hottresult".equals(localName)) {
				hotinfo = new HotinfoModel();
			}
			// Emptied at every start tag so each element's text starts fresh.
			text.setLength(0);
			currentElementname = localName;
		}

		public List<HotinfoModel> getHotinfoModel() {
			return infos;
		}

	}
}
