/* Stand-in for the ksoap2-android client library (not served by Maven Central): the members the
 * app calls. SOAP 1.1 envelope: what goes out (bodyOut) and what came back (bodyIn). */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Object bodyOut;
	public Object bodyIn;
	public String encodingStyle;
	public String xsd = XSD;

	/**
	 * The version is ignored, so xsd is always the 2001 schema; ksoap2 uses the 1999 schema for
	 * VER10.
	 */
	public SoapEnvelope(int version) {
	}
}
