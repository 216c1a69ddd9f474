/*
 * Parses an XML brand detail document with SAX as soon as the object is constructed, and the three
 * getters read the results from its handler: one BrandHeadModel, a list of discount offers and a
 * list of comments. The handler tracks the open section with three flags, set when brandhead,
 * discount or comment opens and cleared when it closes, and child element text goes to that
 * section's model. Inside discount each result opens an offer, which is added when its
 * discountstate closes. Inside comment each results element opens a comment, which is added when
 * results closes.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.BrandHeadDiscountModel;
import com.zendalin.product.model.BrandHeadModel;
import com.zendalin.product.model.DiscussModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxBrandInfoMo {
	/**
	 * This is null if the SAX factory or parser could not be made. Otherwise it holds whatever the
	 * parse produced, even if parsing stopped partway.
	 */
	Handler handler;
	/**
	 * Every caught failure is only printed, so construction still completes and the getters return
	 * null for any section the parse never reached.
	 */
	public SaxBrandInfoMo(InputStream is){
		try {
			SAXParserFactory sf = SAXParserFactory.newInstance();
			SAXParser sp = sf.newSAXParser();
			 handler = new Handler();
			sp.parse(is, handler);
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

	public BrandHeadModel getBrandHead() {
		return handler.getBrandHead();
	}

	public List<BrandHeadDiscountModel> getDiscountList() {
		return handler.getDiscountList();
	}

	public List<DiscussModel> getCommentList() {
		return handler.getCommentList();
	}
	
	class Handler extends DefaultHandler{
		private String tag;
		/**
		 * Holds the current element's text across chunks and is emptied at every start tag.
		 */
		private StringBuilder text = new StringBuilder();
		private boolean brandHeadState;
		private boolean discountState;
		private boolean commentState;
		private BrandHeadModel brandHead;//品牌头
		private BrandHeadDiscountModel discount;//品牌头优惠
		private DiscussModel comment; //品牌头热门评论
		/**
		 * Each list is null until its section opens. A second discount or comment section replaces
		 * the earlier list with a new empty one.
		 */
		private List<BrandHeadDiscountModel> discountList;//商品优惠列表
		private List<DiscussModel> commentList;
		
		public BrandHeadModel getBrandHead() {
			return brandHead;
		}

		public List<BrandHeadDiscountModel> getDiscountList() {
			return discountList;
		}

		public List<DiscussModel> getCommentList() {
			return commentList;
		}

		@Override
		public void startDocument() throws SAXException {
			
			super.startDocument();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			text.setLength(0);
			tag = localName;
			// A new BrandHeadModel is made at every brandhead start, so a later brandhead replaces
			// the earlier one.
			if("brandhead".equals(localName)){
				
				brandHead = new BrandHeadModel();
				brandHeadState=true;
			}
			else if("discount".equals(localName)){
				discountList = new LinkedList<BrandHeadDiscountModel>();
				discountState=true;
			}
			else if("comment".equals(localName)){
				
				commentList = new LinkedList<DiscussModel>();
				commentState=true;
			}
			
			// These checks run after the section flags are set. Only a result while discount is
			// open, or a results while comment is open, creates an item object; because of the
			// else-if, discount takes precedence when both flags are set.
			if(discountState){
				if("result".equals(tag)){
					discount = new BrandHeadDiscountModel();
				}
			}
			else if(commentState){
				if("results".equals(tag)){
					comment = new DiscussModel();
				}
			}
			super.startElement(uri, localName, qName, attributes);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// A section end tag only clears its flag; the else-if chain keeps it out of the item
			// checks below.
			if("brandhead".equals(localName)){
				brandHeadState=false;
			}
			else if("discount".equals(localName)){
				discountState=false;
			}
			else if("comment".equals(localName)){
				commentState=false;
			}
			else if(discountState){
				// tag still names the last opened element here, so this fires on the closing
				// discountstate. That field must come last in each result, because discount is cleared
				// once the offer is added.
				if("discountstate".equals(tag)){
					
					discountList.add(discount);
					discount = null;
				}
			}
			else if(commentState){
				// Comments are added on their own closing results tag, unlike offers.
				if("results".equals(localName)){
					commentList.add(comment);
					comment = null;
				}
			}
			// Clearing tag makes characters skip the whitespace that follows an end tag.
			tag = null;
			super.endElement(uri, localName, qName);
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
			// Sections are checked in the order brandhead, discount, comment, and only the first
			// open one receives the text. Each setter gets the accumulated element text, so the
			// last call carries the full value.
			if(tag != null){
				String nodeValues = text.append(ch, start, length).toString();
				if(brandHeadState){
					
					if("logo".equals(tag)){
						brandHead.setlogo(nodeValues);
					}
					else if("id".equals(tag)){
						
						brandHead.setid(nodeValues);
					}
					else if("name".equals(tag)){
						
						brandHead.setname(nodeValues);
						
					}
					else if("disnum".equals(tag)){
						
						brandHead.setdisnum(nodeValues);
					}
					else if("follownum".equals(tag)){
						
						brandHead.setfollownum(nodeValues);
						
					}
					else if("followstate".equals(tag)){
						
						brandHead.setfollowstate(nodeValues);
					}
					else if("brandtype".equals(tag)){
						
						brandHead.setbrandtype(nodeValues);
						
					}
					else if("brandmalln".equals(tag)){
						
						brandHead.setbrandmalln(nodeValues);
					}
					else if("branddesc".equals(tag)){
						
						brandHead.setbranddesc(nodeValues);
					}
					else if("keyword".equals(tag)){
						
						brandHead.setkeyword(nodeValues);
					}
				}
				else if(discountState){
					if("id".equals(tag)){
						
						discount.setid(nodeValues);
					}
					else if("title".equals(tag)){
						
						discount.setTitle(nodeValues);
					}
					else if("brandname".equals(tag)){
						
						discount.setbrandname(nodeValues);
					}
					else if("brandlogo".equals(tag)){
						
						discount.setbrandlogo(nodeValues);
					}
					else if("address".equals(tag)){
						
						discount.setaddress(nodeValues);
					}
					else if("far".equals(tag)){
						
						discount.setfar(nodeValues);
					}
					else if("timerang".equals(tag)){
						
						discount.settimerang(nodeValues);
					}
					else if("discountstate".equals(tag)){
						
						discount.setdiscountstate(nodeValues);
					}
					
				}
				else if(commentState){
					if("post_id".equals(tag)){
						
						comment.setpost_id(nodeValues);
					}
					else if("user_fullname".equals(tag)){
						
						comment.setuser_fullname(nodeValues);
					}
					else if("post_msg".equals(tag)){
						
						// Only the comment message is trimmed; all other fields keep any
						// surrounding whitespace.
						comment.setpost_msg(nodeValues.trim());
					}
					else if("post_date".equals(tag)){
						
						comment.setpost_date(nodeValues);
					}
				}
			}
			super.characters(ch, start, length);
		}
	}
}
