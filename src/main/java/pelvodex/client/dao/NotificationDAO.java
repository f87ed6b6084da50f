/*
 * Reads and updates a user's notifications through the remote SOAP service. Each method builds its
 * own request named after an operation and puts the key built by Encriptacio from the user name
 * and password in arg0. It adds any further positional arguments and sends the request
 * synchronously with HttpTransportSE to Config.URL. getUserNotifications turns the reply into
 * WS_Notification objects with Util.parseBusinessObject, while the other two read a single
 * primitive value. Exceptions are caught and mapped to an empty list, -1 or an empty string.
 */
package pelvodex.client.dao;

import com.lanlero.android.config.Config;
import com.lanlero.android.utils.Encriptacio;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_Notification;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NotificationDAO {

	/**
	 * Used both as the request element name and as the action argument of call.
	 */
	private static final String METHOD_NAME_GET_NOTIFICATION_SET_READED = "markAsReaded";
	private static final String METHOD_NAME_GET_USER_NOTIFICATIONS = "getPendingNotifications";
	private static final String METHOD_NAME_CHECK_NOTIFICATIONS_AND_MESSAGES = "checkNotificationsAndMessages";

	private static final String SOAP_ACTION = "";	

	/**
	 * Returns pending notifications for the user. A reply with several elements arrives as a
	 * Vector and is converted element by element. A single element arrives as one SoapObject. A
	 * null reply produces an empty list.
	 */
	public static List<WS_Notification> getUserNotifications(String userName,String password){
		try{ 
			SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_GET_USER_NOTIFICATIONS);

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

			MarshalDate mda = new MarshalDate();
			mda.register(envelope);
			envelope.implicitTypes=true;

			androidHttpTransport.call(METHOD_NAME_GET_USER_NOTIFICATIONS, envelope); 
			Object response = null;     
			response = envelope.getResponse();

			List<WS_Notification> lst = new ArrayList<WS_Notification>();

			if (response != null) {
				if (response instanceof Vector<?>) {
					Vector<SoapObject> lstSoapObjects = (Vector<SoapObject>)response;
					for (int i = 0; i < lstSoapObjects.size(); i++) {

						WS_Notification message = new WS_Notification();

						SoapObject objectWithElem = lstSoapObjects.get(i);
						Util.parseBusinessObject(objectWithElem, message);

						lst.add(message);
					}
					// Returning here gives the same list as falling through to the final return.
					return lst;
				}else if (response instanceof SoapObject) {
					WS_Notification message = new WS_Notification(); 
					Util.parseBusinessObject((SoapObject)response, message);
					lst.add(message);
				}
			}
			return lst;
		}catch(Exception ex){
			ex.printStackTrace();
			return new ArrayList<WS_Notification>();
		}
	}
	
	/**
	 * Sends notificationId in arg1. Returns 1 once the call completes and the reply casts to
	 * SoapPrimitive; a null reply also passes that cast. Returns -1 on any exception, including a
	 * reply of another type.
	 */
	public static int setNotificationReaded(String userName,String password,int notificationId){
		try{ 
			SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_GET_NOTIFICATION_SET_READED);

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
			indata.setValue(notificationId);
			indata.setType(int.class);
			request.addProperty(indata);

			MarshalDate mda = new MarshalDate();
			mda.register(envelope);
			envelope.implicitTypes=true;

			androidHttpTransport.call(METHOD_NAME_GET_NOTIFICATION_SET_READED, envelope); 
			SoapPrimitive response = null;     
			response = (SoapPrimitive)envelope.getResponse();

			return 1;
		}catch(Exception ex){
			ex.printStackTrace();
			return -1;
		}
	} 
	
	/**
	 * Sends lastCheckNotificationTimeStamp in arg1 and returns the server's primitive reply as its
	 * text, without parsing it.
	 */
	public static String checkNotificationsAndMessages(String userName,String password,long lastCheckNotificationTimeStamp){
		try{ 
			SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_CHECK_NOTIFICATIONS_AND_MESSAGES);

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
			indata.setValue(lastCheckNotificationTimeStamp);
			indata.setType(int.class);
			request.addProperty(indata);

			MarshalDate mda = new MarshalDate();
			mda.register(envelope);
			envelope.implicitTypes=true;

			androidHttpTransport.call(METHOD_NAME_CHECK_NOTIFICATIONS_AND_MESSAGES, envelope); 
			SoapPrimitive response = null;     
			response = (SoapPrimitive)envelope.getResponse();

			// A null reply makes toString throw, so that case also falls into the catch and
			// returns an empty string, the same value as a network or fault error.
			return response.toString();
		}catch(Exception ex){
			ex.printStackTrace();
			return "";
		}
	}
}
