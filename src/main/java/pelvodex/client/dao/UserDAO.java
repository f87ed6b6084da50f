/*
 * Two blocking SOAP calls to the same Config.URL endpoint: one looks up a user by e-mail and
 * password and maps the reply into a WS_User, and the other fetches an integer count for a user
 * id. Each call builds its own envelope and transport, so nothing is shared between them. Errors
 * are caught and reported through the return value: null for the lookup and -1 for the count.
 */
package pelvodex.client.dao;

import com.lanlero.android.config.Config;
import com.lanlero.android.utils.Encriptacio;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_User;

import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UserDAO {
	private static final String SOAP_ACTION = "";

	// METHODS
	private static final String METHOD_NAME_GET_USER = "getUser";
	private static final String METHOD_NAME_GET_NUMBER_OF_BYTES = "getNumberOfBytes";

	/**
	 * Returns null only when an exception occurs. An empty result, a null reply or a reply of an
	 * unexpected type each give an empty WS_User, so callers must inspect its fields to tell a
	 * failed lookup from a found user.
	 */
	public static WS_User login(String userMail, String userPassword) {
		WS_User result;
		// Create our SOAP request
		try {
			SoapObject request2 = new SoapObject("http://feseditservice/",
					METHOD_NAME_GET_USER);

			SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope2.encodingStyle = SoapSerializationEnvelope.XSD;
			envelope2.bodyOut = request2;

			// Prepare the transport object
			HttpTransportSE androidHttpTranport2 = new HttpTransportSE(
					Config.URL, Config.TIMEOUT);

			PropertyInfo email = new PropertyInfo();
			email.setName("arg0");
			email.setValue(userMail);
			email.setType(String.class);
			request2.addProperty(email);

			PropertyInfo password = new PropertyInfo();
			password.setName("arg1");
			// The password is passed through Encriptacio.getEncriptedPassword, and the request
			// carries the result rather than the raw argument; an exception thrown there also ends
			// in the null result.
			password.setValue(Encriptacio.getEncriptedPassword(userPassword));
			password.setType(String.class);
			request2.addProperty(password);

			// Register date marshalling
			MarshalDate md = new MarshalDate();
			md.register(envelope2);
			// Don't write explicit types into the request
			envelope2.implicitTypes = true;

			// Send the request to the server
			androidHttpTranport2.call(METHOD_NAME_GET_USER, envelope2);
			// Get the response
			Object response = envelope2.getResponse();
			if (response != null) {
				if (response instanceof Vector<?>) {
					Vector<SoapObject> userResult = (Vector<SoapObject>) response;
					// When several users come back, only the first is mapped and the rest are
					// ignored.
					if (userResult.size() > 0) {
						result = new WS_User();
						SoapObject soapUser = userResult.get(0);
						Util.parseBusinessObject(soapUser, result);
					} else {
						result = new WS_User();
					}
				} else if (response instanceof SoapObject) {
					result = new WS_User();
					Util.parseBusinessObject((SoapObject) response, result);
				} else {
					result = new WS_User();
				}
			} else {
				result = new WS_User();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Returns the server's value when it is zero or more, 0 for a negative value, and -1 when the
	 * call or parsing fails. For example, a reply of 2048 returns 2048, a reply of -5 returns 0,
	 * and a null reply throws at toString and returns -1.
	 */
	public static int getNumberOfBytes(Integer user_id) {
		int result;
		// Create our SOAP request
		try {
			SoapObject request = new SoapObject("http://feseditservice/",
					METHOD_NAME_GET_NUMBER_OF_BYTES);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.encodingStyle = SoapSerializationEnvelope.XSD;
			envelope.bodyOut = request;

			// Prepare the transport object
			HttpTransportSE androidHttpTranport = new HttpTransportSE(
					Config.URL, Config.TIMEOUT);

			PropertyInfo userId = new PropertyInfo();
			userId.setName("arg0");
			userId.setValue(user_id);
			userId.setType(String.class);
			request.addProperty(userId);

			// Register date marshalling
			MarshalDate md = new MarshalDate();
			md.register(envelope);
			// Don't write explicit types into the request
			envelope.implicitTypes = true;

			// Send the request to the server
			androidHttpTranport.call(METHOD_NAME_GET_NUMBER_OF_BYTES, envelope);
			// Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			Integer valor = Integer.parseInt(response.toString());
			if (valor.intValue() >= 0) {
				result = valor.intValue();
			} else {
				result = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}

		return result;
	}
}
