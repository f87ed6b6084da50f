/*
 * Reads conversations and messages from the remote SOAP service and sends new messages to it.
 * Every method follows one sequence: build a request named after the operation, add positional
 * parameters arg0..argN with the key from Encriptacio in arg0, then send it synchronously with a
 * fresh HttpTransportSE. List readers then turn each reply element into a value object through
 * Util.parseBusinessObject. List readers return an empty list on any exception, and sendMessage
 * returns -1. Nothing is shared between calls apart from the constant operation names.
 */
package pelvodex.client.dao;

import com.lanlero.android.config.Config;
import com.lanlero.android.utils.Encriptacio;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_Conversation;
import pelvodex.client.vo.WS_Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MessageDAO {

	/**
	 * Each name is both the request element name and the action argument passed to call, so it
	 * must match the server operation exactly.
	 */
	private static final String METHOD_NAME_GET_CONVERSES = "getConverses";
	private static final String METHOD_NAME_GET_MESSAGES_BY_CONVERSATION_ID = "getMessagesByConverseId";
	private static final String METHOD_NAME_SEND_MESSAGE = "sendMessage";
	private static final String METHOD_NAME_UPDATE_MESSAGE = "updateMessages";

	private static final String SOAP_ACTION = "";	
	
	/**
	 * Returns the user's conversations as WS_Conversation objects in the order the reply lists
	 * them. A null reply gives an empty list.
	 */
	public static List<WS_Conversation> getLastMessages(String userName,String password){
		try{ 
			SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_GET_CONVERSES);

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

			androidHttpTransport.call(METHOD_NAME_GET_CONVERSES, envelope); 
			Object response = null;     
			response = envelope.getResponse();

			// getResponse yields a Vector when the body holds several elements and a single
			// SoapObject when it holds one. Both shapes are therefore handled. For example, three
			// conversation elements give a three-item list and one element gives a one-item list.
			List<WS_Conversation> lst = new ArrayList<WS_Conversation>();

			if (response != null) {
				if (response instanceof Vector<?>) {
					// The cast is unchecked. An element that is not a SoapObject throws
					// ClassCastException when it is read below, and the catch turns that into an
					// empty list.
					Vector<SoapObject> lstSoapObjects = (Vector<SoapObject>)response;
					for (int i = 0; i < lstSoapObjects.size(); i++) {

						WS_Conversation conversation = new WS_Conversation();

						SoapObject objectWithElem = lstSoapObjects.get(i);
						// A new instance per element keeps the entries independent.
						// parseBusinessObject fills the fields of the instance from the element.
						Util.parseBusinessObject(objectWithElem, conversation);

						lst.add(conversation);
					}
				}else if (response instanceof SoapObject) {
					WS_Conversation conversation = new WS_Conversation(); 
					Util.parseBusinessObject((SoapObject)response, conversation);
					lst.add(conversation);
				}
			}
			return lst;
		}catch(Exception ex){
			ex.printStackTrace();
			return new ArrayList<WS_Conversation>();
		}
	}
	
	/**
	 * Sends conversationId as an Integer in arg1. It parses the reply the same way as
	 * getLastMessages, then reverses the list before returning it.
	 */
	public static List<WS_Message> getMessagesByConversationId(String userName,String password,int conversationId){
		try{ 
			SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_GET_MESSAGES_BY_CONVERSATION_ID);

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
			indata.setValue(conversationId);
			indata.setType(Integer.class);
			request.addProperty(indata);


			MarshalDate mda = new MarshalDate();
			mda.register(envelope);
			envelope.implicitTypes=true;

			androidHttpTransport.call(METHOD_NAME_GET_MESSAGES_BY_CONVERSATION_ID, envelope); 
			Object response = null;     
			response = envelope.getResponse();

			List<WS_Message> lst = new ArrayList<WS_Message>();

			if (response != null) {
				if (response instanceof Vector<?>) {
					Vector<SoapObject> lstSoapObjects = (Vector<SoapObject>)response;
					for (int i = 0; i < lstSoapObjects.size(); i++) {

						WS_Message message = new WS_Message();

						SoapObject objectWithElem = lstSoapObjects.get(i);
						Util.parseBusinessObject(objectWithElem, message);

						lst.add(message);
					}
				}else if (response instanceof SoapObject) {
					WS_Message message = new WS_Message(); 
					Util.parseBusinessObject((SoapObject)response, message);
					lst.add(message);
				}
			}
			// Reverses the order the server sent: a reply of a, b, c is returned as c, b, a.
			// updateMessages applies the same step, so both methods return messages in the same
			// order.
			Collections.reverse(lst);
			return lst;
		}catch(Exception ex){
			ex.printStackTrace();
			return new ArrayList<WS_Message>();
		}
	}
	
	/**
	 * Sends receiverId in arg1 and the message text in arg2. The reply content is not examined, so
	 * 0 only means the exchange completed without an exception.
	 */
	public static int sendMessage(String userName,String password,int receiverId,String message){
		try{ 
			SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_SEND_MESSAGE);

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
			indata.setValue(receiverId);
			indata.setType(int.class);
			request.addProperty(indata);

			indata = new PropertyInfo();
			indata.setName("arg2");  
			indata.setValue(message);
			indata.setType(String.class);
			request.addProperty(indata);

			MarshalDate mda = new MarshalDate();
			mda.register(envelope);
			envelope.implicitTypes=true;

			androidHttpTransport.call(METHOD_NAME_SEND_MESSAGE, envelope); 
			Object response = null;     
			response = envelope.getResponse();
		}catch(Exception ex){
			ex.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	/**
	 * Sends the conversation id as an Integer and lastMessage as a Date. The returned messages are
	 * built and reversed exactly as in getMessagesByConversationId.
	 */
	public static List<WS_Message> updateMessages(String userName,String password,int conversationId,Date lastMessage){
		try{ 
			SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_UPDATE_MESSAGE);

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
			indata.setValue(conversationId);
			indata.setType(Integer.class);
			request.addProperty(indata);

			indata = new PropertyInfo();
			indata.setName("arg2");  
			indata.setValue(lastMessage);
			indata.setType(Date.class);
			request.addProperty(indata);


			// This registration matters here because arg2 is a Date. Without the marshaller the
			// envelope cannot write that value, and the resulting exception makes the method
			// return an empty list.
			MarshalDate mda = new MarshalDate();
			mda.register(envelope);
			envelope.implicitTypes=true;

			androidHttpTransport.call(METHOD_NAME_UPDATE_MESSAGE, envelope); 
			Object response = null;     
			response = envelope.getResponse();

			List<WS_Message> lst = new ArrayList<WS_Message>();

			if (response != null) {
				if (response instanceof Vector<?>) {
					Vector<SoapObject> lstSoapObjects = (Vector<SoapObject>)response;
					for (int i = 0; i < lstSoapObjects.size(); i++) {

						WS_Message message = new WS_Message();

						SoapObject objectWithElem = lstSoapObjects.get(i);
						Util.parseBusinessObject(objectWithElem, message);

						lst.add(message);
					}
				}else if (response instanceof SoapObject) {
					WS_Message message = new WS_Message(); 
					Util.parseBusinessObject((SoapObject)response, message);
					lst.add(message);
				}
			}
			// Same reversal as in getMessagesByConversationId. The first element received ends up
			// last.
			Collections.reverse(lst);
			return lst;
		}catch(Exception ex){
			ex.printStackTrace();
			return new ArrayList<WS_Message>();
		}
	}
	
}
