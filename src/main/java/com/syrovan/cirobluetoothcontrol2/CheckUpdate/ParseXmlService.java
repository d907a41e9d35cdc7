package com.syrovan.cirobluetoothcontrol2.CheckUpdate;

import com.syrovan.cirobluetoothcontrol2.dfu.ParsedfuXmlService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class ParseXmlService {
    /*
     * 解析version.xml：返回 [version, name, url]，即最新版本号、apk文件名、apk下载地址
     * (UpdateManager reads them in this order). Each is the first element of that name, trimmed.
     */
    public List<String> parseXml(InputStream inStream) throws Exception
    {
        Document document = ParsedfuXmlService.ParseDocument(inStream);
        List<String> list = new ArrayList<String>();
        String[] tags = {"version", "name", "url"};
        for (String tag : tags) {
            String value = ParsedfuXmlService.GetText(document, tag);
            if (value == null)
                throw new Exception("version.xml has no " + tag);
            list.add(value);
        }
        return list;
    }
}
