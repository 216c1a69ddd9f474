/*
 * Parses a search-result XML stream into three lists of model objects, one per section, plus three
 * paging strings. The constructor runs the whole SAX parse at once, so the getters only read what
 * the inner handler gathered. The handler tracks the current section in the shared menuIndex
 * field. A brandlist, malllist or discountres tag picks the section and creates its list, and a
 * resultab, resultam or resultad tag inside it starts a new item. Field text is copied into that
 * item, and the item's closing tag appends it to the section's list.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.CategoryModel;
import com.zendalin.product.model.SearchAllModel;
import com.zendalin.product.model.SearchMallListModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxSearchAllModel {
	/**
	 * Section selector shared with the inner handler: 0 is brand, 1 is mall and 2 is discount. It
	 * starts at 0, so before any section tag the handler behaves as if it were in the brand
	 * section.
	 */
	private int menuIndex = 0;
	/**
	 * Holds the parse results and is created just before parsing starts.
	 */
	SearchAllParserHandler handler;

	public SaxSearchAllModel(InputStream input) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// keep external entities from being resolved where the parser allows it
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser does not support these features
		}
		// A configuration, parse or read error is printed and not rethrown, so construction
		// completes and the getters return whatever was collected up to the failure.
		try {
			SAXParser parser = factory.newSAXParser();
			handler = new SearchAllParserHandler();
			parser.parse(input, handler);
			input.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the document had no brandlist tag, because that list is created only when
	 * its section opens; the mall and discount getters behave the same way.
	 */
	public List<SearchAllModel> getSearchAll() throws Exception {
		return handler.getSearchAll();
	}

	public List<SearchMallListModel> getSearchMall() throws Exception {
		return handler.getSearchMall();
	}

	public List<CategoryModel> getSearchDiscount() throws Exception {
		return handler.getSearchDiscount();
	}

	/**
	 * The paging values come from the nextpg, pgnum and urltype elements wherever they appear, and
	 * each stays null if its element never received character data.
	 */
	public String getpagenum() {
		return handler.getPagenum();
	}

	public String getnextpageurl() {
		return handler.getNextpageurl();
	}
	public String urltype() {
		return handler.getUrltype();
	}

	/**
	 * Builds the lists from SAX callbacks. startElement, characters and endElement must run in
	 * document order, as the parser drives them, because each relies on the state the previous one
	 * left.
	 */
	private class SearchAllParserHandler extends DefaultHandler {
		private List<SearchAllModel> brandInfos;
		private List<SearchMallListModel> mallInfos;
		private List<CategoryModel> discountInfos;
		/**
		 * Local name of the element whose text is being read. endElement sets it to null, so text
		 * after a closing tag matches no field.
		 */
		private String currentElementname = "";
		/**
		 * Text of the current element so far, cleared at every start tag and grown by each
		 * characters call.
		 */
		private StringBuilder text = new StringBuilder();
		private SearchAllModel searchall = null;
		private CategoryModel searchdiscount = null;
		private SearchMallListModel searchmall = null;
		private String nextpageurl;
		private String pagenum;
		private String urltype;
		public String getUrltype() {
			return urltype;
		}
		public String getPagenum() {
			return pagenum;
		}

		public String getNextpageurl() {
			return nextpageurl;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// The parser may deliver one element's text in several chunks, so the buffer
			// accumulates them and each chunk rewrites the field with the text so far. For
			// example, chunks "Fo" and "o" for a name store "Fo" and then "Foo".
			String textContents = text.append(ch, start, length).toString();
			// These paging values are taken in any section and stored as the raw text, with no
			// blank check.
			if ("nextpg".equals(currentElementname)) {
				nextpageurl = textContents;
			} else if ("pgnum".equals(currentElementname)) {
				pagenum = textContents;
			} else if ("urltype".equals(currentElementname)) {
				urltype = textContents;
			}

			switch (menuIndex) {
			case 0:

				// Whitespace-only text is skipped, so indentation or a blank field element never
				// overwrites a value. Nothing is stored until the section's first item tag has
				// created an object.
				if (searchall != null && textContents != null
						&& !textContents.trim().equals("")) {
					if ("id".equals(currentElementname) && textContents != null
							&& !textContents.trim().equals("")) {
						searchall.setid(textContents);
					} else if ("name".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchall.setname(textContents);
					} else if ("logo".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchall.setlogo(textContents);
					} else if ("disnum".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchall.setdisnum(textContents);
					}
				}
				break;
			case 1:
				if (searchmall != null && textContents != null
						&& !textContents.trim().equals("")) {
					if ("id".equals(currentElementname) && textContents != null
							&& !textContents.trim().equals("")) {
						searchmall.setid(textContents);
					} else if ("name".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchmall.setname(textContents);
					} else if ("far".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchmall.setfar(textContents);
					} else if ("logo".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchmall.setlogo(textContents);
					} else if ("alldisnum".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchmall.setalldisnum(textContents);
					} else if ("branddisnum".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchmall.setbranddisnum(textContents);
					} else if ("pagenum".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchmall.setpagenum(textContents);
					}
				}
				break;
			case 2:
				if (searchdiscount != null && textContents != null
						&& !textContents.trim().equals("")) {
					if ("id".equals(currentElementname) && textContents != null
							&& !textContents.trim().equals("")) {
						searchdiscount.setid(textContents);
					} else if ("title".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchdiscount.settitle(textContents);
					} else if ("brandname".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchdiscount.setbrandname(textContents);
					} else if ("brandlogo".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchdiscount.setbrandlogo(textContents);
					} else if ("address".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchdiscount.setaddress(textContents);
					} else if ("far".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchdiscount.setfar(textContents);
					} else if ("timerang".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchdiscount.setTimerang(textContents);
					} else if ("discountstate".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchdiscount.setdiscountstate(textContents);
					} else if ("pagenum".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						// The item-level pagenum element fills setpagnum here, separate from the
						// document-level pgnum value read above.
						searchdiscount.setpagnum(textContents);
					} else if ("attstatus".equals(currentElementname)
							&& textContents != null
							&& !textContents.trim().equals("")) {
						searchdiscount.setAttstatus(textContents);
					}
				}
				break;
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
			switch (menuIndex) {
			case 0:
				// The item is appended at its own closing tag. brandInfos, mallInfos or discountInfos
				// exists only once its section tag has been opened, so items must sit inside their
				// section.
				if ("resultab".equals(localName) && searchall != null) {
					brandInfos.add(searchall);
				}
				break;
			case 1:
				if ("resultam".equals(localName) && searchmall != null) {
					mallInfos.add(searchmall);
				}
				break;
			case 2:
				if ("resultad".equals(localName) && searchdiscount != null) {
					discountInfos.add(searchdiscount);
				}
				break;
			}
			currentElementname = null;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();

		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			// A section tag resets menuIndex and starts a fresh list, so a repeated section tag
			// replaces the items collected under the earlier one.
			if ("brandlist".equals(localName)) {
				menuIndex = 0;
				brandInfos = new ArrayList<SearchAllModel>();
			} else if ("malllist".equals(localName)) {
				menuIndex = 1;
				mallInfos = new ArrayList<SearchMallListModel>();
			} else if ("discountres".equals(localName)) {
				menuIndex = 2;
				discountInfos = new ArrayList<CategoryModel>();
			}

			// Items are only created in the section that menuIndex currently names. For example,
			// inside malllist a resultab tag creates nothing, since menuIndex is 1.
			if (menuIndex == 0 && "resultab".equals(localName)) {
				searchall = new SearchAllModel();

			} else if (menuIndex == 1 && "resultam".equals(localName)) {
				searchmall = new SearchMallListModel();
			} else if (menuIndex == 2 && "resultad".equals(localName)) {
				searchdiscount = new CategoryModel();
			}
			// Clearing the buffer keeps one element's text from leaking into the next element's
			// value. After <id>12</id><name>Foo</name>, the name receives "Foo", not "12Foo".
			text.setLength(0);
			currentElementname = localName;
		}

		public List<SearchAllModel> getSearchAll() {
			return brandInfos;
		}

		public List<SearchMallListModel> getSearchMall() {
			return mallInfos;
		}

		public List<CategoryModel> getSearchDiscount() {
			return discountInfos;
		}

	}
}
