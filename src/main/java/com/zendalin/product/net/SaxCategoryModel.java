/*
 * Parses a category listing XML stream with a standard SAX parser into CategoryModel objects, one
 * per result element, and keeps the nextpg and pgnum values for paging. getCategory creates a
 * CategoryParserHandler, stores it in the handler field and runs the parse. startElement opens a
 * model on each result and resets the text buffer. characters fills the field named by the current
 * tag, and endElement adds the finished model to the list. getpagenum and getnextpg read the
 * stored handler afterward.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.CategoryModel;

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

public class SaxCategoryModel
{
	/**
	 * Holds the handler of the most recent getCategory call so the paging getters can read it; it
	 * is null until getCategory first runs.
	 */
	CategoryParserHandler				handler;

	/**
	 * Returns null after printing the stack trace when parser setup, parsing or reading fails, and
	 * closes the stream only after a successful parse. handler is assigned before parsing, so
	 * after a failed parse the paging getters still return the values read up to the failure.
	 */
	public List<CategoryModel> getCategory(InputStream ins)
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();

			SAXParser parser = factory.newSAXParser();
			handler = new CategoryParserHandler();
			parser.parse(ins, handler);
			ins.close();
			return handler.getCategoryModel();
		}
		catch (FactoryConfigurationError e)
		{
			e.printStackTrace();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private class CategoryParserHandler extends DefaultHandler
	{
		private List<CategoryModel>	infos;
		/**
		 * Set to the local name of the latest start tag and to null at every end tag, so text
		 * after a closing tag matches no field.
		 */
		private String				currentElementname	= "";
		/**
		 * Cleared only at start tags, so text after a closing tag keeps appending here but is
		 * ignored while currentElementname is null.
		 */
		private StringBuilder text = new StringBuilder();
		private CategoryModel		category			= null;
		private String nextpg;
		private String pagenum;

		public String getNextpg() {
			return nextpg;
		}

		public String getPagenum() {
			return pagenum;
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
			// nextpg and pgnum are taken wherever they occur, inside a result or not, with all
			// the element's text so far.
			String textContents = text.append(ch, start, length).toString();
			//nextpg, pgnum
			if ("nextpg".equals(currentElementname))
				nextpg = textContents;
			else if ("pgnum".equals(currentElementname))
				pagenum = textContents;
			
			// Whitespace-only chunks, such as indentation, are skipped so they cannot overwrite a field.
			if (category != null
					&& (textContents != null && !textContents.trim().equals("")))
			{
				// id
				if ("id".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					category.setid(textContents);

				}
				else if ("title".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					category.settitle(textContents);
				}
				else if ("brandname".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					category.setbrandname(textContents);
				}
				else if ("brandlogo".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					category.setbrandlogo(textContents);
				}
				else if ("address".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					category.setaddress(textContents);
				}
				else if ("far".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					category.setfar(textContents);
				}
				else if ("discountstate".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					category.setdiscountstate(textContents);
				}
				else if ("pagnum".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					// The pagnum element fills the model's pagnum, while pgnum above sets the
					// handler's pagenum.
					category.setpagnum(textContents);
				}else if ("timerang".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					category.setTimerang(textContents);
				}else if ("attstatus".equals(currentElementname)
				&& (textContents != null && !textContents.trim()
				.equals("")))
					{
					category.setAttstatus(textContents);
					}
				
			}

		}

		@Override
		public void endDocument() throws SAXException
		{
			super.endDocument();
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException
		{
			super.endElement(uri, localName, qName);

			// A result end with no open model adds nothing. With nested results, for example, the
			// inner end adds and clears the model, so the outer end finds null.
			if ("result".equals(localName))
			{
				if (category != null)
				{
					infos.add(category);
					category = null;
				}
			}
			currentElementname = null;
		}

		@Override
		public void startDocument() throws SAXException
		{
			super.startDocument();
			infos = new ArrayList<CategoryModel>();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException
		{
			super.startElement(uri, localName, qName, attributes);

			if ("result".equals(localName))
			{
				category = new CategoryModel();
			}
			text.setLength(0);
			currentElementname = localName;
		}

		public List<CategoryModel> getCategoryModel()
		{
			return infos;
		}
	}
	
	/**
	 * Returns the text of the last pgnum element seen; call only after getCategory, since handler
	 * is null before that.
	 */
	public String getpagenum()
	{
		return handler.getPagenum();
	}
	
	public String getnextpg()
	{
		return handler.getNextpg();
	}
}
