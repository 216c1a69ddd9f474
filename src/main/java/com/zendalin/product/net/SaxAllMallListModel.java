/*
 * Parses an XML mall listing with SAX into AllMallListModel entries, two paging strings and the
 * text of local elements. getAllMallList creates a new handler per call and returns its list, and
 * getpagenum and getnextpage read from that handler afterwards, so they need a prior parse. The
 * handler opens a model at each result start, fills it from child element text, and adds it at the
 * result end. Text inside any local element is appended to this class's public local field.
 */
package com.zendalin.product.net;

import com.zendalin.product.model.AllMallListModel;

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
 * SaxAllMallListModel
 * <p/>
 * 描述： 全部商城
 */
public class SaxAllMallListModel {
    AllMallListParserHandler handler;
    /**
     * Starts empty and is only appended to by the handler, each chunk trimmed and with no
     * separator between pieces; nothing in this class sets it back.
     */
    public String local="";

    // 从InputStream取数据，传入的是一个InputStream
    public List<AllMallListModel> getAllMallList(InputStream is) {
        try {
            // 创建一个SAX工厂
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // 创建解析器SAX解析器
            SAXParser parser = factory.newSAXParser();
            // The handler is assigned before parsing, so after a failed parse the paging getters
            // still read whatever it had recorded. All caught failures make the method return
            // null.
            handler = new AllMallListParserHandler();
            // 开始解析
            parser.parse(is, handler);
            is.close();
            return handler.getAllMallListModel();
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

    public String getpagenum() {
        return handler.getPagenum();
    }
    public String getnextpage() {
        return handler.getNextpg();
    }

    private class AllMallListParserHandler extends DefaultHandler {
        private List<AllMallListModel> infos;
        private String nextpg;//是否还有下一页
        private String pagenum; // 总共多少页，可以显示第几页
        private String currentElementname = "";// 当前元素的名称
        private StringBuilder text = new StringBuilder();
        private AllMallListModel allmall = null;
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
            // value is the accumulated text of the current element, so each setter call carries
            // the full text received so far and the last one wins.
            String value = text.append(ch, start, length).toString();
            if ("nextpg".equals(currentElementname)) {
                nextpg =  value;
            }else if("pgnum".equals(currentElementname)) {
                pagenum = value;
            }
            // Whitespace-only text is skipped, but non-blank values are passed on untrimmed: text
            // " 12 " reaches setid as " 12 ".
            if (null != allmall && null != value && !value.trim().equals("")) {
                if ("id".equals(currentElementname) && null != value
                        && !value.trim().equals("")) {
                    allmall.setid(value);
                } else if ("name".equals(currentElementname) && null != value
                        && !value.trim().equals("")) {
                    allmall.setname(value);
                } else if ("far".equals(currentElementname) && null != value
                        && !value.trim().equals("")) {
                    allmall.setfar(value);

                } else if ("logo".equals(currentElementname) && null != value
                        && !value.trim().equals("")) {
                    allmall.setlogo(value);
                } else if ("attstatus".equals(currentElementname)
                        && null != value && !value.trim().equals("")) {

                    allmall.setattstatus(value);
                } else if ("alldisnum".equals(currentElementname)
                        && null != value && !value.trim().equals("")) {
                    allmall.setalldisnum(value);
                } else if ("branddisnum".equals(currentElementname)
                        && null != value && !value.trim().equals("")) {
                    allmall.setbranddisnum(value);
                }
                
            }

            // 追加到外部类的 local 字段
            if ("local".equals(currentElementname)) {
                // Unlike the fields above, this uses only the current chunk, not the accumulated
                // text, so text split into "ab" and "cd" appends "abcd" once. Trimming each chunk
                // also drops spaces at chunk edges: "a " plus "b" gives "ab".
                local+=new String(ch, start, length).trim();
            }
        }

        public String getNextpg() {
            return nextpg;
        }

        public String getPagenum() {
            return pagenum;
        }


        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            super.endElement(uri, localName, qName);

            if ("result".equals(localName) && null != allmall) {
                infos.add(allmall);
                allmall = null;
            }


            // With the name null, characters skips the whitespace between tags, because neither
            // the field names nor local match null.
            this.currentElementname = null;
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            // A fresh list per document means a listing without result elements returns an empty
            // list.
            infos = new ArrayList<AllMallListModel>();
        }


        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            if ("result".equals(localName)) {
                allmall = new AllMallListModel();
            }
            text.setLength(0);
            this.currentElementname = localName;
        }

        public List<AllMallListModel> getAllMallListModel() {
            return infos;
        }

    }
}
