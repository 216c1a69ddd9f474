/*
 * Parses an XML stream into NearbyModel records, one for each "myall" element, using a private SAX
 * handler. getNearinfos runs the parse and returns the handler's list. startElement opens a record
 * and records the current tag, characters fills the numeric and name fields of the open record,
 * and endElement appends the record when "myall" closes.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.NearbyModel;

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

/**
 * SAX 解析 附近商场、全部品牌 model
 * 
 * */
public class SaxNearModel {

	/**
	 * 解析xml文件
	 * 
	 * @param inStream
	 *            xml文件流
	 * @return 信息列表
	 * @throws Exception
	 */
	public List<NearbyModel> getNearinfos(InputStream inStream) throws Exception {
		// Parser errors, and any NumberFormatException from the numeric fields, propagate to the
		// caller instead of yielding a partial list.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		NearinfoParserHandler handler = new NearinfoParserHandler();
		parser.parse(inStream, handler);
		inStream.close();
		return handler.getNearbyModel();
	}

	private class NearinfoParserHandler extends DefaultHandler {
		private List<NearbyModel> infos;

		private String preTag = null;// 作用是记录解析时的上一个节点名称
		private StringBuilder text = new StringBuilder();
		private NearbyModel info = null;

		public List<NearbyModel> getNearbyModel() {
			return infos;
		}

		@Override
		public void startDocument() throws SAXException {
			infos = new ArrayList<NearbyModel>();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("myall".equals(localName)) {
				info = new NearbyModel();
				// Every record gets the fixed marker "helper" before any child text is read.
				info.setHelper("helper");
			}
			text.setLength(0);
			preTag = localName;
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
			// text is reset only at element starts, so split text arrives cumulatively: "12"
			// delivered as "1" then "2" sets mallid to 1 and then to 12.
			String data = text.append(ch, start, length).toString();
			if (info != null) {
				if ("mallid".equals(preTag)) {
					// new Integer accepts only an optional sign and digits. Surrounding whitespace
					// throws NumberFormatException, which ends the parse.
					info.setMallid(new Integer(data));
				} else if ("ppmallname".equals(preTag)) {
					info.setPpmallname(data);
				} else if ("ppmallall".equals(preTag)) {
					info.setPpmallall(new Integer(data));
				} else if ("ppnum".equals(preTag)) {
					info.setPpnum(new Integer(data));
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if ("myall".equals(localName)) {
				infos.add(info);
				info = null;
			}
			preTag = null;
		}
	}
	
}
