/*
 * Parses an XML stream into discount detail records and the comment records that come with them,
 * running the whole parse in the constructor so the getters only read what the handler built. The
 * handler opens a DisDetailModel at each discountresult element and a DiscussModel at each results
 * element. It fills their fields from the text of the element opened last and appends each record
 * to its list when its element closes. Configuration, parse and I/O errors are printed and
 * swallowed, so the getters return whatever lists the handler reached, or null for a list it never
 * created.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.DisDetailModel;
import com.zendalin.product.model.DiscussModel;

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

public class SaxDisDetail {
	/**
	 * Created before parsing starts and kept so the getters can read the lists after the
	 * constructor returns.
	 */
	SaxDisDetailHandler handler;

	public SaxDisDetail(InputStream inputStream) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		handler = new SaxDisDetailHandler();
		try {
			SAXParser parser = factory.newSAXParser();
			parser.parse(inputStream, handler);
			// Reached only when parse returns normally.
			inputStream.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public List<DisDetailModel> getListinfo() {
		// Null if parsing failed before the document started, because only startDocument creates
		// this list.
		return handler.getListinfo();
	}

	public List<DiscussModel> getDislistinfo() {
		// Null unless the input contained a comment element, since only that start tag creates the
		// list.
		return handler.getDislistinfo();
	}

	class SaxDisDetailHandler extends DefaultHandler {

		private List<DisDetailModel> listinfo;
		private DisDetailModel info;
		/**
		 * Name of the element opened most recently; cleared on every end tag so text between
		 * elements is not assigned to a field.
		 */
		private String tagname;
		/**
		 * Collects the character data of the current element and is emptied at each start tag.
		 */
		private StringBuilder text = new StringBuilder();
		private List<DiscussModel> dislistinfo;
		private DiscussModel disinfo;

		public List<DisDetailModel> getListinfo() {
			return listinfo;
		}

		public List<DiscussModel> getDislistinfo() {
			return dislistinfo;
		}

		// 不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
				throws IOException, SAXException {
			return new InputSource(new StringReader(""));
		}

		/**
		 * One element's text may arrive over several calls; text holds all of it so far, and
		 * discountcontent and post_msg take it with whitespace trimmed.
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Each call sees all text so far, so a value delivered as "ab" then "cd" is set twice,
			// first to "ab" and then to "abcd", and the last call wins.
			String data = text.append(ch, start, length).toString();
			if (info != null) {
				if ("id".equals(tagname)) {
					info.setId(data);
				} else if ("title".equals(tagname)) {
					info.setTitle(data);
				} else if ("brandid".equals(tagname)) {
					info.setBrandid(data);
				} else if ("mallid".equals(tagname)) {
					info.setMallid(data);
				} else if ("brandname".equals(tagname)) {
					info.setBrandname(data);
				} else if ("mallname".equals(tagname)) {
					info.setMallname(data);
				} else if ("areaname".equals(tagname)) {
					info.setAreaname(data);
				} else if ("discountimg".equals(tagname)) {
					info.setDiscountimg(data);
				} else if ("discountsmallimg".equals(tagname)) {
					info.setDiscountsmallimg(data);
				} else if ("discountbigimg".equals(tagname)) {
					info.setDiscountbigimg(data);
				} else if ("discountcontent".equals(tagname)) {
					info.setDiscountcontent(data.trim());
				} else if ("timerang".equals(tagname)) {
					info.setTimerang(data);
				} else if ("discountstate".equals(tagname)) {
					info.setDiscountstate(data);
				} else if ("discountkey".equals(tagname)) {
					info.setDiscountkey(data);
				} else if ("mallphone".equals(tagname)) {
					info.setMallphone(data);
				} else if ("discountaddress".equals(tagname)) {
					info.setDiscountaddress(data);
				}
			}
			// 获取评论内容标签
			if (disinfo != null) {
				// Checked separately from info, so a detail record and a comment record can both
				// be filled by the same text when both are open.
				if ("post_id".equals(tagname)) {
					disinfo.setpost_id(data);
				} else if ("user_fullname".equals(tagname)) {
					disinfo.setuser_fullname(data);
				} else if ("post_msg".equals(tagname)) {
					disinfo.setpost_msg(data.trim());
				} else if ("post_date".equals(tagname)) {
					disinfo.setpost_date(data);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (info != null) {
				// A detail record is kept only when discountresult closes; one still open at the
				// end of the document is not added.
				if ("discountresult".equals(localName)) {
					listinfo.add(info);
					info = null;
				}
			}
			// Any closing results element adds the open comment record, wherever it appears in the
			// document.
			if ("results".equals(localName)) {
				if (disinfo != null) {
					dislistinfo.add(disinfo);
					disinfo = null;
				}
			}
			tagname = null;
		}

		@Override
		public void startDocument() throws SAXException {
			// Only the detail list is created here; dislistinfo waits for a comment element.
			listinfo = new ArrayList<DisDetailModel>();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("discountresult".equals(localName)) {
				info = new DisDetailModel();
			} else if ("comment".equals(localName)) {
				// Each comment element replaces the list, so with two comment sections only
				// records from the last one remain.
				dislistinfo = new ArrayList<DiscussModel>();
			}
			// A comment record starts at <results> and is added to dislistinfo on </results>.
			if ("results".equals(localName)) {
				disinfo = new DiscussModel();
			}
			// Resetting here, not at end tags, means text between a closing tag and the next
			// opening tag is gathered but never assigned, because tagname is null then.
			text.setLength(0);
			tagname = localName;
		}
	}

}
