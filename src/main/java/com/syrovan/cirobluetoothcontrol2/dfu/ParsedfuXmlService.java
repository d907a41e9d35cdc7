package com.syrovan.cirobluetoothcontrol2.dfu;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ParsedfuXmlService {
    /*
     * 解析dfuversion.xml：返回 [version, filename, filepath, date, content]
     * The first version/filename/filepath/date/content element anywhere in the document is taken,
     * so both root->fields and root->item->fields work. date and content are optional: the list
     * ends before the first one missing (content without date gets an empty date). content stays
     * raw; DfuUpdateManager splits and numbers it on '#'.
     */
    public List<String> parseXml(InputStream inStream) throws Exception
    {
        Document document = ParseDocument(inStream);
        List<String> list = new ArrayList<String>();
        String[] required = {"version", "filename", "filepath"};
        for (String tag : required) {
            String value = GetText(document, tag);
            if (value == null)
                throw new Exception("dfuversion.xml has no " + tag);
            // DfuUpdateManager reads [0] with Integer.valueOf, which does not trim.
            list.add(value);
        }
        String date = GetText(document, "date");
        String content = GetText(document, "content");
        if (date != null || content != null)
            list.add(date == null ? "" : date);
        if (content != null)
            list.add(content);
        return list;
    }

    /*
     * The document, external entities not loaded. Shared with CheckUpdate.ParseXmlService.
     */
    public static Document ParseDocument(InputStream inStream) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        //不加载外部实体
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder.parse(inStream);
    }

    /*
     * The first element of that name anywhere in the document, trimmed; null when there is none.
     */
    public static String GetText(Document document, String tag)
    {
        Node node = document.getElementsByTagName(tag).item(0);
        return node == null ? null : node.getTextContent().trim();
    }
}
