/*
 * Registers and unregisters a device with the remote SOAP service on behalf of a user. Both static
 * methods build a request named after the operation and add three positional string parameters:
 * the key from Encriptacio, the device id and the registration id. They send it synchronously
 * through a new HttpTransportSE built from Config.URL and Config.TIMEOUT. They return 0 when the
 * exchange finishes without an exception and -1 otherwise. No state is kept between calls, so they
 * can be made in any order.
 */
package pelvodex.client.dao;

import com.lanlero.android.config.Config;
import com.lanlero.android.utils.Encriptacio;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DeviceRegistrationDAO {

	/**
	 * Each operation name is used twice: as the element name of the request body and as the action
	 * argument given to HttpTransportSE.call, so changing one string changes both.
	 */
	private static final String METHOD_NAME_REGISTER_USER_DEVICE = "registerUserDevice";
	private static final String METHOD_NAME_UNREGISTER_USER_DEVICE = "unregisterUserDevice";

	private static final String SOAP_ACTION = "";
	
	/**
	 * Blocking network call. The reply is read through getResponse but its content is not
	 * examined, so 0 only means that sending, receiving and reading finished without an exception
	 * being thrown.
	 */
	public static int sendRegistrationId(String userName,String password,String deviceId,String registrationId){
		try{ 
			SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_REGISTER_USER_DEVICE);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			// With XSD encoding and implicitTypes set further down, parameters are written without
			// explicit type attributes and are matched only by their argN names.
			envelope.encodingStyle = SoapSerializationEnvelope.XSD;
			envelope.bodyOut = request;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL, Config.TIMEOUT);

			//Envio de parametros 
			PropertyInfo indata = new PropertyInfo();
			// Parameters are matched by their position names arg0..arg2. arg0 carries the value
			// Encriptacio.getLanleroKey builds from the user name and the stored password digest.
			indata.setName("arg0");  
			indata.setValue(Encriptacio.getLanleroKey(userName, password));
			indata.setType(String.class);
			request.addProperty(indata);

			indata = new PropertyInfo();
			indata.setName("arg1");  
			indata.setValue(deviceId);
			indata.setType(String.class);
			request.addProperty(indata);

			indata = new PropertyInfo();
			indata.setName("arg2");  
			indata.setValue(registrationId);
			indata.setType(String.class);
			request.addProperty(indata);


			// Registering MarshalDate lets the envelope serialize java.util.Date values. It must
			// be done before call, which is when the body is written.
			MarshalDate mda = new MarshalDate();
			mda.register(envelope);
			envelope.implicitTypes=true;

			androidHttpTransport.call(METHOD_NAME_REGISTER_USER_DEVICE, envelope); 
			Object response = null;     
			response = envelope.getResponse();
		}catch(Exception ex){
			ex.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	/**
	 * Uses the same envelope setup and argument positions as sendRegistrationId but invokes the
	 * unregister operation. It returns 0 on a completed exchange and -1 when any step throws.
	 */
	public static int sendUnregistrationId(String userName,String password,String deviceId,String registrationId){
		try{ 
			SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_UNREGISTER_USER_DEVICE);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.encodingStyle = SoapSerializationEnvelope.XSD;
			envelope.bodyOut = request;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL, Config.TIMEOUT);

			//Envio de parametros 
			PropertyInfo indata = new PropertyInfo();
			indata.setName("arg0");  
			indata.setValue(Encriptacio.getLanleroKey(userName, password));
			indata.setType(String.class);
			request.addProperty(indata);

			indata = new PropertyInfo();
			indata.setName("arg1");  
			indata.setValue(deviceId);
			indata.setType(String.class);
			request.addProperty(indata);

			indata = new PropertyInfo();
			indata.setName("arg2");  
			indata.setValue(registrationId);
			indata.setType(String.class);
			request.addProperty(indata);


			MarshalDate mda = new MarshalDate();
			mda.register(envelope);
			envelope.implicitTypes=true;

			// A SOAP fault sent by the server is raised as an exception when the reply is read, so
			// it also ends in -1.
			androidHttpTransport.call(METHOD_NAME_UNREGISTER_USER_DEVICE, envelope); 
			Object response = null;     
			response = envelope.getResponse();
		}catch(Exception ex){
			ex.printStackTrace();
			return -1;
		}
		return 0;
	}
}
