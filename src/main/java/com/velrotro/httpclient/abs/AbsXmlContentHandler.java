/*
 * Base XML content handler that, in its constructor, builds an XmlHelper bound to itself.
 * setContent hands text to that helper, parser is an empty callback for subclasses to override,
 * and unZip inflates data only when asked.
 */
package com.velrotro.httpclient.abs;

import com.velrotro.httpclient.XmlContentHandler;
import com.velrotro.httpclient.exception.ParseError;
import com.velrotro.httpclient.utils.DeflateUtils;
import com.velrotro.httpclient.utils.XmlHelper;

import org.xml.sax.Attributes;

public abstract class AbsXmlContentHandler implements XmlContentHandler{

	protected XmlHelper xmlHelper;

	public AbsXmlContentHandler() {
		this.xmlHelper = new XmlHelper(this);
	}

	@Override
	public void parser(String uri, Attributes attributes) {

	}

	@Override
	public void setContent(String content) throws ParseError {
		xmlHelper.setContent(content);
	}


	@Override
	public String unZip(String data, boolean isUnZip) {
		// With isUnZip false the input is returned as is; with true it goes through DeflateUtils.
		return isUnZip? DeflateUtils.unCompressToString(data):data;
	}

}
