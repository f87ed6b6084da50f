/* Stand-in for ksoap2's SoapSerializationEnvelope: writes bodyOut as a SOAP 1.1 request (the
 * method element in the SoapObject's namespace, one unqualified child element per property) and
 * reads the answer: the method-response element's children become the response (none: null; one:
 * a SoapPrimitive for text or a SoapObject for an element with children, nested; several: a
 * Vector of them). A SOAP Fault raises SoapFault. */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * Never read here, so requests carry no xsi:type attributes; ksoap2 writes them unless
	 * implicitTypes is true.
	 */
	public boolean implicitTypes;
	private final Map<Class, Marshal> marshals = new HashMap<Class, Marshal>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * Namespace and name are ignored, and marshals serve only writing, found by the value's exact
	 * class. ksoap2 also uses them to read typed elements.
	 */
	public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
		marshals.put(clazz, marshal);
	}

	/** The answer's content as described above; a fault answer throws SoapFault. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject body = (SoapObject) bodyIn;
		if (body.getPropertyCount() == 0) {
			return null;
		}
		if (body.getPropertyCount() == 1) {
			return body.getProperty(0);
		}
		Vector<Object> all = new Vector<Object>();
		for (int i = 0; i < body.getPropertyCount(); i++) {
			all.add(body.getProperty(i));
		}
		return all;
	}

	public void write(OutputStream out) throws IOException {
		try {
			XmlSerializer xml = XmlPullParserFactory.newInstance().newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", null);
			xml.setPrefix("soapenv", ENV);
			xml.startTag(ENV, "Envelope");
			xml.startTag(ENV, "Body");
			SoapObject request = (SoapObject) bodyOut;
			xml.setPrefix("n0", request.getNamespace());
			xml.startTag(request.getNamespace(), request.getName());
			for (PropertyInfo info : request.properties) {
				xml.startTag("", info.name);
				Object value = info.value;
				Marshal marshal = value == null ? null : marshals.get(value.getClass());
				if (marshal != null) {
					marshal.writeInstance(xml, value);
				} else if (value != null) {
					xml.text(value.toString());
				}
				xml.endTag("", info.name);
			}
			xml.endTag(request.getNamespace(), request.getName());
			xml.endTag(ENV, "Body");
			xml.endTag(ENV, "Envelope");
			xml.endDocument();
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		}
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		bodyIn = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			// Every depth-3 element, Header entries too, is taken as the answer, and the last one
			// wins; ksoap2 reads Header and Body apart.
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getDepth() == 3) {
				Object element = readElement(parser);
				if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
					SoapObject fault = (SoapObject) element;
					bodyIn = new SoapFault(String.valueOf(fault.getProperty("faultcode")),
							String.valueOf(fault.getProperty("faultstring")));
				} else {
					bodyIn = element;
				}
			}
		}
	}

	/** Reads the element the parser stands on, up to its end tag. */
	private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String child = parser.getName();
				object.addProperty(child, readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return object != null ? object : new SoapPrimitive(namespace, name, text.toString());
	}
}
