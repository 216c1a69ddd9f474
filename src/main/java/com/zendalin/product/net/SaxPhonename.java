/*
 * Reads a user name and password from an XML stream. The constructor parses immediately with the
 * inner handler, which keeps the text of the last "username" and "pwd" elements, and the getters
 * read those values afterwards. Parse errors are printed, not thrown, and a missing element leaves
 * its value null.
 */
package com.zendalin.product.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxPhonename {
	
	private handler hand;
	
	public SaxPhonename(InputStream is){
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			hand = new handler();
			parser.parse(is, hand);
			is.close();
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getphonename(){
		return hand.getPhonename();
	}
	
	public String getphonepassword(){
		return hand.getPhonepassword();
	}
	
	
	class handler extends DefaultHandler{
		
		private String phonename;
		private String phonepassword;
		private String tagname;
		private StringBuilder text = new StringBuilder();
		
		// 不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
				throws IOException, SAXException {
			return new InputSource(new StringReader(""));
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text accumulates from the last element start, so a value split across calls is
			// stored whole by the final call.
			String data = text.append(ch, start, length).toString();
			// startElement sets tagname before any text inside an element arrives, and endElement
			// sets it to "" rather than null, so this call does not meet a null tag in well-formed
			// input.
			if(tagname.equals("username")){
				phonename = data;
			}else if(tagname.equals("pwd")){
				phonepassword = data;
			}
		}
		
		public String getPhonename() {
			return phonename;
		}

		public String getPhonepassword() {
			return phonepassword;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			text.setLength(0);
			tagname = localName;
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// An empty tag name stops text after a closing tag from overwriting the stored values.
			tagname = "";
		}
	}
}
