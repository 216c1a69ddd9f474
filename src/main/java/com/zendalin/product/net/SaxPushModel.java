/*
 * Parses an XML stream into two lists: Mallpush records from "mallres" elements and Brandpush
 * records from "brandres" elements. The constructor runs the parse at once, and the getters return
 * the handler's lists. The handler opens a record at each section start and routes child text by
 * tag name to the record kind that tag belongs to. It appends the record when its section closes.
 * Parse errors are printed, not thrown.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.Brandpush;
import com.zendalin.product.model.Mallpush;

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

public class SaxPushModel {
	Handler handler;
	
	public SaxPushModel(InputStream inStream){
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			handler = new Handler();
			parser.parse(inStream, handler);
			inStream.close();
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
	
	public List<Mallpush> getlistmall(){
		return handler.getListmallinfo();
	}
	public List<Brandpush> getlistbrand(){
		return handler.getListbrandinfo();
	}

	class Handler extends DefaultHandler{

		private List<Mallpush> listmallinfo;
		private List<Brandpush> listbrandinfo;
		
		private Mallpush mallinfo;
		private Brandpush brandinfo;
		
		private String tag;
		private StringBuilder text = new StringBuilder();
	
		
		public List<Mallpush> getListmallinfo() {
			return listmallinfo;
		}



		public List<Brandpush> getListbrandinfo() {
			return listbrandinfo;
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
			// The buffer is reset only when an element starts, so a value split across calls is
			// stored whole by the last call.
			String data = text.append(ch, start, length).toString();
			// Tags are routed by name alone, and each setter runs only if its record is open, so a
			// mall tag met while no "mallres" is open is ignored.
			if("type".equals(tag)){
				if(mallinfo != null)
				mallinfo.setType(data);
			}else if("id".equals(tag)){
				if(mallinfo != null)
				mallinfo.setId(data);
			}else if("maxid".equals(tag)){
				if(mallinfo != null)
				mallinfo.setMaxid(data);
			}else if("att".equals(tag)){
				if(mallinfo != null)
				mallinfo.setAtt(data);
				
			}else if("btype".equals(tag)){
				if(brandinfo != null)
				brandinfo.setType(data);
			}else if("bmaxid".equals(tag) || "dmaxid".equals(tag)){
				if(brandinfo != null)
				brandinfo.setBmaxid(data);
			}else if("mallid".equals(tag)){
				if(brandinfo != null)
				brandinfo.setMallid(data);
			}else if("bnums".equals(tag) || "dnums".equals(tag)){
				if(brandinfo != null)
				brandinfo.setBnums(data);
				
			}
		}
		
		
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// A closing tag appends only a record that is still open, then clears it so its fields
			// stop receiving text.
			if("brandres".equals(localName)){
				if(brandinfo != null){
					listbrandinfo.add(brandinfo);
					brandinfo = null;
				}
			}else if("mallres".equals(localName)){
				if(mallinfo != null){
					listmallinfo.add(mallinfo);
					mallinfo = null;
				}
			}
			// Resetting the tag keeps text that follows a closing tag from matching any field.
			tag = "";
		}
		@Override
		public void startDocument() throws SAXException {
			// Both lists are created fresh for each document, before any record is added.
			listmallinfo = new ArrayList<Mallpush>();
			listbrandinfo = new ArrayList<Brandpush>();
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if("mallres".equals(localName)){
				mallinfo = new Mallpush();
			}else if("brandres".equals(localName)){
				brandinfo = new Brandpush();
			}
			text.setLength(0);
			tag = localName;
		}
		
	}
}
