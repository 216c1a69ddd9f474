/*
 * Parses an XML stream of comments into a list of DiscussModel records, one per result element,
 * with post_id, user_fullname, post_msg and post_date taken from child elements. getAllDiscuss
 * runs the whole parse, closes the stream and returns the list the handler created at document
 * start. Configuration and parse errors propagate to the caller. Text is gathered across
 * characters calls and assigned only when it is not all whitespace.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.DiscussModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxDiscussModel {

	// 解析xml
	public List<DiscussModel> getAllDiscuss(InputStream inStream)
			throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();

		SAXParser parser = factory.newSAXParser();
		SaxDiscussHandler handler = new SaxDiscussHandler();

		parser.parse(inStream, handler);
		// Skipped when parse throws, since the exception leaves the method first.
		inStream.close();
		// Returns an empty list when the document has no result element.
		return handler.getDiscussModel();
	}

	private class SaxDiscussHandler extends DefaultHandler {
		private List<DiscussModel> infos;
		private DiscussModel discuss;
		/**
		 * Starts empty and is set to null after each end tag, so text outside any element never
		 * matches a field name.
		 */
		private String currentElementname = "";
		private StringBuilder text = new StringBuilder();

		public SaxDiscussHandler() {
			this.discuss = null;
		}

		// 不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
				throws IOException, SAXException {
			return new InputSource(new StringReader(""));
		}

		// 在读取XML文档字符时调用，根据当前标签名为评论对象的属性赋值，忽略空白内容
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// With text split as "Hel" then "lo", post_msg is set to "Hel" and then to "Hello";
			// the final value is the full text.
			String textContents = text.append(ch, start, length).toString();
			// Whitespace-only text is skipped. text gathers a value split over several calls, so
			// each setter gets all of it so far.
			if ((discuss != null) && (textContents != null)
					&& !textContents.trim().equals("")) {

				// The inner null and whitespace tests repeat the outer condition and cannot change
				// which branch runs.
				if ("post_id".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals(""))) {
					discuss.setpost_id(textContents);
				} else if ("user_fullname".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals(""))) {
					discuss.setuser_fullname(textContents);
				} else if ("post_msg".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals("")))
					discuss.setpost_msg(textContents);
				else if ("post_date".equals(currentElementname)
						&& ((textContents != null) && !textContents.trim()
								.equals("")))
					discuss.setpost_date(textContents);
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		// 在遇到节点结束时调用，节点<result>结束时将已读取的评论加入集合
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// The null check stops a stray closing result, with no record open, from adding a null
			// entry.
			if ("result".equals(localName) && discuss != null) {
				this.infos.add(discuss);
				discuss = null;
			}
			currentElementname = null;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			infos = new ArrayList<DiscussModel>();

		}

		// 在遇到节点开始时调用，读取到<result>标签则新建一个评论对象
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if ("result".equals(localName)) {
				discuss = new DiscussModel();
			}
			// Emptied at every start tag so each element's text starts fresh.
			text.setLength(0);
			currentElementname = localName;
		}

		public List<DiscussModel> getDiscussModel() {
			return infos;
		}

	}
}
