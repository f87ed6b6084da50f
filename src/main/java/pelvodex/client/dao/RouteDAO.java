/*
 * Client-side wrappers for remote SOAP operations on routes, petitions, invitations and
 * coincidences, with one static method per operation, each turning the reply into WS_Route or
 * WS_Coincidence lists, a boolean or an int code. Every method takes the same path: it builds a
 * SoapObject request named by one of the operation constants and wraps it in a VER10 serialization
 * envelope. It then adds positional parameters arg0, arg1 and onward, most often starting with the
 * key from Encriptacio.getLanleroKey, registers MarshalDate, sends the envelope through a new
 * HttpTransportSE built from Config.URL and Config.TIMEOUT, and reads getResponse. No mutable
 * state is shared, because each call creates its own request, envelope and transport, so the
 * methods need no call order. Failures never propagate; each is printed and mapped to null, false,
 * -1 or 0 depending on the method.
 */
package pelvodex.client.dao;

import com.lanlero.android.config.Config;
import com.lanlero.android.utils.Encriptacio;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_Coincidence;
import pelvodex.client.vo.WS_Route;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Only static methods and constants live here; nothing is instantiated or cached, so any method
 * can be called on its own without setup.
 */
public class RouteDAO{
				
	/**
	 * Each operation name serves twice, as the request element name and as the soapAction argument
	 * passed to HttpTransportSE.call, so a value here must match the remote operation exactly.
	 */
	private static final String METHOD_NAME_GET_USER_ROUTES = "getRoutes";
	private static final String METHOD_NAME_GET_USER_ROUTE_By_Id = "getUserRouteById";
	private static final String METHOD_NAME_COINCIDENCE_BY_ROUTES = "getCoincidenceByMyRouteIdAndOtherRouteId";
	private static final String METHOD_NAME_COINCIDENCE_BY_SEARCH = "getCoincidenceByMyRouteIdAndOtherRouteIdAnonimous";
	private static final String METHOD_NAME_HAS_ASSIGNED_ROUTES = "hasAssignedRoutes";
	private static final String METHOD_NAME_GET_ASSIGNED_ROUTES = "getAssignedRoutes";
	private static final String METHOD_NAME_CREATE_ROUTE_DRIVER = "createRouteDriver";
	private static final String METHOD_NAME_CREATE_ROUTE_PASSENGER = "createRoutePassenger";
	private static final String METHOD_NAME_SEARCH = "search";
	private static final String METHOD_NAME_DELETE_ROUTE = "deleteRoute";
	private static final String METHOD_NAME_UNASSIGN_DRIVER = "unassignDriver";
	private static final String METHOD_NAME_UNASSIGN_PASSANGER = "unassignPassenger";
	private static final String METHOD_NAME_REFUSE_PETITION = "refusePetition";
	private static final String METHOD_NAME_DO_PETITION = "doPetition";
	private static final String METHOD_NAME_CANCEL_PETITION = "cancelPetition";
	/**
	 * The constant name and the operation text differ here: getCandidateRoutes sends the
	 * searchByRouteId operation.
	 */
	private static final String METHOD_NAME_GET_CANDIDATE_ROUTES = "searchByRouteId";
	private static final String METHOD_NAME_GET_RETURN_CANDIDATE_ROUTES = "getReturnCandidateRoutes";
	/**
	 * getRoutesByNegociation is the method that sends this getNegotiationRoutes operation.
	 */
	private static final String METHOD_NAME_GET_ROUTES_NEGOTIATION = "getNegotiationRoutes";
	private static final String METHOD_NAME_ACCEPT_PETITION = "acceptPetition";
	private static final String METHOD_NAME_SEND_INVITATION = "sendInvitation";
	private static final String METHOD_NAME_HAS_NEGOTIATION_ROUTES = "hasNegotiationRoutes";

	private static final String SOAP_ACTION = "";
	
