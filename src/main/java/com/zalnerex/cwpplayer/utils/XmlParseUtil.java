package com.zalnerex.cwpplayer.utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the proxy-settings app's shared preferences file
 * ({@code <map><string name="player">1</string></map>}).
 */
public class XmlParseUtil {

    private static final String PLAYER_KEY = "player";

    /**
     * The value stored under "player" ("1" turns every player control on), null when there is
     * none.
     */
    public static String getPlayerDate(InputStream inputStream) throws Exception {
        NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream)
                .getDocumentElement().getChildNodes();
        for (int i = 0; i < entries.getLength(); i++) {
            if (entries.item(i) instanceof Element) {
                Element entry = (Element) entries.item(i);
                if (PLAYER_KEY.equals(entry.getAttribute("name"))) {
                    // <string> holds its value as text, <int>/<boolean> in the value attribute.
                    return entry.hasAttribute("value") ? entry.getAttribute("value") : entry.getTextContent();
                }
            }
        }
        return null;
    }
}
