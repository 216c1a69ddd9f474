/*
 * Turns an XML stream into a list of MallBrandModel records, one for each "result" element.
 * getListinfo creates a SAX parser and feeds the stream to the inner Handler. In the Handler,
 * startDocument creates the list, and startElement opens a record at "result" and remembers the
 * current tag. characters copies the text of known child tags into the open record, and endElement
 * appends the record when its "result" closes.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.MallBrandModel;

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

/**
 * SAX 解析 附近商场、全部品牌 model
 * 
 * */
public class SaxMallBrandModel {

	/**
	 * Parse errors are printed, not thrown, so the caller gets the records completed before a
	 * failure. If parsing never started, startDocument never ran and the result is null.
	 */
	public List<MallBrandModel> getListinfo(InputStream input){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		Handler handler = new Handler();
		try {
			SAXParser parser = factory.newSAXParser();
			parser.parse(input, handler);
			input.close();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return handler.getListinfo();
	}
	
	class Handler extends DefaultHandler{

		private List<MallBrandModel> listinfo;
		private MallBrandModel info;
		private String tagname;
		private StringBuilder text = new StringBuilder();
		
		public List<MallBrandModel> getListinfo() {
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
			if(info != null){
				// text is cleared only in startElement. When the parser splits one value across
				// calls, each call stores the joined text so far: "Mall" then "One" sets the title
				// to "Mall" and then to "MallOne".
				String data = text.append(ch, start, length).toString();
				if("id".equals(tagname)){
					info.setId(data);
				}else if("title".equals(tagname)){
					info.setTitle(data);
				}else if("brandname".equals(tagname)){
					info.setBrandname(data);
				}else if("brandlogo".equals(tagname)){
					info.setBrandlogo(data);
				}else if("address".equals(tagname)){
					info.setAddress(data);
				}else if("far".equals(tagname)){
					info.setFar(data);
				}else if("timerang".equals(tagname)){
					info.setTimerang(data);
				}else if("discountstate".equals(tagname)){
					info.setDiscountstate(data);
				}
			}
			
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if(info != null){
				if("result".equals(localName)){
					listinfo.add(info);
					info = null;
				}
			}
			// Clearing the tag means text after a closing tag, such as indentation, matches none
			// of the names in characters.
			tagname = null;
		}

		@Override
		public void startDocument() throws SAXException {
			listinfo = new ArrayList<MallBrandModel>();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if("result".equals(localName)){
				info = new MallBrandModel();
			}
			text.setLength(0);
				tagname = localName;
		}
		
	}
}
