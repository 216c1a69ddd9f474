/*
 * Reads the user's followed brands from an XML stream into OwnFocusBrandModel records, one for
 * each "result" element. getSearchOut builds a SAX parser, runs the private handler over the
 * stream and returns its list. The handler creates a record when "result" opens and remembers the
 * current element name. It copies non-blank text of the id, name, logo, attstatus, disnum and
 * pagenum children into the record, and appends the record when "result" closes. Parser errors
 * propagate to the caller.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.OwnFocusBrandModel;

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

/**
 *
 * SaxOwnFocusBrandModel
 * 个人中心我的关注品牌的解析
 */
public class SaxOwnFocusBrandModel {

    public List<OwnFocusBrandModel> getSearchOut(InputStream inStream) throws Exception{
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        SearchOwnFocusHandler handler = new SearchOwnFocusHandler();
        parser.parse(inStream, handler);
        inStream.close();
        return handler.getOwnFocusModel();
    }

    private class SearchOwnFocusHandler extends DefaultHandler {
        private List<OwnFocusBrandModel> infos;
        /**
         * Starts as an empty string so no tag matches before the first element. endElement later
         * sets it to null, which the equals calls on the literal names handle without failing.
         */
        private String   currentElementname="";
        private StringBuilder text = new StringBuilder();
        private OwnFocusBrandModel ownfocus = null;

        // 不加载外部实体
        @Override
        public InputSource resolveEntity(String publicId, String systemId)
                throws IOException, SAXException {
            return new InputSource(new StringReader(""));
        }

        @Override

       // 当读取数据时执行这里的代码


        public void characters(char[] ch, int start, int length)
                throws SAXException {
            super.characters(ch, start, length);
            // The buffer is cleared only in startElement, so a value split across calls is rebuilt
            // from all chunks and stored whole by the last call.
            String textContents = text.append(ch, start, length).toString();

            // Whitespace-only text, such as indentation between tags, is skipped and cannot
            // overwrite a value. Non-blank text is stored untrimmed, so " 12 " stays " 12 ".
            if(ownfocus != null && textContents != null
                           && !textContents.trim().equals("")){
                       if("id".equals(currentElementname)){
                           if(textContents != null && !textContents.trim().equals("")){
                               ownfocus.setid(textContents);
                           }
                       }
                       else
                       if("name".equals(currentElementname)){
                           if(textContents != null && !textContents.trim().equals("")){
                               ownfocus.setname(textContents);
                           }
                       }
                       else
                       if("logo".equals(currentElementname)){
                           if(textContents != null && !textContents.trim().equals("")){
                               ownfocus.setlogo(textContents);
                           }
                       }
                       else
                       if("attstatus".equals(currentElementname)){
                           if(textContents != null && !textContents.trim().equals("")){
                               ownfocus.setattstatus(textContents);
                           }
                       }
                       else
                       if("disnum".equals(currentElementname)){
                           if(textContents != null && !textContents.trim().equals("")){
                               ownfocus.setdisnum(textContents);
                           }
                       }
                       else
                       if("pagenum".equals(currentElementname)){
                           if(textContents != null && !textContents.trim().equals("")){
                               ownfocus.setpagenum(textContents);
                           }
                       }  }

        }
       // 文档结束

        @Override
        public void endDocument() throws SAXException {
            // DefaultHandler's own callbacks do nothing, so this and the other super calls leave
            // behaviour unchanged.
            super.endDocument();
        }

        @Override
       /** qName : 带前缀的限定名 ; localName : 标签的本名; **/

        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            super.endElement(uri, localName, qName);
            // Only a closing "result" with a record open adds to the list, so each record is added
            // once and a closing tag with no open record is ignored.
            if("result".equals(localName)){
                if(ownfocus!= null ){
                    infos.add(ownfocus);
                          ownfocus = null;
                }
            }
            currentElementname = null;
        }

        @Override
       // 文档开始

        public void startDocument() throws SAXException {
            super.startDocument();
            // Each document gets a fresh list; getOwnFocusModel returns null if no document has
            // started.
            infos = new ArrayList<OwnFocusBrandModel>();
        }
        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if("result".equals(localName)){
                // A second "result" start before the first closes replaces the open record, which
                // is then never added.
                ownfocus = new OwnFocusBrandModel();
            }
            text.setLength(0);
            currentElementname = localName;
        }

        public List<OwnFocusBrandModel> getOwnFocusModel() {
            return infos;
        }

    }

}
