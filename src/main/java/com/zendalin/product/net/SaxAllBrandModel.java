/*
 * Parses an XML brand listing with SAX into a list of AllBrandModel entries plus two paging
 * strings. getAllBrandList builds a fresh handler on each call and returns its list. getnextpage
 * and getpagenum then read the paging values from that same handler, so they need a prior
 * getAllBrandList call on this instance. Inside the handler, each result start opens a new model,
 * the text of its child elements fills the model's fields, and the closing result adds the model
 * to the list.
 */
package com.zendalin.product.net;

import android.util.Log;

import com.zendalin.product.model.AllBrandModel;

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
 * SaxAllBrandModel
 * <p/>
 * 描述：全部品牌
 */
public class SaxAllBrandModel {

    /**
     * This is null until getAllBrandList has run. Afterwards it is the handler of the latest
     * parse, even one that failed after the handler was created.
     */
    AllBrandParserHandler handler;

    // 从InputStream取数据，传入的是一个InputStream
    public List<AllBrandModel> getAllBrandList(InputStream is) {
        // Each caught failure ends in null instead of a partial list: the IOException branch
        // returns null itself and the others fall through to the final return.
        try {
            // 创建一个SAX工厂
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // 创建解析器SAX解析器
            SAXParser parser = factory.newSAXParser();
            handler = new AllBrandParserHandler();
            // 开始解析
            parser.parse(is, handler);
            is.close();
            return handler.getAllBrandModel();
        } catch (FactoryConfigurationError e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;

    }

    public String getnextpage() {
        return handler.getNextpage();
    }

    public String getpagenum() {
        return handler.getPagenum();
    }

    private class AllBrandParserHandler extends DefaultHandler {
        private List<AllBrandModel> infos;
        private String nextpage; //下一页
        private String pagenum;  //总共多少页
        private String currentElementname = "";// 当前元素的名称
        /**
         * Collects the current element's text, which SAX may deliver in several chunks;
         * startElement empties it for each new element.
         */
        private StringBuilder text = new StringBuilder();
        private AllBrandModel allbrand = null;
        public String getNextpage() {
            return nextpage;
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

            // value is the element's text so far, not just this chunk. A name sent as "Ni" then
            // "ke" is set to "Ni" and then overwritten with "Nike", so the last call leaves the
            // full text. nextpg and pgnum are recorded wherever they appear, inside a result or
            // not.
            String value = text.append(ch, start, length).toString();
            if ("nextpg".equals(currentElementname)) {
                nextpage = value;
                
            }else if("pgnum".equals(currentElementname)) {
                pagenum = value;
            }
            // Field text is stored only while a result is open and only when it is non-empty; the
            // inner null and empty checks repeat this same guard.
            if (null != allbrand && null != value && !value.equals("")) {
                if ("id".equals(currentElementname) && null != value
                        && !value.equals("")) {
                    allbrand.setid(value);
                } else if ("name".equals(currentElementname) && null != value
                        && !value.equals("")) {
                    allbrand.setname(value);
                } else if ("logo".equals(currentElementname) && null != value
                        && !value.equals("")) {
                    Log.e("BRAND-LOGO", value);
                    allbrand.setlogo(value);
                } else if ("attstatus".equals(currentElementname)
                        && null != value && !value.equals("")) {               
                    allbrand.setattstatus(value);
                } else if ("disnum".equals(currentElementname)
                        && null != value && !value.equals("")) {
                    allbrand.setdisnum(value);
                }        
            }
        }


        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            super.endElement(uri, localName, qName);

            if ("result".equals(localName) && null != allbrand) {
                infos.add(allbrand);
                allbrand = null;
            }
            // A null name makes characters ignore the whitespace between a closing tag and the
            // next opening one, since no element name matches null.
            this.currentElementname = null;
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            // The list is created per document, so a document without result elements gives an
            // empty list, not null.
            infos = new ArrayList<AllBrandModel>();
        }


        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            if ("result".equals(localName)) {
                allbrand = new AllBrandModel();
            }

            text.setLength(0);
            this.currentElementname = localName;
        }

        public List<AllBrandModel> getAllBrandModel() {

            return infos;
        }
    }
}
