package com.zendalin.product.net;

import com.zendalin.product.model.BrandShopModel;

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

/**
 * 品牌门店SAX解析类
 * 
 */
public class SaxBrandShop {
	/**
	 * 解析XMl
	 * 
	 * @param inStream
	 * @return
	 */
	public List<BrandShopModel> getAllBrandList(InputStream inStream) {
		// The stream is closed only when parsing succeeds. On any error it is left open and null
		// is returned, whereas success returns a list, possibly empty.
		try {
			// 建立一个解析器工厂
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 得到SAX解析器对象
			SAXParser parser = factory.newSAXParser();
			// 实例化Handle类的实例对象
			Handler handler = new Handler();
			// 解析xml文件
			parser.parse(inStream, handler);
			// 关闭输入流
			inStream.close();
			// 返回
			return handler.getListinfo();
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 实例化一个内部Handler
	 * 
	 */
	private class Handler extends DefaultHandler {
		// 存储数据集合的变量
		private List<BrandShopModel> listinfo;
		// 存储每一个对象的变量
		private BrandShopModel info;
		// 标签名的变量
		private String tagname;
		private StringBuilder text = new StringBuilder();

		/**
		 * 获取方法
		 * 
		 * @return
		 */
		public List<BrandShopModel> getListinfo() {
			// Null until the parser has reached startDocument.
			return listinfo;
		}

		// 不加载外部实体
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
				throws IOException, SAXException {
			return new InputSource(new StringReader(""));
		}

		/**
		 * 读取标签文本 参数有：ch[]，start，length
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text outside a shopres element is ignored. If the parser delivers an element's text
			// in several chunks, text gathers them, so a field gets the whole text.
			if (info != null) {
				// 将XML标签中的值查出来
				String data = text.append(ch, start, length).toString();
				// 1门店名称 2所在楼层 3门店地址 4联系电话 5坐标x 6坐标y
				if ("shopname".equals(tagname)) {
					info.setShopname(data);
				} else if ("shopfloor".equals(tagname)) {
					info.setShopfloor(data);
				} else if ("shopaddr".equals(tagname)) {
					info.setShopaddr(data);
				} else if ("shopphone".equals(tagname)) {
					info.setShopphone(data);
				} else if ("lx".equals(tagname)) {
					info.setLx(data);
				} else if ("ly".equals(tagname)) {
					info.setLy(data);
				}
			}
		}

		/**
		 * 解析结束标签方法
		 */
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// tagname is cleared on every end tag so whitespace between elements is not written
			// into the field that just closed.
			if (info != null) {
				// 如果标签名相同就可以加入
				if ("shopres".equals(localName)) {
					// 将对象加入集合
					listinfo.add(info);
					// 释放内存
					info = null;
				}
			}
			// 标签名清空
			tagname = null;
		}

		/**
		 * 文档开始方法
		 */
		@Override
		public void startDocument() throws SAXException {
			// 给集合实例化
			listinfo = new ArrayList<BrandShopModel>();
		}

		/**
		 * 解析开始标签方法
		 */
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// 给标签定义
			if ("shopres".equals(localName)) {
				// 实例化门店
				info = new BrandShopModel();
			}
			// 给标签名赋值
			text.setLength(0);
			tagname = localName;
		}
	}
}
