/* Stand-in for ksoap2's MarshalDate: java.util.Date as xsd:dateTime (UTC, e.g. 2026-12-16T07:00:00.000Z). */
package org.ksoap2.serialization;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Reads and writes dates in one fixed pattern that needs milliseconds, unlike ksoap2's IsoDate
 * parsing, where the fraction is optional.
 */
public class MarshalDate implements Marshal {

	private static SimpleDateFormat format() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected)
			throws IOException, XmlPullParserException {
		try {
			return format().parse(parser.nextText());
		} catch (ParseException e) {
			throw new IOException(e);
		}
	}

	public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
		writer.text(format().format((Date) instance));
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(envelope.xsd, "dateTime", Date.class, this);
	}
}
