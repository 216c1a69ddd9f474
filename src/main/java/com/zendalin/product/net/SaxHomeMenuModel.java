/*
 * Parses an XML string into a list of HomeMenuModel records, one per result element, whose fields
 * come from the text of child elements such as nearinfo, hotinfo, man or brandlist. getHomemenu
 * runs the parse and returns the list the handler created at document start; parser and parse
 * errors propagate to the caller. The handler logs its start-document, start-element and character
 * callbacks under the SAXXML tag.
 */
package com.zendalin.product.net;

import android.util.Log;

import com.zendalin.product.model.HomeMenuModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHomeMenuModel {
	public List<HomeMenuModel> getHomemenu(String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();

		SAXParser parser = factory.newSAXParser();
		HomeMenuParserHandler handler = new HomeMenuParserHandler();
		parser.parse(new InputSource(new StringReader(xml)), handler);
		// Returns an empty list when no result element appears.
		return handler.getHomeMenuModel();
	}

	private class HomeMenuParserHandler extends DefaultHandler {
		private List<HomeMenuModel> infos;
		private HomeMenuModel homemenu;
		private String currentElementname = "";
		private StringBuilder text = new StringBuilder();

		public HomeMenuParserHandler() {
			this.homemenu = null;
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
			Log.i("SAXXML", "characters");
			super.characters(ch, start, length);
			// Gathers all text since the last start tag, so a value split into pieces is assigned
			// whole by the last call.
			String textContents = text.append(ch, start, length).toString();
			// Whitespace-only text is skipped. text gathers a value split over several calls, so
			// each setter gets all of it so far.
			if ((homemenu != null) && (textContents != null)
					&& !textContents.trim().equals("")) {

				// Only this branch repeats the whitespace test; the outer condition already
				// applies it to every branch.
				if ("nearinfo".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals(""))) {
					homemenu.setNearinfo(textContents);
				} else if ("hotinfo".equals(currentElementname)) {
					homemenu.sethotinfo(textContents);
				} else if ("man".equals(currentElementname)) {
					homemenu.setman(textContents);
				} else if ("woman".equals(currentElementname))
					homemenu.setwoman(textContents);
				else if ("sports".equals(currentElementname))
					homemenu.setsports(textContents);
				else if ("shoes".equals(currentElementname))
					homemenu.setshoes(textContents);
				else if ("cosmetics".equals(currentElementname))
					homemenu.setcosmetics(textContents);
				else if ("jewelry".equals(currentElementname))
					homemenu.setjewelry(textContents);
				else if ("malllist".equals(currentElementname))
					homemenu.setmalllist(textContents);
				else if ("brandlist".equals(currentElementname))
					homemenu.setbrandlist(textContents);
			}
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			infos = new ArrayList<HomeMenuModel>();

			Log.i("SAXXML", "startDecument");
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			Log.i("SAXXML", "startElement");
			// A nested result start tag replaces the open record before it is added.
			if ("result".equals(localName)) {
				homemenu = new HomeMenuModel();
			}
			text.setLength(0);
			currentElementname = localName;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			// The open record is added only when result closes, so a record unclosed at document
			// end is not returned.
			if ("result".equals(localName) && homemenu != null) {
				this.infos.add(homemenu);
				homemenu = null;
			}

			// Cleared so text between elements matches no field name.
			currentElementname = null;
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		public List<HomeMenuModel> getHomeMenuModel() {
			return infos;
		}

	}
}
