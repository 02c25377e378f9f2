package com.jaldevo.lib.base.update;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析版本更新 XML：
 * &lt;version_info&gt;&lt;VersionCode&gt;2&lt;/VersionCode&gt;&lt;VersionName&gt;1.0.1&lt;/VersionName&gt;
 * &lt;VersionDescription&gt;…&lt;/VersionDescription&gt;&lt;VersionURL&gt;…&lt;/VersionURL&gt;&lt;/version_info&gt;
 * 返回 子节点名 → 文本 的 HashMap。
 */
public class ParseXmlService {

    public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(inStream);
        Element root = document.getDocumentElement();
        NodeList childNodes = root.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node childNode = childNodes.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = (Element) childNode;
                hashMap.put(childElement.getNodeName(), childElement.getTextContent().trim());
            }
        }
        return hashMap;
    }
}
