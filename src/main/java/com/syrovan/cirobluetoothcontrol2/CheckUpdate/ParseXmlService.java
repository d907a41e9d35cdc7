package com.syrovan.cirobluetoothcontrol2.CheckUpdate;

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

public class ParseXmlService {
    /*
     * 解析version.xml：返回 [version, name, url]，即最新版本号、apk文件名、apk下载地址
     * (UpdateManager reads them in this order). Each is the first element of that name, trimmed.
     */
    public List<String> parseXml(InputStream inStream) throws Exception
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
        Document document = builder.parse(inStream);
        List<String> list = new ArrayList<String>();
        String[] tags = {"version", "name", "url"};
        for (String tag : tags) {
            Node node = document.getElementsByTagName(tag).item(0);
            if (node == null)
                throw new Exception("version.xml has no " + tag);
            list.add(node.getTextContent().trim());
        }
        return list;
    }
}
