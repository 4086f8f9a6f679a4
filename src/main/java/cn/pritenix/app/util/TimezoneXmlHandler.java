/*
 * Collects TimezoneBean objects during a SAX parse. Each timezone element starts a new bean, text
 * in its id and city children fills it, and its closing tag appends it to the list. currentTag is
 * cleared on every closing tag, so whitespace between elements is not stored. For example,
 * <timezone><id>Asia/Shanghai</id><city>Shanghai</city></timezone> yields one bean with that
 * timezone and city.
 */
package cn.pritenix.app.util;

import cn.pritenix.app.bean.TimezoneBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TimezoneXmlHandler extends DefaultHandler{
    private TimezoneBean currentTimezone;
    private ArrayList<TimezoneBean> timezones;

    private static final String TAG = "SAXHandler";
    private String currentTag;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Each parse starts a fresh list, so reusing the handler drops the previous results.
        timezones = new ArrayList<TimezoneBean>();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentTag != null) {
            String currentContent = new String(ch, start, length);
            // Text from <id> goes to setTimezone, and text from <city> goes to setCity.
            if (currentTag.equals("id")) {
                currentTimezone.setTimezone(currentContent);
            } else if (currentTag.equals("city")) {
                currentTimezone.setCity(currentContent);
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Matches on the qualified name, which a parser that is not namespace-aware (as
        // ChooseTimeZone's is) fills in; localName stays empty there.
        if ("timezone".equals(name)) {
            currentTimezone = new TimezoneBean();
        }
        currentTag = name;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // The bean is added only at the timezone close tag, after its id and city text have been
        // set.
        if (qName.equals("timezone")) {
            timezones.add(currentTimezone);
            currentTimezone = null;
        }
        currentTag = null;
    }

    /**
     * Null until a parse has begun. Call it after parsing ends to get the complete list.
     */
    public ArrayList<TimezoneBean> getTimezones() {
        return timezones;
    }
}
