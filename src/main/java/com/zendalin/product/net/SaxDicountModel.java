/*
 * Parses a discount XML stream with a standard SAX parser into DiscountModel objects, one per
 * discountresult element. getAllBrandList creates a SaxDiscountHandler and runs the parse.
 * startElement opens a model on discountresult and clears the text buffer. characters writes the
 * accumulated text into the field named by the current tag, and endElement adds the model to the
 * list when discountresult closes.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.DiscountModel;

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

public class SaxDicountModel
{
	/**
	 * Any parser setup, parse or I/O failure is thrown to the caller unchanged. The stream is
	 * closed only after a successful parse, so on failure closing it is left to the caller. Input
	 * with no discountresult elements yields an empty list.
	 */
	public List<DiscountModel> getAllBrandList(InputStream inStream)
			throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		SaxDiscountHandler handler = new SaxDiscountHandler();
		parser.parse(inStream, handler);
		inStream.close();
		return handler.getDiscountModel();
	}

	private class SaxDiscountHandler extends DefaultHandler
	{
		private List<DiscountModel>	infos;
		/**
		 * Local name of the latest start tag; set to null at every end tag so text following a
		 * closing tag matches no field.
		 */
		private String				currentElementname	= "";
		private StringBuilder text = new StringBuilder();
		private DiscountModel		discount			= null;

		// 不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
				throws IOException, SAXException {
			return new InputSource(new StringReader(""));
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException
		{
			super.characters(ch, start, length);
			// Each call stores the whole text so far, not just this chunk: chunks "Spring " and
			// "Sale" set the title first to "Spring " and then to "Spring Sale". Non-blank values
			// are stored untrimmed, keeping any surrounding spaces or newlines.
			String textContents = text.append(ch, start, length).toString();
			// Whitespace-only chunks are skipped so indentation between tags never replaces a
			// value. If a value arrives in several chunks, text gathers them.
			if (discount != null
					&& (textContents != null && !textContents.trim().equals("")))
			{
				// id
				if ("id".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setid(textContents);

				}
				else if ("title".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.settitle(textContents);
				}
				else if ("brandid".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setbrandid(textContents);
				}
				else if ("mallid".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setmallid(textContents);
				}
				else if ("brandname".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setbrandname(textContents);
				}
				else if ("mallname".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setmallname(textContents);
				}
				else if ("areaname".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setareaname(textContents);
				}
				else if ("discountimg".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setdiscountimg(textContents);
				}
				else if ("discountcontent".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setdiscountcontent(textContents);
				}
				else if ("timerang".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.settimerang(textContents);
				}
				else if ("discountstate".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setdiscountstate(textContents);
				}
				else if ("discountkey".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setdiscountkey(textContents);
				}
				else if ("mallphone".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setmallphone(textContents);
				}
				else if ("discountaddress".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setdiscountaddress(textContents);
				}
				else if ("comment".equals(currentElementname)
						&& (textContents != null && !textContents.trim()
								.equals("")))
				{
					discount.setcomment(textContents);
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

			// A discountresult closing while no model is open adds nothing. For a nested
			// discountresult, the inner end already added and cleared the model.
			if ("discountresult".equals(localName))
			{
				if (discount != null)
				{
					infos.add(discount);
					discount = null;
				}
			}
			currentElementname = null;
		}

		@Override
		public void startDocument() throws SAXException
		{
			super.startDocument();
			infos = new ArrayList<DiscountModel>();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException
		{
			super.startElement(uri, localName, qName, attributes);

			if ("discountresult".equals(localName))
			{
				// A new model for each discountresult; a field whose tag is absent keeps whatever
				// value DiscountModel starts with.
				discount = new DiscountModel();
			}
			text.setLength(0);
			currentElementname = localName;
		}

		/**
		 * Null before a parse has started; getAllBrandList calls it only after parse returns.
		 */
		public List<DiscountModel> getDiscountModel()
		{
			return infos;
		}
	}

}
