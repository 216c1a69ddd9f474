/*
 * SAX handler that turns comment XML into a list of DiscussModel objects, one per result element.
 * The caller passes an instance to a SAX parser, and startDocument creates a fresh list.
 * startElement opens a model on result and clears the text buffer, characters fills the field
 * named by the current tag, and endElement adds the model when result closes.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.DiscussModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 详情 评论 解析类
 * 
 * 
 */
public class SaxComment extends DefaultHandler {

	// 存储数据集合的变量
	private List<DiscussModel> listinfo;
	// 定义对象变量
	private DiscussModel info;
	// 标签名的变量
	private String tagname;
	private StringBuilder text = new StringBuilder();

	/**
	 * 获取方法
	 * 
	 * @return
	 */
	public List<DiscussModel> getListinfo() {
		// Null until a parse has started; afterwards it holds the results of the latest document
		// parsed with this instance.
		return listinfo;
	}

	// 不加载外部实体
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		return new InputSource(new StringReader(""));
	}

	/**
	 * Text counts only inside a result element. Each field takes all of its element's text so
	 * far, post_msg with whitespace trimmed.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = text.append(ch, start, length).toString();
		if (info != null) {
			// 评论id
			if ("post_id".equals(tagname)) {
				info.setpost_id(data);
			}
			// 评论姓名
			else if ("user_fullname".equals(tagname)) {
				info.setuser_fullname(data);
			}
			// 评论信息
			else if ("post_msg".equals(tagname)) {
				info.setpost_msg(data.trim());
			}
			// 评论日期
			else if ("post_date".equals(tagname)) {
				info.setpost_date(data);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (info != null) {
			if ("result".equals(localName)) {
				listinfo.add(info);
				info = null;
			}
		}
		// After a closing tag, trailing text still goes into text, but with tagname null it is not
		// written to the field just closed.
		tagname = null;
	}

	@Override
	public void startDocument() throws SAXException {
		listinfo = new ArrayList<DiscussModel>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("result".equals(localName)) {
			info = new DiscussModel();
		}
		text.setLength(0);
		tagname = localName;
	}
}
