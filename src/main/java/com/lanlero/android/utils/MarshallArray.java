/*
 * Serializes WS_Route arrays for ksoap2: register maps the xsd type name WS_Route[] to
 * WS_Route[].class with this marshal, writeInstance emits one element per route, and readInstance
 * returns the element's text as a String.
 */
package com.lanlero.android.utils;

import pelvodex.client.vo.WS_Route;

import java.io.IOException;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MarshallArray implements Marshal {

	@Override
	public Object readInstance(XmlPullParser parser, String namespace, String name,
			PropertyInfo expected) throws IOException, XmlPullParserException {
		return parser.nextText();
	}
 
	@Override
	public void register(SoapSerializationEnvelope cm) {
		// Must run on the envelope before a request is built, so WS_Route[] values go through this
		// class.
		cm.addMapping(cm.xsd, "WS_Route[]", WS_Route[].class, this);
	}
 
	// Writes each route as its own WS_Route element holding its string form
	@Override
	public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
		WS_Route[] myArray = (WS_Route[]) obj;
		for (int k = 0; k < myArray.length; k++)
		{
			writer.startTag("", "WS_Route");
			// A null array entry throws NullPointerException here.
			writer.text(myArray[k].toString());
			writer.endTag("", "WS_Route");
		}
	}
	
	
}
