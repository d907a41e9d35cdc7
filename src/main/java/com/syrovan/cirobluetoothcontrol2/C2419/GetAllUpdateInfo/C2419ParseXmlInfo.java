/*
 * Parses the firmware version XML into XmlInfoData entries, one for each element child of the
 * root. parseXml reads each entry's known child elements by name, converts the version to an int
 * and turns '#'-separated release notes into numbered paragraphs. Unknown elements, text and
 * whitespace nodes are skipped, and missing fields stay null.
 */
package com.syrovan.cirobluetoothcontrol2.C2419.GetAllUpdateInfo;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class C2419ParseXmlInfo {
    /*
     *解析xml文件获取数据
     */
    public List<XmlInfoData> parseXml(InputStream is) throws Exception{
        List<XmlInfoData> list = new ArrayList<XmlInfoData>();
        //XMl解析器
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        //DocumentBuilder：为DocumentBuilderFactory所定义的特定执行解析类；
        //DocumentBuilderFactory：可以产生DocumentBuilder的DocumentBuilderFactory实例；
        DocumentBuilder builder = factory.newDocumentBuilder();
        //不加载外部实体
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        //xml文档对象
        Document document = builder.parse(is);
        //获得根节点
        Element root = document.getDocumentElement();
        // Direct children of the root only; non-element nodes such as whitespace between entries
        // are ignored.
        NodeList nl = root.getChildNodes();
        for(int i=0;i<nl.getLength();i++){
            Node node = nl.item(i);
            //如果节点类型为ELEMENT_NODE声明
            if(node.getNodeType()==Node.ELEMENT_NODE){
                //把该节点信息封装成子节点列表
                NodeList childnodes = node.getChildNodes();
                XmlInfoData infodata = new XmlInfoData();
                for(int j=0;j<childnodes.getLength();j++){
                    Node childNode = childnodes.item(j);
                    if(childNode.getNodeType() == Node.ELEMENT_NODE){
                        if(childNode.getNodeName().equals("product")){
                            infodata.product = childNode.getTextContent();
                        }else if(childNode.getNodeName().equals("version")){
                            // Integer.parseInt throws on values such as "1.2" or whitespace around
                            // the digits.
                            infodata.firmwareversion = Integer.parseInt(childNode.getTextContent());
                        }
                        else if(childNode.getNodeName().equals("filename")){
                            infodata.filename = childNode.getTextContent();
                        }
                        else if(childNode.getNodeName().equals("filepath")){
                            infodata.filepath = childNode.getTextContent();
                        }
                        else if(childNode.getNodeName().equals("date")){
                            infodata.date = childNode.getTextContent();
                        }
                        else if(childNode.getNodeName().equals("content")){
                            // An empty content element gives "", while a missing one leaves
                            // content null.
                            String con = childNode.getTextContent();
                            if(con==null||con.equals("")){
                                infodata.content = "";
                            }
                            else{
                                // "fix A#fix B" becomes "1.fix A\n\n2.fix B\n\n", and text with no
                                // '#' is kept unchanged.
                                String[] infos = con.split("#");
                                if(infos.length == 1){
                                    infodata.content = infos[0];
                                }
                                else if(con.length()>1){
                                    infodata.content = "";
                                    for(int k=0;k<infos.length;k++){
                                        infodata.content += (k+1)+"."+infos[k]+"\n\n";
                                    }
                                }
                            }
                        }
                    }
                }
                // Entries are added in document order, so the first one in the XML ends up at
                // index 0.
                list.add(infodata);
            }
        }
        return list;
    }
}
