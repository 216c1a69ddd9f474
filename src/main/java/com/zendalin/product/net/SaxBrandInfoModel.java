/*
 * Parses a brandresult XML stream with Android's android.sax element tree and gathers the text
 * values into one flat list of strings. parse builds three element paths: brandresult/brandhead,
 * brandresult/discount/result and brandresult/comment/results. The three helper methods then
 * attach end-text listeners to child tags on those paths, and only after that does Xml.parse run.
 * While the stream is parsed, every brandhead and discount field value is appended to the shared
 * list in document order. Comment fields go into a DiscussModel instead of the list, and
 * end-element listeners log every list entry gathered so far.
 */
package com.zendalin.product.net;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.zendalin.product.model.BrandHeadModel;
import com.zendalin.product.model.DiscussModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class SaxBrandInfoModel {
	/**
	 * Tag names matched exactly and without a namespace by the element tree built in parse; a tag
	 * spelled any other way gets no listener and its text is dropped.
	 */
	private final String ROOT = "brandresult";
	private final String BRANDHEAD = "brandhead";
	private final String DISCOUNT = "discount";
	private final String COMMENT = "comment";
	private final String ROOTCHILD = "result";
	private final String ROOTCHILDS = "results";
	private final String ID = "id";
	private final String NAME = "name";
	private final String DISNUM = "disnum";
	private final String FOLLOWNUM = "follownum";
	private final String FOLLOWSTATE = "followstate";
	private final String BRANDTYPE = "brandtype";
	private final String BRANDMALLN = "brandmalln";
	private final String BRANDDESC = "branddesc";
	private final String PAGENUM = "pagenum";
	private final String KEYWORD = "keyword";
	private final String TITLE = "title";
	private final String BRANDNAME = "brandname";
	private final String BRANDLOGO = "brandlogo";
	private final String ADDRESS = "address";
	private final String FAR = "far";
	private final String TIMERANG = "timerang";
	private final String DISCOUNTSTATE = "discountstate";
	private final String POST_ID = "post_id";
	private final String USER_FULLNAME = "user_fullname";
	private final String POST_MSG = "post_msg";
	private final String POST_DATE = "post_date";

	/**
	 * Returns a raw List that holds only String values. The listeners must be registered before
	 * Xml.parse runs, because root's content handler calls them while the stream is read. If
	 * reading or parsing fails, the stack trace is printed and the list is still returned. The
	 * caller then gets the values added before the failure, not an exception or null.
	 */
	public List parse(InputStream inStream) {
		// 加载SAX，用Android的方法
		final List<String> list = new ArrayList<String>();
		// Only a document whose root tag is brandresult reaches the listeners below; children are
		// matched by path from this root.
		RootElement root = new RootElement(ROOT);
		Element brandhead = root.getChild(BRANDHEAD);
		Element discount = root.getChild(DISCOUNT);
		Element comment = root.getChild(COMMENT);
		// Discount entries sit at brandresult/discount/result, while comments sit at
		// brandresult/comment/results; each path is matched literally.
		Element discount_item = discount.getChild(ROOTCHILD);
		Element comment_item = comment.getChild(ROOTCHILDS);
		getBrandHead(list, brandhead);
		getDiscountItem(list, discount_item);
		getCommentItem(list, comment_item);
		try {
			// Every listener registered above runs on this thread during this call, in the order
			// the closing tags appear.
			Xml.parse(inStream, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * One DiscussModel is created here and shared by every results element. Each post field
	 * therefore ends up holding the value from the last results element parsed. None of these
	 * values is added to list.
	 */
	private void getCommentItem(final List<String> list, Element commentItem) {
		final DiscussModel comment = new DiscussModel();
		commentItem.getChild(POST_ID).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// 评论id
						comment.setpost_id(body);
					}
				});
		commentItem.getChild(USER_FULLNAME).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// 评论姓名
						comment.setuser_fullname(body);
					}
				});
		commentItem.getChild(POST_MSG).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// 评论信息
						comment.setpost_msg(body);
					}
				});
		commentItem.getChild(POST_DATE).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// 评论日期
						comment.setpost_date(body);
					}
				});
		// Fires at the close of each results element and logs every entry in list, brandhead and
		// discount values included.
		commentItem.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {
				for (int i = 0; i < list.size(); i++) {
					Log.i("comment", list.get(i));
				}
			}
		});
	}

	/**
	 * Each of the eight discount fields is appended to list as it closes, so the values of all
	 * results follow one another with no separator. Two complete results add sixteen strings. A
	 * result lacking a tag adds fewer, so a field has no fixed position in the list.
	 */
	private void getDiscountItem(final List<String> list, Element discountItem) {
		discountItem.getChild(ID).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// id
						list.add(body);
					}
				});
		discountItem.getChild(TITLE).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// 标题
						list.add(body);
					}
				});
		discountItem.getChild(BRANDNAME).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// 品牌名称
						list.add(body);
					}
				});
		discountItem.getChild(BRANDLOGO).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// LOGO
						list.add(body);
					}
				});
		discountItem.getChild(ADDRESS).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// 地址信息
						list.add(body);
					}
				});
		discountItem.getChild(FAR).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						list.add(body);
					}
				});
		discountItem.getChild(TIMERANG).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// 时间
						list.add(body);
					}
				});
		discountItem.getChild(DISCOUNTSTATE).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// 折扣状态
						list.add(body);
					}
				});
		// Runs at each result's end and logs the whole list so far, so earlier entries are logged
		// again for every later result.
		discountItem.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {
				for (int i = 0; i < list.size(); i++) {
					Log.i("discount", list.get(i));
				}
			}
		});
	}

	/**
	 * Appends the ten brandhead field values to list in the order their closing tags appear. They
	 * come before the discount values only when brandhead precedes discount in the document.
	 */
	private void getBrandHead(final List<String> list, Element brandHead) {
		// Receives only the name value; the other brandhead fields go to list alone.
		final BrandHeadModel model = new BrandHeadModel();
		brandHead.getChild(ID).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						list.add(body);
					}
				});
		brandHead.getChild(NAME).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						list.add(body);
						model.setname(body);
					}
				});
		brandHead.getChild(DISNUM).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						list.add(body);
					}
				});
		brandHead.getChild(FOLLOWNUM).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						list.add(body);
					}
				});
		brandHead.getChild(FOLLOWSTATE).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						list.add(body);
					}
				});
		brandHead.getChild(BRANDTYPE).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						list.add(body);
					}
				});
		brandHead.getChild(BRANDMALLN).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						list.add(body);
					}
				});
		brandHead.getChild(BRANDDESC).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						list.add(body);
					}
				});
		brandHead.getChild(PAGENUM).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						list.add(body);
					}
				});
		brandHead.getChild(KEYWORD).setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						list.add(body);
					}
				});
		brandHead.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {
				for (int i = 0; i < list.size(); i++) {
					Log.i("SAXBRANDINFOMODEL", list.get(i));
				}
			}
		});
	}

}
