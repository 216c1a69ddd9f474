/*
 * Collects the text of the field elements under the searchresulta root into one flat list of
 * strings, using the android.sax path-based listener API. parser builds the element tree of root,
 * section and item, then registers listeners through getBrand, getMall and getDiscountres. Only
 * after that does it feed the stream to Xml.parse, since the listeners must be in place before
 * parsing to receive anything. Every field listener appends to the same list in document order,
 * with no marker of which item or field a value came from. Each item's end listener logs the whole
 * list accumulated so far.
 */
package com.zendalin.product.net;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * 解析搜索后的页面
 */
public class SaxSearchParser {

	// 根节点
	private final String ROOT = "searchresulta";
	
	// 二级节点
	private final String BRAND_LIST = "brandlist";
	private final String MALL_LIST = "malllist";
	private final String DISCOUNTRES = "discountres";
	
	// 三级节点
	// brand
	private final String BRAND_ITEM = "resultab";
	// mall
	private final String MALL_ITEM = "resultam";
	
	// discountres
	private final String DISCOUNTRER_ITEM = "resultad";
	
	// 各条目下的子节点名称
	// BRAND
	private final String _ID = "id";
	
	private final String _NAME = "name";
	
	private final String _LOGO = "logo";
	
	private final String _DISNUM = "disnum";
	
	// mall
	private final String _FAR = "far";
	
	private final String _ALLDISNUM = "alldisnum";
	
	private final String _BRANDDISNUM = "branddisnum";
	
	/**
	 * Shared by the mall and discount items, so both read an element named pagenum.
	 */
	private final String _PAGENUM = "pagenum";
	

	// discount
	private final String _TITLE = "title";
	
	private final String _BRANDNAME = "brandname";
	
	private final String _BRANDLOGO = "brandlogo";
	
	private final String _ADDRESS = "address";
	
	private final String _DISCOUNTSTATE = "discountstate";
	
	/**
	 * The returned raw List holds only Strings. Each listener fires only for an element at its
	 * exact path, such as searchresulta/brandlist/resultab/id, so a field tag anywhere else is
	 * ignored.
	 */
	public List parser(InputStream is) {

		final List<String> list = new ArrayList<String>();
 
		RootElement root = new RootElement(ROOT);
		// 二级节点
		Element brand = root.getChild(BRAND_LIST);
		Element mall = root.getChild(MALL_LIST);
		Element discountres = root.getChild(DISCOUNTRES);

		// 三级节点
		Element brand_item = brand.getChild(BRAND_ITEM);
		Element mall_item = mall.getChild(MALL_ITEM);
		Element discountres_item = discountres.getChild(DISCOUNTRER_ITEM);
		
		// for brand
		getBrand(list, brand_item);
		// for mall
		getMall(list, mall_item);
		
		// for discountres
		getDiscountres(list, discountres_item);
		
		// Parse and read errors are printed, not thrown, so the caller gets whatever values were
		// appended before the failure.
		try {
			Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		
		
		
		return list;
	}

	// for brand
	private void getBrand(final List<String> list, Element brand_item) {

		// A brand item adds up to four values, in the order its id, name, logo and disnum elements
		// close, not the order in which they are registered here.
		brand_item.getChild(_ID).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		brand_item.getChild(_NAME).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});

		brand_item.getChild(_LOGO).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		brand_item.getChild(_DISNUM).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		brand_item.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {
				// The loop logs every value in the shared list, not only this item's. For example,
				// two brand items with four fields each log 4 lines at the first item's end and 8
				// at the second.
				for (int i = 0; i < list.size(); i++) {
					Log.e("BRAND END", list.get(i));
				}
			}
		});
		
	
	}

	// for mall
	private void getMall(final List<String> list, Element element) {

		// A mall item adds up to seven values. An item missing some fields just adds fewer
		// strings, so a position in the list does not identify a field.
		element.getChild(_ID).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		element.getChild(_NAME).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});

		element.getChild(_FAR).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		element.getChild(_LOGO).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});

		element.getChild(_ALLDISNUM).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		element.getChild(_BRANDDISNUM).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		element.getChild(_PAGENUM).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		element.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {
				for (int i = 0; i < list.size(); i++) {
					Log.e("MALL END", list.get(i));
				}
			}
		});
		
	
	}

	// for discountres
	private void getDiscountres(final List<String> list, Element element) {

		// A discount item adds up to eight values, appended after any brand and mall values that
		// closed earlier in the document.
		element.getChild(_ID).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		element.getChild(_TITLE).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});

		element.getChild(_BRANDNAME).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		element.getChild(_BRANDLOGO).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});

		element.getChild(_ADDRESS).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		element.getChild(_FAR).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		element.getChild(_DISCOUNTSTATE).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		element.getChild(_PAGENUM).setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				list.add(body);
			}
		});
		
		element.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {
				// Like the brand and mall listeners, this logs the entire accumulated list at
				// error level after each discount item.
				for (int i = 0; i < list.size(); i++) {
					Log.e("DISCOUNTTRES END", list.get(i));
				}
			}
		});
		
	
	}

	
}
