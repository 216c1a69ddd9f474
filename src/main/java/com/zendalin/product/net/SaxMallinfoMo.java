/*
 * Acts as a SAX handler that the caller passes to a parser, reading one mall document in three
 * phases tracked by pasertag. Phase 1 writes top-level values into the public fields. A
 * "discountres" start switches to phase 2, where each "result" element becomes an AllMalldisModel,
 * and a "comment" start switches to phase 3, where each "results" element becomes a CommentModel.
 * Both lists are created in startDocument and read through the getters once parsing ends.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.AllMalldisModel;
import com.zendalin.product.model.CommentModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxMallinfoMo extends DefaultHandler{
	public String id;
	public String logo;
	public String name;
	public String alldisnum;
	public String branddisnum;
	public String mallfollownum;
	public String mallfollow;
	public String opentime;
	public String tel;
	public String address;
	public String bus;
	public String keyword;
	public String lx;
	public String ly;
	
	public String post_id;
	public String user_fullname;
	public String post_msg;
	public String post_date;
	
	private List<AllMalldisModel> malldislistinfo;
	private AllMalldisModel malldisinfo;
	private List<CommentModel> commentlistinfo;
	private CommentModel commentinfo;
	private String tagname;
	private StringBuilder text = new StringBuilder();
	
	
	/**
	 * 1 means mall fields, 2 discount records and 3 comments. Only startElement changes it, so a
	 * section keeps its phase until the other section's opening tag appears.
	 */
	private int pasertag = 1;

	public List<CommentModel> getCommentlistinfo() {
		return commentlistinfo;
	}


	public List<AllMalldisModel> getMalldislistinfo() {
		return malldislistinfo;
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
		// The buffer is reset only when an element starts, so a value split across several calls
		// is stored whole by the last call.
		String data = text.append(ch, start, length).toString();
		
		// The same tag name means different things by phase: "id" or "address" fills a public
		// field in phase 1 but a discount record in phase 2.
		switch(pasertag){
		case 1:
			if("id".equals(tagname)){
				id = data;
			}else if("logo".equals(tagname)){
				logo = data;
			}else if("name".equals(tagname)){
				name = data;
			}else if("alldisnum".equals(tagname)){
				alldisnum = data;
			}else if("branddisnum".equals(tagname)){
				branddisnum = data;
			}else if("mallfollownum".equals(tagname)){
				mallfollownum = data;
			}else if("mallfollow".equals(tagname)){
				mallfollow = data;
			}else if("opentime".equals(tagname)){
				opentime = data;
			}else if("tel".equals(tagname)){
				tel = data;
			}else if("address".equals(tagname)){
				address = data;
			}else if("bus".equals(tagname)){
				bus = data;
			}else if("keyword".equals(tagname)){
				keyword = data;
			}else if("lx".equals(tagname)){
				lx = data;
			}else if("ly".equals(tagname)){
				ly = data;
			}
			break;
		case 2:
			// Text is dropped while no "result" is open, so tags between records never reach a
			// record.
			if(malldisinfo != null){
				if("id".equals(tagname)){
					malldisinfo.setId(data);
				}else if("title".equals(tagname)){
					malldisinfo.setTitle(data);
				}else if("brandname".equals(tagname)){
					malldisinfo.setBrandname(data);
				}else if("brandlogo".equals(tagname)){
					malldisinfo.setBrandlogo(data);
				}else if("address".equals(tagname)){
					malldisinfo.setAddress(data);
				}else if("far".equals(tagname)){
					malldisinfo.setFar(data);
				}else if("timerang".equals(tagname)){
					malldisinfo.setTimerang(data);
				}else if("discountstate".equals(tagname)){
					malldisinfo.setDiscountstate(data);
				}else if("pagenum".equals(tagname)){
					malldisinfo.setPagenum(data);
				}
			}
			break;
		case 3:
			if(commentinfo != null){
				if("post_id".equals(tagname)){
					commentinfo.setPost_id(data);
				}else if("user_fullname".equals(tagname)){
					commentinfo.setUser_fullname(data);
				}else if("post_msg".equals(tagname)){
					// Only the message body is trimmed; the other comment fields keep their text
					// as delivered.
					commentinfo.setPost_msg(data.trim());
				}else if("post_date".equals(tagname)){
					commentinfo.setPost_date(data);
				}
			}
			break;
		}
			
		
	}





	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equals("discountres")){
			pasertag = 2;
		}else if(localName.equals("comment")){
			pasertag = 3;
		}
		// Records are created only in the phase their section set, so a "result" under the comment
		// section does not start a discount record.
		switch(pasertag){
		case 2:
			if("result".equals(localName)){
				malldisinfo = new AllMalldisModel();
			}
			break;
		case 3:
			if("results".equals(localName)){
				commentinfo = new CommentModel();
			}
			break;
		}
			
		
			text.setLength(0);
			tagname = localName;
	}


	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// A record is appended and cleared only when its own closing tag arrives while the phase
		// that opened it is still active.
		switch(pasertag){
		case 2:
			if (malldisinfo != null) {
				if ("result".equals(localName)) {
					malldislistinfo.add(malldisinfo);
					malldisinfo = null;
				}
			}
			break;
		case 3:
			if(commentinfo != null){
				if("results".equals(localName)){
					commentlistinfo.add(commentinfo);
					commentinfo = null;
				}
			}
			break;
		}
			tagname = null;
	}


	@Override
	public void startDocument() throws SAXException {
		// Both lists start empty for each document, so the getters return null only before any
		// parse has begun.
		malldislistinfo = new ArrayList<AllMalldisModel>();
		commentlistinfo = new ArrayList<CommentModel>();
	}
	

}
