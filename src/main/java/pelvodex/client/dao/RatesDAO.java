/*
 * Exchanges route ratings with the remote SOAP service. getPendingRates fetches WS_Route objects,
 * checkRates reads a single integer, and setRates sends ratings back packed into two strings split
 * by getIsPassanger. Each call is independent, with a new request and transport every time and the
 * key from Encriptacio always in arg0. Failures are caught and mapped to an empty list, 0 or -1,
 * depending on the method.
 */
package pelvodex.client.dao;

import com.lanlero.android.config.Config;
import com.lanlero.android.utils.Encriptacio;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_Route;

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

public class RatesDAO {
	
	/**
	 * Each operation name doubles as the request element name and as the action argument passed to
	 * call.
	 */
	private static final String METHOD_GET_PENDING_RATES = "getPendingRates";
	private static final String METHOD_CHECK_RATES = "checkRates";
	private static final String METHOD_SET_RATES = "setRates";
	private static final String SOAP_ACTION = "";	

	/**
	 * Handles the reply like the other list readers: a Vector for several elements, one SoapObject
	 * for a single element, and an empty list for a null reply or any exception.
	 */
	public static List<WS_Route> getPendingRates(String userName,String password){
		try{ 
			SoapObject request = new SoapObject("http://feseditservice/", METHOD_GET_PENDING_RATES);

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

			androidHttpTransport.call(METHOD_GET_PENDING_RATES, envelope); 
			Object response = null;     
			response = envelope.getResponse();

			List<WS_Route> lst = new ArrayList<WS_Route>();

			if (response != null) {
				if (response instanceof Vector<?>) {
					Vector<SoapObject> lstSoapObjects = (Vector<SoapObject>)response;
					for (int i = 0; i < lstSoapObjects.size(); i++) {

						WS_Route message = new WS_Route();

						SoapObject objectWithElem = lstSoapObjects.get(i);
						Util.parseBusinessObject(objectWithElem, message);

						lst.add(message);
					}
					// Returning here gives the same list as reaching the final return.
					return lst;
				}else if (response instanceof SoapObject) {
					WS_Route message = new WS_Route(); 
					Util.parseBusinessObject((SoapObject)response, message);
					lst.add(message);
				}
			}
			return lst;
		}catch(Exception ex){
			ex.printStackTrace();
			return new ArrayList<WS_Route>();
		}
	}
	
	/**
	 * Parses the primitive reply as an int. Any failure returns 0, including a null reply, a reply
	 * that is not a SoapPrimitive, or text that is not a number.
	 */
	public static int checkRates(String userName,String password){
		try{ 
			SoapObject request = new SoapObject("http://feseditservice/", METHOD_CHECK_RATES);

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

			androidHttpTransport.call(METHOD_CHECK_RATES, envelope); 
			SoapPrimitive response = null;     
			response = (SoapPrimitive)envelope.getResponse();
			return Integer.parseInt(response.toString());
		}catch(Exception ex){
			ex.printStackTrace();
			return 0;
		}
	} 
	
	/**
	 * Returns the server's integer reply, or -1 on any exception. This includes a null lst or a
	 * route whose getUser() is null, because the loop below dereferences both.
	 */
	public static int setRates(String userName,String password,List<WS_Route> lst){
		try{ 
			SoapObject request = new SoapObject("http://feseditservice/", METHOD_SET_RATES);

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

			// Routes with getIsPassanger()==0 go to arg1 and all others to arg2, each appended in
			// list order as "$" + valorationId + "#" + rate. For example, routes (id 5, flag 0,
			// rate 4), (id 7, flag 1, rate 3) and (id 9, flag 0, rate 5) give "$5#4$9#5" and
			// "$7#3". An empty list sends two empty strings.
			String valorations0 = "";
			String valorations1 = "";
			for(int i=0;i<lst.size();i++){
				if(lst.get(i).getIsPassanger()==0){
					valorations0+="$" + lst.get(i).getValorationId();
					valorations0+="#" + lst.get(i).getUser().getRate();
				}else{
					valorations1+="$" + lst.get(i).getValorationId();
					valorations1+="#" + lst.get(i).getUser().getRate();
				}
			}
			
			indata = new PropertyInfo();
			indata.setName("arg1");  
			indata.setValue(valorations0);
			indata.setType(String.class);
			request.addProperty(indata);
			
			indata = new PropertyInfo();
			indata.setName("arg2");  
			indata.setValue(valorations1);
			indata.setType(String.class);
			request.addProperty(indata);

			MarshalDate mda = new MarshalDate();
			mda.register(envelope);
			envelope.implicitTypes=true;

			androidHttpTransport.call(METHOD_SET_RATES, envelope); 
			SoapPrimitive response = null;     
			response = (SoapPrimitive)envelope.getResponse();
			// Integer.parseInt throws NumberFormatException on non-numeric text, and the catch
			// turns that into -1. This means a failed parse looks the same to callers as a failed
			// call.
			return Integer.parseInt(response.toString());
		}catch(Exception ex){
			ex.printStackTrace();
			return -1;
		}
	} 

}
