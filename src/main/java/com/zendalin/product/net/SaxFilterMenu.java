/*
 * Parses an XML string into three filter menus, business districts, types and distances, plus a
 * version string, all during construction. Each list starts with a placeholder entry added in
 * startDocument. The handler then opens a model at bdresult, btyperesult or far, fills it from
 * child-element text and appends it when that element closes, dropping district and type entries
 * whose name equals a fixed header label. Errors are printed and swallowed, so the getters return
 * whatever the handler built.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.BdmenuModel;
import com.zendalin.product.model.BtypemenuModel;
import com.zendalin.product.model.FarModel;

import java.io.IOException;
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

public class SaxFilterMenu {
	private FiterMenuPaserHandler handler;

	public SaxFilterMenu(String xml) {

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();

			SAXParser parser = factory.newSAXParser();
			handler = new FiterMenuPaserHandler();
			// The string is wrapped in a reader, so no stream needs closing afterward.
			parser.parse(new InputSource(new StringReader(xml)),
					handler);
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

	public List<BdmenuModel> getBdmenuModel() {
		return handler.getBdmenulistinfo();
	}

	public List<BtypemenuModel> getBtyemenuModel() {
		return handler.getBtypelistinfo();
	}

	public List<FarModel> getFarModel() {
		return handler.getFarlistinfo();
	}

	public String getver() {
		return handler.getVer();
	}

	private class FiterMenuPaserHandler extends DefaultHandler {

		private List<BdmenuModel> bdmenulistinfo;
		private BdmenuModel bdmenuinfo;
		private List<BtypemenuModel> btypelistinfo;
		private BtypemenuModel btypeinfo;
		private List<FarModel> farlistinfo;
		private FarModel farinfo;

		private String tagname;
		private StringBuilder text = new StringBuilder();
		/**
		 * Taken from the ver element wherever it appears, whether or not a record is open.
		 */
		private String ver;

		public String getVer() {
			return ver;
		}

		public List<FarModel> getFarlistinfo() {
			return farlistinfo;
		}

		public List<BdmenuModel> getBdmenulistinfo() {
			return bdmenulistinfo;
		}

		public List<BtypemenuModel> getBtypelistinfo() {
			return btypelistinfo;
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
			// Holds all text since the last start tag, so a value split across calls ends up whole
			// in the last setter call.
			String data = text.append(ch, start, length).toString();
			if ("ver".equals(tagname)) {
				this.ver = data;
			}
			// Only one record kind is filled per call, tried in the order district, type,
			// distance.
			if (bdmenuinfo != null) {
				if ("bdid".equals(tagname)) {
					bdmenuinfo.setBdid(data);
				} else if ("bdname".equals(tagname)) {
					bdmenuinfo.setBdname(data);
				} else if ("bdurl".equals(tagname)) {
					bdmenuinfo.setBdurl(data);
				}
			} else if (btypeinfo != null) {
				if ("btypeid".equals(tagname)) {
					btypeinfo.setBtypeid(data);
				} else if ("btypename".equals(tagname)) {
					btypeinfo.setBtypename(data);
				} else if ("btypeurl".equals(tagname)) {
					btypeinfo.setBtypeurl(data);
				}
			} else if (farinfo != null) {
				// For distance entries the record element and its value element are the same far
				// tag, so the text of far itself becomes the value.
				if ("far".equals(tagname)) {
					farinfo.setFar(data);
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			if ("bdresult".equals(localName)) {
				if (bdmenuinfo != null) {
					// Entries carrying the header label are not added; the open record is cleared
					// either way so the next bdresult starts fresh.
					if (!bdmenuinfo.getBdname().equals("商圈"))// 判断将不需要的数据过滤掉
					{
						bdmenulistinfo.add(bdmenuinfo);
					}
					bdmenuinfo = null;
				}

			} else if ("btyperesult".equals(localName)) {
				if (btypeinfo != null) {

					// Same rule for types: an entry whose name equals the header label is not
					// added.
					if (!btypeinfo.getBtypename().equals("类型"))// 判断将不需要的数据过滤掉
					{
						btypelistinfo.add(btypeinfo);
					}
					btypeinfo = null;

				}

			} else if ("far".equals(localName)) {
				if (farinfo != null) {
					// A far element with no text still adds an entry, whose value stays unset.
					farlistinfo.add(farinfo);
					farinfo = null;
				}

			}

			tagname = null;
		}

		@Override
		public void startDocument() throws SAXException {

			// Placeholders go first, so index 0 of each list is the prompt entry, with only its
			// name set, followed by parsed entries in document order.
			bdmenulistinfo = new ArrayList<BdmenuModel>();
			// 添加默认值
			bdmenuinfo = new BdmenuModel();
			bdmenuinfo.setBdname("选择商圈");
			bdmenulistinfo.add(bdmenuinfo);
			bdmenuinfo = null;

			btypelistinfo = new ArrayList<BtypemenuModel>();
			btypeinfo = new BtypemenuModel();
			btypeinfo.setBtypename("选择类型");
			btypelistinfo.add(btypeinfo);
			btypeinfo = null;

			farlistinfo = new ArrayList<FarModel>();
			farinfo = new FarModel();
			farinfo.setFar("选择距离");
			farlistinfo.add(farinfo);
			farinfo = null;

		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ("bdresult".equals(localName)) {
				bdmenuinfo = new BdmenuModel();
			} else if ("btyperesult".equals(localName)) {
				btypeinfo = new BtypemenuModel();
			} else if ("far".equals(localName)) {
				farinfo = new FarModel();
			}

			// Emptied at every start tag; text after an end tag collects here but is not assigned
			// because tagname is null.
			text.setLength(0);
			tagname = localName;
		}
	}
}