	/**
	 * Fetches the routes for id, authenticated by the key built from user and encriptedPass. It
	 * returns an empty list when the reply carries no data or only empty objects, and null when
	 * anything throws, so callers must treat null as failure and an empty list as no routes. The
	 * unchecked suppression covers the raw Vector cast used when several results come back.
	 */
	@SuppressWarnings("unchecked")
	public static List<WS_Route> getUserRoutes(String user, String encriptedPass,int id) {
		// Stays null unless the call and getResponse both succeed; only then is it replaced with a
		// list.
		List<WS_Route> routes = null;
	    try{
		    // Every method in this class uses the same namespace; the element name comes from the
		    // operation constant.
		    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_GET_USER_ROUTES);
		    	
		    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		        
		    // bodyOut keeps a reference to request, so properties added after this line still go
		    // out when call serializes the envelope.
		    soapEnvelope.bodyOut  = request;	    	
		    // A new transport per call; the call below blocks the calling thread until the reply
		    // arrives or Config.TIMEOUT expires.
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
		    
		    //Adding Parameters
		    PropertyInfo propInfo = new PropertyInfo();
		    // arg0 carries the key built from the credentials; every authenticated method here
		    // sends it first, and every later argument is numbered after it.
		    propInfo.setName("arg0");
		    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
		    propInfo.setType(String.class);
		    request.addProperty(propInfo);
		    
		    PropertyInfo propInfo1 = new PropertyInfo();
		    propInfo1.setName("arg1");
		    // id is autoboxed to Integer, which matches the Integer.class type set on the next
		    // line.
		    propInfo1.setValue(id); 
		    propInfo1.setType(Integer.class);
		    request.addProperty(propInfo1);
		    
		    // MarshalDate lets the envelope write and read java.util.Date values; it is registered
		    // on each new envelope because no envelope is reused between calls.
		    MarshalDate md = new MarshalDate();
            md.register(soapEnvelope);
            
            // With implicitTypes on, ksoap2 leaves out xsi:type attributes on outgoing values, so
            // the service receives bare element text.
            soapEnvelope.implicitTypes = true;
            
		    //Call Service
		    androidHttpTransport.call(METHOD_NAME_GET_USER_ROUTES, soapEnvelope); 
		    
		    // getResponse gives null when the body has no result, a Vector when several result
		    // elements come back, and the single object otherwise; a SOAP fault is thrown here
		    // instead and ends in the catch, giving null.
		    final Object response = soapEnvelope.getResponse(); 
	    	// Created before the null test so that a successful call with no data returns an empty
	    	// list rather than null.
	    	routes = new ArrayList<WS_Route>();
		    if(response != null){			
		    	if(response instanceof Vector){
		    		// Raw cast; each element is then cast to SoapObject, so a primitive element
		    		// throws ClassCastException and the whole method returns null.
		    		Vector<SoapObject> result = (Vector)response;
		    		for(int i=0;i<result.size();i++){
		    			WS_Route route = new WS_Route();
		    			 final SoapObject sd = (SoapObject) result.get(i);
		    			 // Elements without properties are skipped; for example, three elements
		    			 // where the second is empty give a two-route list.
		    			 if(sd.getPropertyCount()!=0){
		    				Util.parseBusinessObject(sd, route);
		    				routes.add(route);
		    			 }
		    		}
		    	}
		    	else if(response instanceof SoapObject){
		    		if(((SoapObject) response).getPropertyCount()!=0){
		    			WS_Route route = new WS_Route();
		    			Util.parseBusinessObject((SoapObject) response, route);
		    			routes.add(route); 
		    		}
		    	} 
		    }
		    		    
		    		    
	    }catch(Exception e){
	    	// Transport errors, timeouts, SOAP faults and parse errors all end here; routes
	    	// already collected are discarded and null is returned.
	    	e.printStackTrace();
	    	routes = null;
	    }
		return routes;
		}
	
	/**
	 * Fetches one route by id. It returns null both when the call fails and when the reply is
	 * empty or not a single SoapObject, so null does not separate an error from a route that was
	 * not found.
	 */
	public static  WS_Route getUserRouteById(String user, String encriptedPass,int id) {
		 WS_Route route = null;
	    try{
		    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_GET_USER_ROUTE_By_Id);
		    	
		    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		        
		    soapEnvelope.bodyOut  = request;	    	
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
		    
		    //Adding Parameters
		    PropertyInfo propInfo = new PropertyInfo();
		    propInfo.setName("arg0");
		    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
		    propInfo.setType(String.class);
		    request.addProperty(propInfo);
		    
		    PropertyInfo propInfo1 = new PropertyInfo();
		    propInfo1.setName("arg1");
		    propInfo1.setValue(id); 
		    propInfo1.setType(int.class);
		    request.addProperty(propInfo1);
		    
		    MarshalDate md = new MarshalDate();
            md.register(soapEnvelope);
            
            soapEnvelope.implicitTypes = true;
            
		    //Call Service
		    androidHttpTransport.call(METHOD_NAME_GET_USER_ROUTE_By_Id, soapEnvelope); 
		    
		    // A null reply skips both checks and leaves route null without raising anything.
		    final Object response = soapEnvelope.getResponse(); 
		    if(response != null){			
		    	// Only a lone SoapObject is accepted; a Vector reply falls through and the method
		    	// returns null.
		    	if(response instanceof SoapObject){
		    		if(((SoapObject) response).getPropertyCount()!=0){
		    			// The route is created only after the property check, so an empty object
		    			// leaves the result null.
		    			route = new WS_Route();
		    			Util.parseBusinessObject((SoapObject) response, route);
		    		}
		    	} 
		    }
		    		    
		    		    
	    }catch(Exception e){
	    	e.printStackTrace();
	    	route = null;
	    }
		return route;
		}
	
	/**
	 * Sends the route id plus the back flag and returns the routes the getNegotiationRoutes
	 * operation reports. The contract matches getUserRoutes: an empty list for no data, null for
	 * any failure.
	 */
	@SuppressWarnings("unchecked")
	public static List<WS_Route> getRoutesByNegociation(String user, String encriptedPass,int id,boolean back) {
		List<WS_Route> routes = null;
	    try{
		    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_GET_ROUTES_NEGOTIATION);
		    	
		    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		        
		    soapEnvelope.bodyOut  = request;	    	
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
		    
		    //Adding Parameters
		    PropertyInfo propInfo = new PropertyInfo();
		    propInfo.setName("arg0");
		    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
		    propInfo.setType(String.class);
		    request.addProperty(propInfo);
		    
		    PropertyInfo propInfo1 = new PropertyInfo();
		    propInfo1.setName("arg1");
		    propInfo1.setValue(id); 
		    propInfo1.setType(int.class);
		    request.addProperty(propInfo1);
		    
		    PropertyInfo propInfo2 = new PropertyInfo();
		    propInfo2.setName("arg2");
		    // back is autoboxed to Boolean and goes out as its boolean value under arg2.
		    propInfo2.setValue(back); 
		    propInfo2.setType(boolean.class);
		    request.addProperty(propInfo2);
		    
		    
		    MarshalDate md = new MarshalDate();
            md.register(soapEnvelope);
            
            soapEnvelope.implicitTypes = true;
            
		    //Call Service
		    androidHttpTransport.call(METHOD_NAME_GET_ROUTES_NEGOTIATION, soapEnvelope); 
		    
		    final Object response = soapEnvelope.getResponse(); 
	    	// Allocated only after getResponse returns, so a fault or timeout never yields a
	    	// half-built list.
	    	routes = new ArrayList<WS_Route>();
		    if(response != null){			
		    	if(response != null && response instanceof Vector){
		    		Vector<SoapObject> result = (Vector)response;
		    		for(int i=0;i<result.size();i++){
		    			WS_Route route = new WS_Route();
		    			 final SoapObject sd = (SoapObject) result.get(i);
		    			 // Empty elements are dropped; a Vector of four where all are empty
		    			 // returns an empty list, not null.
		    			 if(sd.getPropertyCount()!=0){
		    				Util.parseBusinessObject(sd, route);
		    				routes.add(route);
		    			 }
		    		}
		    	}
		    	else if(response instanceof SoapObject){
		    		if(((SoapObject) response).getPropertyCount()!=0){
		    			WS_Route route = new WS_Route();
		    			Util.parseBusinessObject((SoapObject) response, route);
		    			routes.add(route); 
		    		}
		    	} 
		    }
		    		    
		    		    
	    }catch(Exception e){
	    	// Any failure inside the loop, such as a non-SoapObject element, throws away
	    	// everything parsed so far and returns null.
	    	e.printStackTrace();
	    	routes = null;
	    }
		return routes;
	}
	

	/**
	 * Accepts a petition linking a passenger route and a driver route, and returns the service's
	 * integer reply parsed from text. When anything throws, it returns -1.
	 */
	public static int acceptPetition(String user, String encriptedPass,
			int routePassangerId, int routeDriverId , int backroute ,int userIdPassenger) {
		// The initial 0 is never returned, because either the parse assigns a value or the catch
		// sets -1.
		int value = 0;
		
		 try{
			    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_ACCEPT_PETITION);
			    	
			    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			        
			    soapEnvelope.bodyOut  = request;	    	
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
			    
			    //Adding Parameters
			    PropertyInfo propInfo = new PropertyInfo();
			    propInfo.setName("arg0");
			    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
			    propInfo.setType(String.class);
			    request.addProperty(propInfo);
			    
			    PropertyInfo propInfo1 = new PropertyInfo();
			    propInfo1.setName("arg1");
			    // Passenger route first as arg1, driver route second as arg2; refusePetition uses
			    // the opposite order for these two ids.
			    propInfo1.setValue(routePassangerId); 
			    propInfo1.setType(int.class);
			    request.addProperty(propInfo1);
			    
			    PropertyInfo propInfo2 = new PropertyInfo();
			    propInfo2.setName("arg2");
			    propInfo2.setValue(routeDriverId); 
			    propInfo2.setType(int.class);
			    request.addProperty(propInfo2);
			    
			    PropertyInfo propInfo3 = new PropertyInfo();
			    propInfo3.setName("arg3");
			    // backroute is sent as an int, unlike the boolean back flag of
			    // getRoutesByNegociation.
			    propInfo3.setValue(backroute); 
			    propInfo3.setType(int.class);
			    request.addProperty(propInfo3);
			    
			    PropertyInfo propInfo4 = new PropertyInfo();
			    propInfo4.setName("arg4");
			    // userIdPassenger is sent as its decimal text under a String type; for example, 42
			    // becomes "42".
			    propInfo4.setValue(String.valueOf(userIdPassenger)); 
			    propInfo4.setType(String.class);
			    request.addProperty(propInfo4);
			    
			    
			    MarshalDate md = new MarshalDate();
	            md.register(soapEnvelope);
	            
	            soapEnvelope.implicitTypes = true;
	            
			    //Call Service
			    androidHttpTransport.call(METHOD_NAME_ACCEPT_PETITION, soapEnvelope); 
			    
			    // The cast expects a simple-valued reply. A null reply makes toString throw, and a
			    // complex reply makes the cast throw; both end as -1.
			    final SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse(); 
			    // Integer.valueOf parses decimal text: "3" gives 3, while "3.0" or "" throws
			    // NumberFormatException and yields -1.
			    value = Integer.valueOf(response.toString());
		    }catch(Exception e){
		    	e.printStackTrace();
		    	value = -1;
		    }
				    
		return value;
	}
	
	

	/**
	 * Asks whether id has assigned routes. It returns true only when the reply text is exactly
	 * "true"; any other text, a null reply or any failure gives false, so false also covers
	 * errors.
	 */
	public static boolean hasAssignedRoutes(String user, String encriptedPass,int id) {
		boolean result = false;
	    try{
		    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_HAS_ASSIGNED_ROUTES);
		    	
		    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		        
		    soapEnvelope.bodyOut  = request;	    	
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
		    
		    //Adding Parameters
		    PropertyInfo propInfo = new PropertyInfo();
		    propInfo.setName("arg0");
		    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
		    propInfo.setType(String.class);
		    request.addProperty(propInfo);
		    
		    PropertyInfo propInfo1 = new PropertyInfo();
		    propInfo1.setName("arg1");
		    propInfo1.setValue(id); 
		    propInfo1.setType(int.class);
		    request.addProperty(propInfo1);
		    
		    MarshalDate md = new MarshalDate();
            md.register(soapEnvelope);
            
            soapEnvelope.implicitTypes = true;
            
		    //Call Service
		    androidHttpTransport.call(METHOD_NAME_HAS_ASSIGNED_ROUTES, soapEnvelope); 
		    
		    // A null reply passes this cast, then throws on toString and lands in the catch as
		    // false.
		    final SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse(); 
		    // String.equals is case-sensitive: "true" gives true, while "True" or "1" give false.
		    result = response.toString().equals("true") ? true : false;
		    		    
		    		    
	    }catch(Exception e){
	    	e.printStackTrace();
	    	result = false;
	    }
		return result;
	}
	
	/**
	 * Lists the assigned routes for id, with an empty list when the service returns nothing and
	 * null on failure. hasAssignedRoutes only reports whether any exist, and neither method
	 * requires the other to be called first.
	 */
	@SuppressWarnings("unchecked")
	public static List<WS_Route> getAssignedRoutes(String user, String encriptedPass,int id) {
		List<WS_Route> routes = null;
	    try{
		    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_GET_ASSIGNED_ROUTES);
		    	
		    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		        
		    soapEnvelope.bodyOut  = request;	    	
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
		    
		    //Adding Parameters
		    PropertyInfo propInfo = new PropertyInfo();
		    propInfo.setName("arg0");
		    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
		    propInfo.setType(String.class);
		    request.addProperty(propInfo);
		    
		    PropertyInfo propInfo1 = new PropertyInfo();
		    propInfo1.setName("arg1");
		    propInfo1.setValue(id); 
		    propInfo1.setType(int.class);
		    request.addProperty(propInfo1);
		    
		    MarshalDate md = new MarshalDate();
            md.register(soapEnvelope);
            
            soapEnvelope.implicitTypes = true;
            
		    //Call Service
		    androidHttpTransport.call(METHOD_NAME_GET_ASSIGNED_ROUTES, soapEnvelope); 
		    
		    final Object response = soapEnvelope.getResponse(); 
	    	// The list exists from here on, so a null reply still returns an empty list.
	    	routes = new ArrayList<WS_Route>();
		    if(response != null){			
		    	if(response != null && response instanceof Vector){
		    		Vector<SoapObject> result = (Vector)response;
		    		for(int i=0;i<result.size();i++){
		    			WS_Route route = new WS_Route();
		    			 final SoapObject sd = (SoapObject) result.get(i);
		    			 if(sd.getPropertyCount()!=0){
		    				// Each element gets its own WS_Route, so entries in the returned list
		    				// never share an instance.
		    				Util.parseBusinessObject(sd, route);
		    				routes.add(route);
		    			 }
		    		}
		    	}
		    	else if(response instanceof SoapObject){
		    		if(((SoapObject) response).getPropertyCount()!=0){
		    			WS_Route route = new WS_Route();
		    			Util.parseBusinessObject((SoapObject) response, route);
		    			routes.add(route); 
		    		}
		    	} 
		    }
		    		    
		    		    
	    }catch(Exception e){
	    	e.printStackTrace();
	    	routes = null;
	    }
		return routes;
		}
	
	/**
	 * Fetches WS_Coincidence records for one passenger route and one driver route. The result
	 * follows the route lists: empty when there are none, null on failure.
	 */
	@SuppressWarnings("unchecked")
	public static List<WS_Coincidence> getCoincidencesByRoutes(String user, String encriptedPass,int routePassangerId, int routeDriverId) {
		List<WS_Coincidence> coincidences = null;
	    try{
		    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_COINCIDENCE_BY_ROUTES);
		    	
		    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		    	    	
		    soapEnvelope.bodyOut  = request;	    	
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
		        
		    //Adding Parameters
		    PropertyInfo propInfo = new PropertyInfo();
		    propInfo.setName("arg0");
		    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
		    propInfo.setType(String.class);
		    request.addProperty(propInfo);
		        
		    PropertyInfo propInfo1 = new PropertyInfo();
		    propInfo1.setName("arg1");
		    // Both ids are plain ints, so swapping the arguments at a call site swaps them in the
		    // request without any error.
		    propInfo1.setValue(routePassangerId); 
		    propInfo1.setType(int.class);	    
		    request.addProperty(propInfo1);
		        
		    PropertyInfo propInfo2 = new PropertyInfo();
		    propInfo2.setName("arg2");
		    propInfo2.setValue(routeDriverId); 
		    propInfo2.setType(int.class);	    
		    request.addProperty(propInfo2);
		    
		    
		    MarshalDate md = new MarshalDate();
            md.register(soapEnvelope);
            soapEnvelope.implicitTypes = true;
		        
		    //Call Service
		    androidHttpTransport.call(METHOD_NAME_COINCIDENCE_BY_ROUTES, soapEnvelope); 
		        
		    final Object response = soapEnvelope.getResponse(); 
	    	// An empty list here means the call worked and matched nothing.
	    	coincidences = new ArrayList<WS_Coincidence>();
		    if(response != null){			
		    	if(response instanceof Vector){
		    		Vector<SoapObject> result = (Vector)response;
		    		for(int i=0;i<result.size();i++){
		    			WS_Coincidence coincidence = new WS_Coincidence();
		    			 final SoapObject sd = (SoapObject) result.get(i);
		    			 // Coincidences without properties are skipped, just as empty routes are
		    			 // skipped elsewhere.
		    			 if(sd.getPropertyCount()!=0){
		    				Util.parseBusinessObject(sd, coincidence);
		    				coincidences.add(coincidence);
		    			 }
		    		}
		    	}
		    	else if(response instanceof SoapObject){
		    		if(((SoapObject) response).getPropertyCount()!=0){
		    			WS_Coincidence coincidence = new WS_Coincidence();
		    			Util.parseBusinessObject((SoapObject) response, coincidence);
		    			coincidences.add(coincidence); 
		    		}
		    	} 
		    }
		    		        	            
		    		        	            
		}catch(Exception e){
		    e.printStackTrace();
		    // Null reports any failure, including a fault from the service, and never means no
		    // coincidences.
		    coincidences = null;
		}	    
		return coincidences;
	}
	
	/**
	 * Coincidence search without credentials. Unlike most methods here, it sends no key, only the
	 * coincidence id, the origin and destination names, towns and coordinates, three fixed values
	 * and the date. It returns an empty list for no data and null on failure.
	 */
	@SuppressWarnings("unchecked")
	public static List<WS_Coincidence> getCoincidencesBySearch(int IDcoincidencia,String nom_origen,String poblacio_origen,Double lat_origen,
	    	Double lon_origen,String nom_desti,String poblacio_desti,Double lat_desti,Double lon_desti,Date data) {
		List<WS_Coincidence> coincidences = null;
		try{
		    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_COINCIDENCE_BY_SEARCH);
			    	
			final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			    	    	
			soapEnvelope.bodyOut  = request;	    	
			HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);
			
			PropertyInfo propInfo = new PropertyInfo();
			propInfo.setName("arg0");
			propInfo.setValue(IDcoincidencia); 
			propInfo.setType(String.class);
			request.addProperty(propInfo);
			    
			PropertyInfo propInfo1 = new PropertyInfo();
			propInfo1.setName("arg1");
			propInfo1.setValue(nom_origen); 
			propInfo1.setType(int.class);	    
			request.addProperty(propInfo1);
			    
			PropertyInfo propInfo2 = new PropertyInfo();
			propInfo2.setName("arg2");
			propInfo2.setValue(poblacio_origen); 
			propInfo2.setType(String.class);	    
			request.addProperty(propInfo2);
			
			PropertyInfo propInfo3 = new PropertyInfo();
			propInfo3.setName("arg3");
			// Double.toString turns a coordinate into text, for example 41.5 into "41.5". The
			// coordinate objects must be non-null, because a null one throws here and the method
			// returns null.
			propInfo3.setValue(lat_origen.toString()); 
			propInfo3.setType(String.class);	    
			request.addProperty(propInfo3);
			
			PropertyInfo propInfo4 = new PropertyInfo();
			propInfo4.setName("arg4");
			propInfo4.setValue(lon_origen.toString()); 
			propInfo4.setType(String.class);	    
			request.addProperty(propInfo4);
			
			PropertyInfo propInfo5 = new PropertyInfo();
			propInfo5.setName("arg5");
			propInfo5.setValue(nom_desti); 
			propInfo5.setType(String.class);	    
			request.addProperty(propInfo5);
			
			PropertyInfo propInfo6 = new PropertyInfo();
			propInfo6.setName("arg6");
			propInfo6.setValue(poblacio_desti); 
			propInfo6.setType(String.class);	    
			request.addProperty(propInfo6);
			
			PropertyInfo propInfo7 = new PropertyInfo();
			propInfo7.setName("arg7");
			propInfo7.setValue(lat_desti.toString()); 
			propInfo7.setType(String.class);	    
			request.addProperty(propInfo7);
			
			PropertyInfo propInfo8 = new PropertyInfo();
			propInfo8.setName("arg8");
			propInfo8.setValue(lon_desti.toString()); 
			propInfo8.setType(String.class);	    
			request.addProperty(propInfo8);
			
			PropertyInfo propInfo9 = new PropertyInfo();
			propInfo9.setName("arg9");
			// arg9 to arg11 are constants, not derived from any argument, so every call sends the
			// same three values.
			propInfo9.setValue(""); 
			propInfo9.setType(String.class);	    
			request.addProperty(propInfo9);
			
			PropertyInfo propInfo10 = new PropertyInfo();
			propInfo10.setName("arg10");
			propInfo10.setValue(0); 
			propInfo10.setType(String.class);	    
			request.addProperty(propInfo10);
			
			PropertyInfo propInfo11 = new PropertyInfo();
			propInfo11.setName("arg11");
			propInfo11.setValue(0); 
			propInfo11.setType(String.class);	    
			request.addProperty(propInfo11);
			
			PropertyInfo propInfo12 = new PropertyInfo();
			propInfo12.setName("arg12");
			// data is written through the MarshalDate registered below; registration only has to
			// happen before call, which is when serialization takes place.
			propInfo12.setValue(data); 
			propInfo12.setType(Date.class);	    
			request.addProperty(propInfo12);
			
			    
			    
			MarshalDate md = new MarshalDate();
	        md.register(soapEnvelope);
	        soapEnvelope.implicitTypes = true;
			    
			//Call Service
			androidHttpTransport.call(METHOD_NAME_COINCIDENCE_BY_SEARCH, soapEnvelope); 
			    
			final Object response = soapEnvelope.getResponse(); 
	    	// Allocated only after a successful call, so empty means no matches and null means
	    	// failure.
	    	coincidences = new ArrayList<WS_Coincidence>();
			if(response != null){			
			    if(response instanceof Vector){
			    	Vector<SoapObject> result = (Vector)response;
			    	for(int i=0;i<result.size();i++){
			    		WS_Coincidence coincidence = new WS_Coincidence();
			    		final SoapObject sd = (SoapObject) result.get(i);
			    		if(sd.getPropertyCount()!=0){
			    			Util.parseBusinessObject(sd, coincidence);
			    			coincidences.add(coincidence);
			    		}
			    	}
			    }
			    else if(response instanceof SoapObject){
			    	if(((SoapObject) response).getPropertyCount()!=0){
			    		WS_Coincidence coincidence = new WS_Coincidence();
			    		Util.parseBusinessObject((SoapObject) response, coincidence);
			    		coincidences.add(coincidence); 
			    	}
			    } 
			}
		} catch(Exception e){
			// A null coordinate, a fault or a timeout all end here and return null.
			e.printStackTrace();
			coincidences = null;
		}	    
		        	            
		return coincidences;
	}
	
	
	
	/**
	 * Requests candidate routes for route id through the searchByRouteId operation, sending two
	 * fixed integers as arg2 and arg3. It returns an empty list for no data and null on failure.
	 */
	@SuppressWarnings("unchecked")
	public static List<WS_Route> getCandidateRoutes(String user, String encriptedPass,int id, boolean isdriver) {
		List<WS_Route> wsroutes = null;
		try{
		    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_GET_CANDIDATE_ROUTES);
		    	
		    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		        
		    soapEnvelope.bodyOut  = request;	    	
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);
		    
		    //Adding Parameters
		    PropertyInfo propInfo = new PropertyInfo();
		    propInfo.setName("arg0");
		    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
		    propInfo.setType(String.class);
		    request.addProperty(propInfo);
		    
		    PropertyInfo propInfo1 = new PropertyInfo();
		    propInfo1.setName("arg1");
		    propInfo1.setValue(id); 
		    propInfo1.setType(int.class);
		    request.addProperty(propInfo1);
		    
		    PropertyInfo propInfo2 = new PropertyInfo();
		    propInfo2.setName("arg2");
		    // 10000 and 550 go out unchanged on every call; getReturnCandidateRoutes sends the
		    // same pair, so changing one method alone makes the two requests differ.
		    propInfo2.setValue(10000); 
		    propInfo2.setType(int.class);
		    request.addProperty(propInfo2);
		    
		    PropertyInfo propInfo3 = new PropertyInfo();
		    propInfo3.setName("arg3");
		    propInfo3.setValue(550); 
		    propInfo3.setType(int.class);
		    request.addProperty(propInfo3);
		    
		    
		    MarshalDate md = new MarshalDate();
	        md.register(soapEnvelope);
	        soapEnvelope.implicitTypes = true;
		        
		    //Call Service
		    androidHttpTransport.call(METHOD_NAME_GET_CANDIDATE_ROUTES, soapEnvelope); 
		        	            
		    final Object response = soapEnvelope.getResponse(); 
		    // Created after the call returns, so a timeout leaves wsroutes null.
		    wsroutes = new ArrayList<WS_Route>();
		    if(response != null){			
		        if(response != null && response instanceof Vector){
		        	Vector<SoapObject> result = (Vector)response;
		        	for(int i=0;i<result.size();i++){
		        		WS_Route wsroute = new WS_Route();
		        		final SoapObject sd = (SoapObject) result.get(i);
		        		// Entries without properties are dropped, so the list can be shorter than
		        		// the reply.
		        		if(sd.getPropertyCount()!=0){
		        			Util.parseBusinessObject(sd, wsroute);
		        			wsroutes.add(wsroute);
		        		}
		        	}
		        }
		        else if(response instanceof SoapObject){
		        	if(((SoapObject) response).getPropertyCount()!=0){
		        		WS_Route wsroute = new WS_Route();
		        		Util.parseBusinessObject((SoapObject) response, wsroute);
		        		wsroutes.add(wsroute); 
		        	}
		        } 
		    }
		}catch(Exception e){
		    e.printStackTrace();
		    wsroutes = null;
		}
      return wsroutes;
	}
	
	/**
	 * Same request shape as getCandidateRoutes, including the fixed arg2 and arg3, but it calls
	 * the getReturnCandidateRoutes operation. It returns an empty list for no data and null on
	 * failure.
	 */
	@SuppressWarnings("unchecked")
	public static List<WS_Route> getReturnCandidateRoutes(String user, String encriptedPass,int id) {
		List<WS_Route> wsroutes = null;
		try{
		    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_GET_RETURN_CANDIDATE_ROUTES);
		    	
		    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		        
		    soapEnvelope.bodyOut  = request;	    	
		    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);
		    
		    //Adding Parameters
		    PropertyInfo propInfo = new PropertyInfo();
		    propInfo.setName("arg0");
		    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
		    propInfo.setType(String.class);
		    request.addProperty(propInfo);
		    
		    PropertyInfo propInfo1 = new PropertyInfo();
		    propInfo1.setName("arg1");
		    propInfo1.setValue(id); 
		    propInfo1.setType(int.class);
		    request.addProperty(propInfo1);
		    
		    PropertyInfo propInfo2 = new PropertyInfo();
		    propInfo2.setName("arg2");
		    propInfo2.setValue(10000); 
		    propInfo2.setType(int.class);
		    request.addProperty(propInfo2);
		    
		    PropertyInfo propInfo3 = new PropertyInfo();
		    propInfo3.setName("arg3");
		    propInfo3.setValue(550); 
		    propInfo3.setType(int.class);
		    request.addProperty(propInfo3);
		    
		    
		    MarshalDate md = new MarshalDate();
	        md.register(soapEnvelope);
	        soapEnvelope.implicitTypes = true;
		        
		    //Call Service
		    androidHttpTransport.call(METHOD_NAME_GET_RETURN_CANDIDATE_ROUTES, soapEnvelope); 
		        	            
		    // Same three-way reply handling as the other list methods: null reply, Vector of
		    // results or one unwrapped result.
		    final Object response = soapEnvelope.getResponse(); 
		    wsroutes = new ArrayList<WS_Route>();
		    if(response != null){			
		        if(response != null && response instanceof Vector){
		        	Vector<SoapObject> result = (Vector)response;
		        	for(int i=0;i<result.size();i++){
		        		WS_Route wsroute = new WS_Route();
		        		final SoapObject sd = (SoapObject) result.get(i);
		        		if(sd.getPropertyCount()!=0){
		        			Util.parseBusinessObject(sd, wsroute);
		        			wsroutes.add(wsroute);
		        		}
		        	}
		        }
		        else if(response instanceof SoapObject){
		        	if(((SoapObject) response).getPropertyCount()!=0){
		        		WS_Route wsroute = new WS_Route();
		        		Util.parseBusinessObject((SoapObject) response, wsroute);
		        		wsroutes.add(wsroute); 
		        	}
		        } 
		    }
		    		        
		}catch(Exception e){
			e.printStackTrace();
			// Results parsed before the failure are discarded.
			wsroutes = null;
		}
		return wsroutes;
	}
	
	/**
	 * Cancels a petition. The request order is key, routePassDriverId, routePasserId and then
	 * isDriver, which is not the order of this method's parameters, so match call-site arguments
	 * by name. It returns the parsed reply or -1 on any failure.
	 */
	public static int cancelPetition(String user, String encriptedPass,int routePassDriverId, boolean isDriver,
			int routePasserId,int userPasserId) {
		int value = 0;
		 try{
			 	SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_CANCEL_PETITION);
		    	
			    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			        
			    soapEnvelope.bodyOut  = request;	    	
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
		    
			    //Adding Parameters
			    PropertyInfo propInfo = new PropertyInfo();
			    propInfo.setName("arg0");
			    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
			    propInfo.setType(String.class);
			    request.addProperty(propInfo);
		    
			    PropertyInfo propInfo1 = new PropertyInfo();
			    propInfo1.setName("arg1");
			    propInfo1.setValue(routePassDriverId); 
			    propInfo1.setType(int.class);
			    request.addProperty(propInfo1);
			    
			    PropertyInfo propInfo2 = new PropertyInfo();
			    propInfo2.setName("arg2");
			    // routePasserId goes out before isDriver even though it is declared after it.
			    propInfo2.setValue(routePasserId); 
			    propInfo2.setType(int.class);
			    request.addProperty(propInfo2);
			    
			    PropertyInfo propInfo3 = new PropertyInfo();
			    propInfo3.setName("arg3");
			    propInfo3.setValue(isDriver); 
			    propInfo3.setType(boolean.class);
			    request.addProperty(propInfo3);
		    
			    MarshalDate md = new MarshalDate();
	            md.register(soapEnvelope);
	            
	            soapEnvelope.implicitTypes = true;
			    //Call Service
			    androidHttpTransport.call(METHOD_NAME_CANCEL_PETITION, soapEnvelope); 
			    
			    // A null or complex reply throws here or on toString and is reported as -1.
			    final SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse(); 
			    value = Integer.valueOf(response.toString());
		    }catch(Exception e){
		    	e.printStackTrace();
		    	value = -1;
		    }
				    
		return value;
	}
	
	
	/**
	 * Creates a petition from a passenger route toward a driver route. The driver route id and
	 * driver user id go out as decimal text, while the passenger route id and backRoute go as
	 * ints. It returns the parsed reply, or -1 on any failure.
	 */
	public static int doPetition(String user, String encriptedPass,int WS_Route_id_passatger, int WS_Route_id_conductor,int backRoute, int userIdDriver) {
		int value = 0;
		 try{
			    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_DO_PETITION);
			    	
			    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			        
			    soapEnvelope.bodyOut  = request;	    	
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
		    
			    //Adding Parameters
			    PropertyInfo propInfo = new PropertyInfo();
			    propInfo.setName("arg0");
			    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
			    propInfo.setType(String.class);
			    request.addProperty(propInfo);
		    
			    PropertyInfo propInfo1 = new PropertyInfo();
			    propInfo1.setName("arg1");
			    propInfo1.setValue(WS_Route_id_passatger); 
			    propInfo1.setType(int.class);
			    request.addProperty(propInfo1);
			    
			    PropertyInfo propInfo2 = new PropertyInfo();
			    propInfo2.setName("arg2");
			    // The int is converted to text before sending; for example, WS_Route_id_conductor
			    // 15 goes out as "15".
			    propInfo2.setValue(String.valueOf(WS_Route_id_conductor)); 
			    propInfo2.setType(String.class);
			    request.addProperty(propInfo2);
			    
			    PropertyInfo propInfo3 = new PropertyInfo();
			    propInfo3.setName("arg3");
			    propInfo3.setValue(backRoute); 
			    propInfo3.setType(int.class);
			    request.addProperty(propInfo3);
			    
			    PropertyInfo propInfo4 = new PropertyInfo();
			    propInfo4.setName("arg4");
			    propInfo4.setValue(String.valueOf(userIdDriver)); 
			    propInfo4.setType(String.class);
			    request.addProperty(propInfo4);
		    
			    MarshalDate md = new MarshalDate();
	            md.register(soapEnvelope);
	            
	            soapEnvelope.implicitTypes = true;
			    //Call Service
			    androidHttpTransport.call(METHOD_NAME_DO_PETITION, soapEnvelope); 
			    
			    final SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse(); 
			    // A reply such as "1" gives 1, and unparsable text gives -1 through the catch.
			    value = Integer.valueOf(response.toString());
		    }catch(Exception e){
		    	e.printStackTrace();
		    	value = -1;
		    }
				    
		return value;
	}
	
	/**
	 * Refuses a petition, sending id, then the driver route, then the passenger route, then the
	 * reason text. The driver route comes before the passenger route, the reverse of
	 * acceptPetition, so keep the positions straight when editing.
	 */
	public static int refusePetition(String user, String encriptedPass,int id,int routeDriverId,int routePassangerId,String reason) {
		int value = 0;
		 try{
			    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_REFUSE_PETITION);
			    	
			    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			        
			    soapEnvelope.bodyOut  = request;	    	
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
		    
			    //Adding Parameters
			    PropertyInfo propInfo = new PropertyInfo();
			    propInfo.setName("arg0");
			    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
			    propInfo.setType(String.class);
			    request.addProperty(propInfo);
		    
			    PropertyInfo propInfo1 = new PropertyInfo();
			    propInfo1.setName("arg1");
			    propInfo1.setValue(id); 
			    propInfo1.setType(int.class);
			    request.addProperty(propInfo1);
			    
			    PropertyInfo propInfo2 = new PropertyInfo();
			    propInfo2.setName("arg2");
			    propInfo2.setValue(routeDriverId); 
			    propInfo2.setType(int.class);
			    request.addProperty(propInfo2);
			    
			    PropertyInfo propInfo3 = new PropertyInfo();
			    propInfo3.setName("arg3");
			    propInfo3.setValue(routePassangerId); 
			    propInfo3.setType(int.class);
			    request.addProperty(propInfo3);
			    
			    PropertyInfo propInfo4 = new PropertyInfo();
			    propInfo4.setName("arg4");
			    // reason is passed through as given, with no trimming or length check on this
			    // side.
			    propInfo4.setValue(reason); 
			    propInfo4.setType(String.class);
			    request.addProperty(propInfo4);
		    
			    MarshalDate md = new MarshalDate();
	            md.register(soapEnvelope);
	            
	            soapEnvelope.implicitTypes = true;
			    //Call Service
			    androidHttpTransport.call(METHOD_NAME_REFUSE_PETITION, soapEnvelope); 
			    
			    final SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse(); 
			    // Any reply text that is not a plain integer ends as -1.
			    value = Integer.valueOf(response.toString());
		    }catch(Exception e){
		    	e.printStackTrace();
		    	value = -1;
		    }
				    
		return value;
	}

	/**
	 * Removes a driver route from id_route on behalf of m_userId. Both route ids arrive as Strings
	 * and are passed through unchanged. It returns the parsed reply, or -1 on failure.
	 */
	public static int unassignDriver(String user, String encriptedPass,String id_route,String routeDriverId_to_remove, int m_userId) {
		int value = 0;
		 try{
			    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_UNASSIGN_DRIVER);
			    	
			    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			    	    	
			    soapEnvelope.bodyOut  = request;	    	
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
			        
			    //Adding Parameters
			    PropertyInfo propInfo = new PropertyInfo();
			    propInfo.setName("arg0");
			    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
			    propInfo.setType(String.class);
			    request.addProperty(propInfo);
			        
			    PropertyInfo propInfo1 = new PropertyInfo();
			    propInfo1.setName("arg1");
			    propInfo1.setValue(id_route); 
			    propInfo1.setType(int.class);	    
			    request.addProperty(propInfo1);
			        
			    PropertyInfo propInfo2 = new PropertyInfo();
			    propInfo2.setName("arg2");
			    propInfo2.setValue(routeDriverId_to_remove); 
			    propInfo2.setType(int.class);	    
			    request.addProperty(propInfo2);
			    
			    PropertyInfo propInfo3 = new PropertyInfo();
			    propInfo3.setName("arg3");
			    // m_userId goes last as arg3, after the two route ids.
			    propInfo3.setValue(m_userId); 
			    propInfo3.setType(int.class);	    
			    request.addProperty(propInfo3);
			    
			    
			    MarshalDate md = new MarshalDate();
	            md.register(soapEnvelope);
	            soapEnvelope.implicitTypes = true;
			   
			    androidHttpTransport.call(METHOD_NAME_UNASSIGN_DRIVER, soapEnvelope); 
			    
			    final SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse(); 
			    // "0" gives 0 and "-1" gives -1, which the caller cannot tell apart from the local
			    // failure value.
			    value = Integer.valueOf(response.toString());
		    }catch(Exception e){
		    	e.printStackTrace();
		    	value = -1;
		    }
				    
		return value;
	}

	/**
	 * Counterpart of unassignDriver for a passenger route, with the same four-argument layout sent
	 * to the unassignPassenger operation. It returns the parsed reply or -1.
	 */
	public static int unassignPassanger(String user, String encriptedPass,String id_route,String routePassengerId_to_remove, int m_userId) {
		int value = 0;
		 try{
			    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_UNASSIGN_PASSANGER);
			    	
			    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			    	    	
			    soapEnvelope.bodyOut  = request;	    	
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
			        
			    //Adding Parameters
			    PropertyInfo propInfo = new PropertyInfo();
			    propInfo.setName("arg0");
			    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
			    propInfo.setType(String.class);
			    request.addProperty(propInfo);
			        
			    PropertyInfo propInfo1 = new PropertyInfo();
			    propInfo1.setName("arg1");
			    propInfo1.setValue(id_route); 
			    propInfo1.setType(int.class);	    
			    request.addProperty(propInfo1);
			        
			    PropertyInfo propInfo2 = new PropertyInfo();
			    propInfo2.setName("arg2");
			    propInfo2.setValue(routePassengerId_to_remove); 
			    propInfo2.setType(int.class);	    
			    request.addProperty(propInfo2);
			    
			    PropertyInfo propInfo3 = new PropertyInfo();
			    propInfo3.setName("arg3");
			    propInfo3.setValue(m_userId); 
			    propInfo3.setType(int.class);	    
			    request.addProperty(propInfo3);
			    
			    
			    MarshalDate md = new MarshalDate();
	            md.register(soapEnvelope);
	            soapEnvelope.implicitTypes = true;
			   
			    androidHttpTransport.call(METHOD_NAME_UNASSIGN_PASSANGER, soapEnvelope); 
			    
			    final SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse(); 
			    // Parsing failures, null replies and transport errors all yield -1.
			    value = Integer.valueOf(response.toString());
		    }catch(Exception e){
		    	e.printStackTrace();
		    	value = -1;
		    }
				    
		return value;
	}

	/**
	 * Deletes id_route. It returns the parsed integer reply, or -1 when the call or the parse
	 * fails.
	 */
	public static int deleteRoute(String user, String encriptedPass,int id_route) {
		int value = 0;
		 try{
			 SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_DELETE_ROUTE);
			    	
			    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			    	    	
			    soapEnvelope.bodyOut  = request;	    	
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);
			        
			    //Adding Parameters
			    PropertyInfo propInfo = new PropertyInfo();
			    propInfo.setName("arg0");
			    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
			    propInfo.setType(String.class);
			    request.addProperty(propInfo);
			        
			    PropertyInfo propInfo1 = new PropertyInfo();
			    propInfo1.setName("arg1");
			    propInfo1.setValue(id_route); 
			    propInfo1.setType(int.class);	    
			    request.addProperty(propInfo1);
			    
			    
			    MarshalDate md = new MarshalDate();
	            md.register(soapEnvelope);
	            soapEnvelope.implicitTypes = true;
			   
			    androidHttpTransport.call(METHOD_NAME_DELETE_ROUTE, soapEnvelope); 
			    
			    final SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse(); 
			    value = Integer.valueOf(response.toString());
		    }catch(Exception e){
		    	e.printStackTrace();
		    	value = -1;
		    }
			return value;
	}
	
	/**
	 * Route search without an authentication key. Although it declares throws Exception, every
	 * failure is caught, printed and turned into a null return, so callers never receive an
	 * exception from it. It returns an empty list when nothing matches.
	 */
	@SuppressWarnings("unchecked")
	public static List<WS_Route> search(String origin_direction,String origin_city, Double origin_lat,
			  Double origin_lon, String destination_direction,String destination_city, 
			  Double destination_lat, Double destination_lon,Date datePart,Integer isDriver) throws Exception {
		try{
				
			final SoapObject request = new SoapObject("http://feseditservice/",METHOD_NAME_SEARCH);
			    
			final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";	
			soapEnvelope.bodyOut = request;	    	
			HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);
			    		    	    	
			PropertyInfo propInfo = new PropertyInfo();
			propInfo.setName("arg0");
			propInfo.setValue(origin_direction); 
			propInfo.setType(int.class);	    
			request.addProperty(propInfo);
			    
			PropertyInfo propInfo1 = new PropertyInfo();
			propInfo1.setName("arg1");
			propInfo1.setValue(origin_city); 
			propInfo1.setType(String.class);	    
			request.addProperty(propInfo1);
			    
			PropertyInfo propInfo2 = new PropertyInfo();
			propInfo2.setName("arg2");
			// Each coordinate is turned into text with Double.toString, so all four must be
			// non-null or the method returns null.
			propInfo2.setValue(origin_lat.toString()); 
			propInfo2.setType(String.class);	    
			request.addProperty(propInfo2);
			    
			PropertyInfo propInfo3 = new PropertyInfo();
			propInfo3.setName("arg3");
			propInfo3.setValue(origin_lon.toString()); 
			propInfo3.setType(String.class);	    
			request.addProperty(propInfo3);
			    
			PropertyInfo propInfo4 = new PropertyInfo();
			propInfo4.setName("arg4");
			propInfo4.setValue(destination_direction); 
			propInfo4.setType(String.class);	    
			request.addProperty(propInfo4);
		
			PropertyInfo propInfo5 = new PropertyInfo();
			propInfo5.setName("arg5");
			propInfo5.setValue(destination_city); 
			propInfo5.setType(String.class);	    
			request.addProperty(propInfo5);
			
			PropertyInfo propInfo6 = new PropertyInfo();
			propInfo6.setName("arg6");
			propInfo6.setValue(destination_lat.toString()); 
			propInfo6.setType(String.class);	    
			request.addProperty(propInfo6);
			
			PropertyInfo propInfo7 = new PropertyInfo();
			propInfo7.setName("arg7");
			propInfo7.setValue(destination_lon.toString()); 
			propInfo7.setType(String.class);	    
			request.addProperty(propInfo7);
			
			PropertyInfo propInfo8 = new PropertyInfo();
			propInfo8.setName("arg8");
			propInfo8.setValue(""); 
			propInfo8.setType(String.class);	    
			request.addProperty(propInfo8);
			
			PropertyInfo propInfo9 = new PropertyInfo();
			propInfo9.setName("arg9");
			// arg8 to arg10 are constants, not derived from any argument.
			propInfo9.setValue(0); 
			propInfo9.setType(String.class);	    
			request.addProperty(propInfo9);
			
			PropertyInfo propInfo10 = new PropertyInfo();
			propInfo10.setName("arg10");
			propInfo10.setValue(0); 
			propInfo10.setType(String.class);	    
			request.addProperty(propInfo10);
			
			PropertyInfo propInfo11 = new PropertyInfo();
			propInfo11.setName("arg11");
			// datePart is written through the MarshalDate registered below, before call serializes
			// the envelope.
			propInfo11.setValue(datePart); 
			propInfo11.setType(Date.class);	    
			request.addProperty(propInfo11);
			
			PropertyInfo propInfo12 = new PropertyInfo();
			propInfo12.setName("arg12");
			// A null isDriver is sent as -1; otherwise its own value is sent, so 1 stays 1 and 0
			// stays 0.
			if(isDriver == null){
				propInfo12.setValue(-1); 
			}
			else{
				propInfo12.setValue(isDriver); 
			}
			propInfo12.setType(int.class);	    
			request.addProperty(propInfo12);
			    
	            
	        soapEnvelope.implicitTypes = true;
	        
            
            MarshalDate md = new MarshalDate();
            md.register(soapEnvelope);
            soapEnvelope.implicitTypes = true;
            
            androidHttpTransport.call(METHOD_NAME_SEARCH, soapEnvelope); 
            Object response = soapEnvelope.getResponse(); 
            // Allocated only after the call succeeds, so an empty list means no matches.
            List<WS_Route> result = new ArrayList<WS_Route>();
			if(response != null){			
				    if(response instanceof Vector){
				    	Vector<SoapObject> aux = (Vector)response;
				    	for(int i=0;i<aux.size();i++){
				    		WS_Route route = new WS_Route();
				    		final SoapObject sd = (SoapObject) aux.get(i);
				    		// Results without properties are skipped; for example, two results
				    		// with one empty give a single route.
				    		if(sd.getPropertyCount()!=0){
				    			Util.parseBusinessObject(sd, route);
				    			result.add(route);
				    		}
				    	}
				    }
				    else if(response instanceof SoapObject){
				    	if(((SoapObject) response).getPropertyCount()!=0){
				    		WS_Route route = new WS_Route();
				    		Util.parseBusinessObject((SoapObject) response, route);
				    		result.add(route); 
				    	}
				    } 
			}
			// Returning inside the try means the null return below is reached only through the
			// catch.
			return result;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
		}
	
	
	
	/**
	 * Creates a passenger route attached to m_route_id, with coordinates passed as ready-made
	 * strings and the date as arg5. After the key, the request order follows this method's
	 * parameter order. It returns the new id parsed from the reply, or -1 on failure.
	 */
	public static int createRoutePassenger(String user, String encriptedPass,String passangerInitLatitude, String passangerInitLongitude,String passangerFinalLatitude,
			String passangerFinalLongitude, java.util.Date date,String passangerInitVia,String passangerInitCity,
			String passangerFinalVia,String passangerFinalCity, int m_route_id,String userDriverId) {
		int id = 0;
		 try{
			    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_CREATE_ROUTE_PASSENGER);
			    	
			    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			        
			    soapEnvelope.bodyOut  = request;	    	
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);
		        
			    //Adding Parameters
			    PropertyInfo propInfo = new PropertyInfo();
			    propInfo.setName("arg0");
			    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
			    propInfo.setType(String.class);
			    request.addProperty(propInfo);
			        
			    PropertyInfo propInfo1 = new PropertyInfo();
			    propInfo1.setName("arg1");
			    propInfo1.setValue(passangerInitLatitude); 
			    propInfo1.setType(String.class);	    
			    request.addProperty(propInfo1);
			        
			    PropertyInfo propInfo2 = new PropertyInfo();
			    propInfo2.setName("arg2");
			    propInfo2.setValue(passangerInitLongitude); 
			    propInfo2.setType(String.class);
			    request.addProperty(propInfo2);
			    
			    PropertyInfo propInfo3 = new PropertyInfo();
			    propInfo3.setName("arg3");
			    propInfo3.setValue(passangerFinalLatitude); 
			    propInfo3.setType(String.class);
			    request.addProperty(propInfo3);
			    
			    PropertyInfo propInfo4 = new PropertyInfo();
			    propInfo4.setName("arg4");
			    propInfo4.setValue(passangerFinalLongitude); 
			    propInfo4.setType(String.class);
			    request.addProperty(propInfo4);
			    
			    PropertyInfo propInfo5 = new PropertyInfo();
			    propInfo5.setName("arg5");
			    // The Date is written through the MarshalDate registered before call.
			    propInfo5.setValue(date); 
			    propInfo5.setType(Date.class);
			    request.addProperty(propInfo5);
			    
				PropertyInfo propInfo6 = new PropertyInfo();
				propInfo6.setName("arg6");
				propInfo6.setValue(passangerInitVia); 
				propInfo6.setType(String.class);
			    request.addProperty(propInfo6);
				
			    PropertyInfo propInfo7 = new PropertyInfo();
			    propInfo7.setName("arg7");
			    propInfo7.setValue(passangerInitCity); 
			    propInfo7.setType(String.class);	    
			    request.addProperty(propInfo7);
			        
			    PropertyInfo propInfo8 = new PropertyInfo();
			    propInfo8.setName("arg8");
			    propInfo8.setValue(passangerFinalVia); 
			    propInfo8.setType(String.class);
			    request.addProperty(propInfo8);
			    
			    
			    PropertyInfo propInfo9 = new PropertyInfo();
			    propInfo9.setName("arg9");
			    propInfo9.setValue(passangerFinalCity); 
			    propInfo9.setType(String.class);
			    request.addProperty(propInfo9);
			    
			    PropertyInfo propInfo10 = new PropertyInfo();
			    propInfo10.setName("arg10");
			    // m_route_id goes as an int, while userDriverId goes as the String it already is.
			    propInfo10.setValue(m_route_id); 
			    propInfo10.setType(int.class);
			    request.addProperty(propInfo10);
			    
			    PropertyInfo propInfo11 = new PropertyInfo();
			    propInfo11.setName("arg11");
			    propInfo11.setValue(userDriverId); 
			    propInfo11.setType(String.class);
			    request.addProperty(propInfo11);
			    
			    
			    soapEnvelope.implicitTypes = true;
	            
	            MarshalDate md = new MarshalDate();
	            md.register(soapEnvelope);
	            soapEnvelope.implicitTypes = true;
	            
			    //Call Service
			    androidHttpTransport.call(METHOD_NAME_CREATE_ROUTE_PASSENGER, soapEnvelope); 
			    
			    final SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse(); 
			    // parseInt yields a primitive directly; for example, a reply of "128" returns 128,
			    // and non-numeric text returns -1 through the catch.
			    id = Integer.parseInt(response.toString());  
		    }catch(Exception e){
		    	e.printStackTrace();
		    	id = -1;
		    }
			return id;
	}
	
	/**
	 * Creates a driver route. Its layout differs from createRoutePassenger: arg6 is a constant
	 * placed between the date and initVia, so every later argument sits one slot further along.
	 * The reply is parsed as the new id, with -1 on failure.
	 */
	public static int createRouteDriver(String user, String encriptedPass,String initLatitude,String initLongitude,String finalLatitude,
			String finalLongitude, java.util.Date date, String initVia,String initCity,
			String finalVia,String finalCity, int userPassanger) {
		int id = 0;
		 try{
			    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_CREATE_ROUTE_DRIVER);
			    	
			    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			        
			    soapEnvelope.bodyOut  = request;	    	
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
		    
			    //Adding Parameters
			    PropertyInfo propInfo = new PropertyInfo();
			    propInfo.setName("arg0");
			    propInfo.setValue(Encriptacio.getLanleroKey(user, encriptedPass)); 
			    propInfo.setType(String.class);
			    request.addProperty(propInfo);
		    
			    PropertyInfo propInfo1 = new PropertyInfo();
			    propInfo1.setName("arg1");
			    propInfo1.setValue(initLatitude); 
			    propInfo1.setType(String.class);	    
			    request.addProperty(propInfo1);
			    
			    PropertyInfo propInfo2 = new PropertyInfo();
			    propInfo2.setName("arg2");
			    propInfo2.setValue(initLongitude); 
			    propInfo2.setType(String.class);
			    request.addProperty(propInfo2);
			    
			    PropertyInfo propInfo3 = new PropertyInfo();
			    propInfo3.setName("arg3");
			    propInfo3.setValue(finalLatitude); 
			    propInfo3.setType(String.class);
			    request.addProperty(propInfo3);
			    
			    PropertyInfo propInfo4 = new PropertyInfo();
			    propInfo4.setName("arg4");
			    propInfo4.setValue(finalLongitude); 
			    propInfo4.setType(String.class);
			    request.addProperty(propInfo4); 
			    
			    PropertyInfo propInfo5 = new PropertyInfo();
			    propInfo5.setName("arg5");
			    propInfo5.setValue(date); 
			    propInfo5.setType(Date.class);
			    request.addProperty(propInfo5);
			    
			    PropertyInfo propInfo6 = new PropertyInfo();
			    propInfo6.setName("arg6");
			    // A constant, not taken from any argument; removing it would shift initVia through
			    // userPassanger down by one name each.
			    propInfo6.setValue(""); 
			    propInfo6.setType(String.class);
			    request.addProperty(propInfo6);
			    
				PropertyInfo propInfo7 = new PropertyInfo();
				propInfo7.setName("arg7");
				propInfo7.setValue(initVia); 
				propInfo7.setType(String.class);
			    request.addProperty(propInfo7);
				
			    PropertyInfo propInfo8 = new PropertyInfo();
			    propInfo8.setName("arg8");
			    propInfo8.setValue(initCity); 
			    propInfo8.setType(String.class);	    
			    request.addProperty(propInfo8);
			        
			    PropertyInfo propInfo9 = new PropertyInfo();
			    propInfo9.setName("arg9");
			    propInfo9.setValue(finalVia); 
			    propInfo9.setType(String.class);
			    request.addProperty(propInfo9);
			    
			    
			    PropertyInfo propInfo10 = new PropertyInfo();
			    propInfo10.setName("arg10");
			    propInfo10.setValue(finalCity); 
			    propInfo10.setType(String.class);
			    request.addProperty(propInfo10);
			    
			    PropertyInfo propInfo11 = new PropertyInfo();
			    propInfo11.setName("arg11");
			    // userPassanger goes as an int in the last slot, arg11.
			    propInfo11.setValue(userPassanger); 
			    propInfo11.setType(int.class);
			    request.addProperty(propInfo11);
			    
			    soapEnvelope.implicitTypes = true;
	            
	            MarshalDate md = new MarshalDate();
	            md.register(soapEnvelope);
	            soapEnvelope.implicitTypes = true;
	            
			    //Call Service
			    androidHttpTransport.call(METHOD_NAME_CREATE_ROUTE_DRIVER, soapEnvelope); 
			    
			    final SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse(); 
			    // A null reply throws on toString and returns -1, the same as a transport failure.
			    id = Integer.parseInt(response.toString());
		    }catch(Exception e){
		    	e.printStackTrace();
		    	id = -1;
		    }
			return id;
	}

	/**
	 * Asks the service about negotiation routes for m_routeId and returns its integer reply. A
	 * failure maps to 0, not -1, so 0 means either a zero answer or an error.
	 */
	public static int hasNegotiationRoutes(String user, String encryptedPass,	int m_routeId) {
		int value = 0; 
		 try{
			    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_HAS_NEGOTIATION_ROUTES);
			    	
			    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			        
			    soapEnvelope.bodyOut  = request;	    	
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
		    
			    //Adding Parameters
			    PropertyInfo propInfo = new PropertyInfo();
			    propInfo.setName("arg0");
			    propInfo.setValue(Encriptacio.getLanleroKey(user, encryptedPass)); 
			    propInfo.setType(String.class);
			    request.addProperty(propInfo);
		    
			    PropertyInfo propInfo1 = new PropertyInfo();
			    propInfo1.setName("arg1");
			    propInfo1.setValue(m_routeId); 
			    propInfo1.setType(int.class);
			    request.addProperty(propInfo1);
			    
			    MarshalDate md = new MarshalDate();
	            md.register(soapEnvelope);
	            
	            soapEnvelope.implicitTypes = true;
			    //Call Service
			    androidHttpTransport.call(METHOD_NAME_HAS_NEGOTIATION_ROUTES, soapEnvelope); 
			    
			    final SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse(); 
			    // For example, a reply of "2" returns 2, and text that is not an integer falls
			    // into the catch and returns 0.
			    value = Integer.parseInt(response.toString());
		    }catch(Exception e){
		    	e.printStackTrace();
		    	// 0 on failure, unlike the -1 used by the petition, unassign, delete and create
		    	// methods.
		    	value = 0;
		    }
				    
		return value;
	}

	/**
	 * Sends an invitation from a driver route to a passenger route and returns the parsed reply.
	 * Like hasNegotiationRoutes, it returns 0 on failure, which callers cannot tell apart from a
	 * reply of 0.
	 */
	public static int sendInvitation(String user, String encryptedPass,int routeDriverId, int routePassId) {
		int value = 0; 
		 try{
			    SoapObject request = new SoapObject("http://feseditservice/", METHOD_NAME_SEND_INVITATION);
			    	
			    final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			    soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			        
			    soapEnvelope.bodyOut  = request;	    	
			    HttpTransportSE androidHttpTransport = new HttpTransportSE(Config.URL,Config.TIMEOUT);  
		    
			    //Adding Parameters
			    PropertyInfo propInfo = new PropertyInfo();
			    propInfo.setName("arg0");
			    propInfo.setValue(Encriptacio.getLanleroKey(user, encryptedPass)); 
			    propInfo.setType(String.class);
			    request.addProperty(propInfo);
		    
			    PropertyInfo propInfo1 = new PropertyInfo();
			    propInfo1.setName("arg1");
			    // Driver route first as arg1, passenger route second as arg2; both are plain ints,
			    // so a swapped call compiles and sends them reversed.
			    propInfo1.setValue(routeDriverId); 
			    propInfo1.setType(int.class);
			    request.addProperty(propInfo1);
			    
			    PropertyInfo propInfo2 = new PropertyInfo();
			    propInfo2.setName("arg2");
			    propInfo2.setValue(routePassId); 
			    propInfo2.setType(int.class);
			    request.addProperty(propInfo2);
			    
			    MarshalDate md = new MarshalDate();
	            md.register(soapEnvelope);
	            
	            soapEnvelope.implicitTypes = true;
			    //Call Service
			    androidHttpTransport.call(METHOD_NAME_SEND_INVITATION, soapEnvelope); 
			    
			    final SoapPrimitive response = (SoapPrimitive)soapEnvelope.getResponse(); 
			    // A null, complex or non-numeric reply ends in the catch and returns 0.
			    value = Integer.parseInt(response.toString());
		    }catch(Exception e){
		    	e.printStackTrace();
		    	value = 0;
		    }
				    
		return value;
	}

	
	
	
}
