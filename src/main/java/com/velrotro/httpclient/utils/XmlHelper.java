/*
 * Turns an XML string into calls on an XmlContentHandler. setContent first rewrites the text with
 * parse, which escapes '&', turns known HTML and img tags into escaped text and repairs mismatched
 * closing tags. It then feeds the result to a non-validating SAX parser with this object as the
 * handler. On each start tag the handler passes the qName and attributes to
 * XmlContentHandler.parser, and on each end tag the qName and the collected text. The value buffer
 * carries text from characters to endElement and is cleared at each start tag.
 */
package com.velrotro.httpclient.utils;

import android.text.TextUtils;

import com.velrotro.httpclient.XmlContentHandler;
import com.velrotro.httpclient.exception.ParseError;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHelper extends DefaultHandler {

    /**
     * IMG_KEY is kept out of HTML_KEY because img tags also get their src rewritten; HTML_KEY
     * holds only "</img", for closing tags.
     */
    public static final String IMG_KEY = "<img";
    /**
     * Prefixes are matched case-sensitively with startsWith. So "<p" also catches "<pre" or
     * "<param", while upper-case elements such as "<TeacherCorrect..." stay as markup.
     */
    public static final String[] HTML_KEY = new String[]{
            "<p", "</p", "<br", "<span", "</span",
            "<strong", "</strong", "</img", "<sup", "</sup",
            "<em", "</em", "<sub", "</sub",
            "<div", "</div", "<table", "<tbody", "<tr", "<td", "</td", "</tr", "</tbody", "</table",
            "<address", "</address"};
    /**
     * Entries pair by index with RIGHT_STRING, so both arrays must keep the same length and order.
     * They differ in the closing tag name, and the empty pg_flag entry also gains the text 0.
     */
    private static final String[] ERROR_STRING = new String[]{
            "<TeacherCorrectStudentHomeWorkContentCorrectContent remark='老师批评语'></StudentHomeWorkContentCorrectContent>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_fraction remark='得分'></TeacherCorrectStudentHomeWorkContent_student_an_submit_save>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_fraction remark='得分'>0</TeacherCorrectStudentHomeWorkContent_student_an_submit_save>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_fraction remark='得分'>2</TeacherCorrectStudentHomeWorkContent_student_an_submit_save>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_fraction remark='得分'>4</TeacherCorrectStudentHomeWorkContent_student_an_submit_save>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_fraction remark='得分'>6</TeacherCorrectStudentHomeWorkContent_student_an_submit_save>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_pg_flag remark='题目是否批改 1已批 0未批'></TeacherCorrectStudentHomeWorkContent_student_an_submit_save>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_pg_flag remark='题目是否批改 1已批 0未批'>1</TeacherCorrectStudentHomeWorkContent_student_an_submit_save>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_pg_flag remark='题目是否批改 1已批 0未批'>0</TeacherCorrectStudentHomeWorkContent_student_an_submit_save>"
    };
    private static final String[] RIGHT_STRING = new String[]{
            "<TeacherCorrectStudentHomeWorkContentCorrectContent remark='老师批评语'></TeacherCorrectStudentHomeWorkContentCorrectContent>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_fraction remark='得分'></TeacherCorrectStudentHomeWorkContent_student_an_fraction>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_fraction remark='得分'>0</TeacherCorrectStudentHomeWorkContent_student_an_fraction>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_fraction remark='得分'>2</TeacherCorrectStudentHomeWorkContent_student_an_fraction>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_fraction remark='得分'>4</TeacherCorrectStudentHomeWorkContent_student_an_fraction>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_fraction remark='得分'>6</TeacherCorrectStudentHomeWorkContent_student_an_fraction>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_pg_flag remark='题目是否批改 1已批 0未批'>0</TeacherCorrectStudentHomeWorkContent_student_an_pg_flag>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_pg_flag remark='题目是否批改 1已批 0未批'>1</TeacherCorrectStudentHomeWorkContent_student_an_pg_flag>",
            "<TeacherCorrectStudentHomeWorkContent_student_an_pg_flag remark='题目是否批改 1已批 0未批'>0</TeacherCorrectStudentHomeWorkContent_student_an_pg_flag>"
    };
    /**
     * Holds the text of the element currently open. characters fills it and startElement resets
     * it; endElement reads it without clearing it.
     */
    private StringBuffer value = new StringBuffer();
    private XmlContentHandler xmlContentHandler;

    public XmlHelper(XmlContentHandler xmlContentHandler) {
        this.xmlContentHandler = xmlContentHandler;
    }

    public void setContent(String xml) throws ParseError {
        String parseContent = parse(xml);
        if (TextUtils.isEmpty(parseContent)) {
            throw new ParseError("XmlHelper parse error");
        }
        InputStream inputStream = new ByteArrayInputStream(parseContent.getBytes());
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // With namespace handling off, elements are identified only by qName, which is what
        // startElement and endElement forward.
        parserFactory.setNamespaceAware(false);
        parserFactory.setValidating(false);
        // Any failure while creating the parser or parsing, including exceptions thrown from
        // XmlContentHandler callbacks, is rethrown as ParseError. The stream is closed either way.
        try {
            SAXParser parser = parserFactory.newSAXParser();
            parser.parse(inputStream, this);
        } catch (Exception e) {
            throw new ParseError(e.getLocalizedMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Escapes every '&' and turns listed HTML tags into &lt;...&gt; text, so they are read as
     * character data; "<br/>" becomes "&lt;br/&gt;".
     */
    private String parse(String content) {
        // 特定的xml数据处理, 在处理xml特殊符号的时候, 遇到img的需要把标签处理成 &lt;,&gt;
        Reader reader = new CharArrayReader(content.toCharArray());
        // buffer receives the rewritten output. temInfo holds the current candidate tag from '<'
        // to '>', so the tag can be cut back out of buffer and replaced.
        StringBuffer buffer = new StringBuffer();
        StringBuffer temInfo = new StringBuffer();
        try {
            try {
                // read() returns -1 at the end of input, and the cast turns that into 0xffff,
                // which ends the loop. A literal U+FFFF in the text would end it too.
                char ch = (char) reader.read();
                boolean isHtml = false;
                boolean isBracket = false;
                while (ch < 0xffff) {
                    switch (ch) {
                        case '&': {
                            buffer.append("&amp;");
                            break;
                        }
                        case '<': {
                            buffer.append(ch);
                            isHtml = true;
                            break;
                        }
                        case '>': {
                            buffer.append(ch);
                            isBracket = true;
                            break;
                        }
                        default: {
                            buffer.append(ch);
                            break;
                        }
                    }

                    if (isHtml) {
                        // temInfo escapes '&' exactly as buffer does, so its length equals the
                        // number of characters this tag added to buffer. The truncation below
                        // relies on that.
                        if (ch == '&') {
                            temInfo.append("&amp;");
                        } else {
                            temInfo.append(ch);
                        }
                    }

                    // A '>' with no open '<' leaves temInfo empty, so no key matches and only the
                    // flags are reset.
                    if (isBracket) {
                        /**
                         * 判断temInfo是不是包含以下前缀
                         */
                        String info = temInfo.toString();
                        int infoLen = info.length();
                        for (int i = 0; i < HTML_KEY.length; i++) {
                            if (info.startsWith(HTML_KEY[i])) {
                                // The tag just appended is cut off and written back with escaped
                                // brackets. For <span class="a">, infoLen is 16, and span
                                // class="a" is re-added between &lt; and &gt;.
                                buffer.setLength(buffer.length() - infoLen);
                                buffer.append("&lt;");
                                buffer.append(info, 1, info.length() - 1);
                                buffer.append("&gt;");
                                break;
                            }
                        }

                        /**
                         * 处理img标签
                         */
                        if (info.startsWith(IMG_KEY)) {
                            // An img tag is escaped the same way, but first its src value gets a
                            // base64 PNG data URI header and any |gif, |jpg or |png marker before
                            // the closing quote is dropped. For example, <img src="abc|jpg">
                            // becomes &lt;img src="data:image/png;base64,abc"&gt;.
                            buffer.setLength(buffer.length() - infoLen);
                            String subStr = info.replace("src=\"", "src=\"data:image/png;base64,");
                            buffer.append("&lt;");
                            if (subStr.indexOf("|gif\"") > 0) {
                                subStr = subStr.replace("|gif\"", "\"");
                            }
                            if (subStr.indexOf("|jpg\"") > 0) {
                                subStr = subStr.replace("|jpg\"", "\"");
                            }
                            if (subStr.indexOf("|png\"") > 0) {
                                subStr = subStr.replace("|png\"", "\"");
                            }
                            buffer.append(subStr, 1, subStr.length() - 1);
                            buffer.append("&gt;");
                        }

                        // Resetting temInfo and both flags after every '>' handles tags one at a
                        // time; text between tags never enters temInfo.
                        temInfo.setLength(0);
                        isHtml = false;
                        isBracket = false;
                    }

                    ch = (char) reader.read();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * 把闭合标签错误的数据替换为正确的数据
         */
        for (int i = 0; i < ERROR_STRING.length; i++) {
            // Replacement runs on the rewritten text, where these XML elements are still raw
            // markup. indexOf restarts from the beginning after each replacement, and a match at
            // offset 0 is left alone because the loop requires index > 0.
            int index = buffer.indexOf(ERROR_STRING[i]);
            while (index > 0) {
                buffer.replace(index, index + ERROR_STRING[i].length(), RIGHT_STRING[i]);
                index = buffer.indexOf(ERROR_STRING[i]);
            }
        }
        return buffer.toString();
    }

    /**
     * Any external entity the document declares resolves to an empty reader, so it expands to
     * nothing and nothing is read from systemId.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // 不加载外部实体
        return new InputSource(new StringReader(""));
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one text node in several chunks, so chunks are appended rather than
        // assigned.
        value.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Because value is cleared only at start tags, a parent's end tag gets the text since its
        // last child's start tag. For <a>x<b>y</b>z</a>, b reports "y" and a reports "yz".
        xmlContentHandler.parser(qName, value.toString());
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing here starts the text for the new element, so text that came before a child tag
        // is dropped from the parent's value.
        value.setLength(0);
        xmlContentHandler.parser(qName, attributes);
    }

}
