/*
 * Static client calls to a remote SOAP service: two lookups that return lists of community and
 * address value objects, and two registration calls that return a numeric user id. Each method
 * builds its own request object, SOAP 1.0 envelope and HTTP transport from Config.URL and
 * Config.TIMEOUT, so no state is shared between calls and they can be made in any order. Arguments
 * are attached as positional properties named arg0, arg1 and so on, and the call is sent under the
 * operation name. The reply is either mapped into value objects through Util.parseBusinessObject
 * or parsed as an integer code. Failures are caught inside each method and reported as an empty
 * list or a -1 result rather than thrown.
 */
package pelvodex.client.dao;

import com.lanlero.android.config.Config;
import com.lanlero.android.utils.Languages;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_Address;
import pelvodex.client.vo.WS_Community;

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

/**
 * Holds no instance state; every operation is a static method that opens and discards its own
 * transport, so each call blocks the calling thread until the reply arrives or the transport gives
 * up after Config.TIMEOUT.
 */
public class RegisterDAO {
	private static final String SOAP_ACTION = "";

	// METHODS
	private static final String METHOD_NAME_GET_COMMUNITIES = "getCommunities";
	/**
	 * Each operation name is used both as the SOAP body element and as the first argument of
	 * HttpTransportSE.call, so changing one of these strings changes which server operation is
	 * invoked.
	 */
	private static final String METHOD_NAME_GET_COMMUNITIES_ADRESSES = "getCommunitiesAdresses";
	private static final String METHOD_NAME_REGISTER_USER = "registerUser";
	private static final String METHOD_NAME_REGISTER_USER_MOBILE = "registerUserMobile";

	/**
	 * Fetches the communities the service returns for the current locale. A new list is returned
	 * on every path: it is empty when the reply is null, of an unexpected type, or when any
	 * exception is thrown, so callers can iterate without a null check.
	 */
	public static List<WS_Community> getCommunities() {
		List<WS_Community> communities = null;
		try {
			// Create our SOAP request
			SoapObject request = new SoapObject("http://feseditservice/",
					METHOD_NAME_GET_COMMUNITIES);

			// The request must be set as bodyOut before the call, since bodyOut is what the
			// transport serialises into the envelope.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.encodingStyle = SoapSerializationEnvelope.XSD;
			envelope.bodyOut = request;

			// Prepare the transport object
			HttpTransportSE androidHttpTranport = new HttpTransportSE(
					Config.URL, Config.TIMEOUT);

			// The locale code from Languages.getLocaleCode() is the only argument, and the server
			// receives it under the positional name arg0, not under a descriptive name.
			PropertyInfo locale = new PropertyInfo();
			locale.setName("arg0");
			locale.setValue(Languages.getLocaleCode());
			locale.setType(Integer.class);
			request.addProperty(locale);

			// Register date marshalling
			MarshalDate md = new MarshalDate();
			// MarshalDate lets the envelope read and write xsd:dateTime values as java.util.Date;
			// it is registered before the call so that any date fields in the reply can be
			// converted when the reply is parsed.
			md.register(envelope);
			// Don't write explicit types into the request
			envelope.implicitTypes = true;

			// Send the request to the server
			androidHttpTranport.call(METHOD_NAME_GET_COMMUNITIES, envelope);
			// Get the response
			Object response = envelope.getResponse();

			// The list is created only after the call returns, so a transport failure leaves it
			// null until the catch block replaces it.
			communities = new ArrayList<WS_Community>();

			if (response != null) {
				// ksoap2 hands back a Vector when the reply holds several result elements and a
				// single SoapObject when it holds one, so both shapes are mapped; a single
				// community therefore still yields a one-element list.
				if (response instanceof Vector<?>) {
					// The cast is unchecked: an element that is not a SoapObject throws
					// ClassCastException, and the catch then replaces the list with an empty one,
					// dropping any communities already added.
					Vector<SoapObject> communitiesResult = (Vector<SoapObject>) response;
					for (int j = 0; j < communitiesResult.size(); j++) {
						WS_Community community = new WS_Community();
						SoapObject soapCommunity = communitiesResult.get(j);
						// Each element is passed to Util.parseBusinessObject together with a fresh
						// WS_Community, so every list entry is a distinct object.
						Util.parseBusinessObject(soapCommunity, community);
						communities.add(community);
					}
				} else if (response instanceof SoapObject) {
					WS_Community community = new WS_Community();
					Util.parseBusinessObject((SoapObject) response, community);
					communities.add(community);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, from a timeout to a malformed reply, is printed and reported as an
			// empty list, so an outage looks the same to the caller as a service with no
			// communities.
			communities = new ArrayList<WS_Community>();
		}
		return communities;
	}

	/**
	 * Request and reply handling are the same as in getCommunities, but the single arg0 argument
	 * is the caller's search text, sent as a string, and the reply is mapped to WS_Address
	 * objects. No check is made on like here; it is handed to the request as given.
	 */
	public static List<WS_Address> getCommunitiesAdresses(String like) {
		List<WS_Address> addresses = null;
		try {
			// Create our SOAP request
			SoapObject request = new SoapObject("http://feseditservice/",
					METHOD_NAME_GET_COMMUNITIES_ADRESSES);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.encodingStyle = SoapSerializationEnvelope.XSD;
			envelope.bodyOut = request;

			// Prepare the transport object
			HttpTransportSE androidHttpTranport = new HttpTransportSE(
					Config.URL, Config.TIMEOUT);

			PropertyInfo addr = new PropertyInfo();
			addr.setName("arg0");
			addr.setValue(like);
			addr.setType(String.class);
			request.addProperty(addr);

			// Register date marshalling
			MarshalDate md = new MarshalDate();
			md.register(envelope);
			// Don't write explicit types into the request
			envelope.implicitTypes = true;

			// Send the request to the server
			androidHttpTranport.call(METHOD_NAME_GET_COMMUNITIES_ADRESSES, envelope);
			// Get the response
			Object response = envelope.getResponse();

			// As in getCommunities, an empty list is the answer both for no matches and for a
			// reply of any other type.
			addresses = new ArrayList<WS_Address>();

			if (response != null) {
				if (response instanceof Vector<?>) {
					Vector<SoapObject> addressesResult = (Vector<SoapObject>) response;
					for (int j = 0; j < addressesResult.size(); j++) {
						WS_Address address = new WS_Address();
						SoapObject soapAddress = addressesResult.get(j);
						Util.parseBusinessObject(soapAddress, address);
						addresses.add(address);
					}
				} else if (response instanceof SoapObject) {
					WS_Address address = new WS_Address();
					Util.parseBusinessObject((SoapObject) response, address);
					addresses.add(address);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			// An error and an empty search result are indistinguishable to the caller.
			addresses = new ArrayList<WS_Address>();
		}
		return addresses;
	}

	/**
	 * Sends one registration with eighteen caller-supplied strings in positions arg0 to arg17,
	 * plus the locale in arg18. It returns the server's code when that code is positive, 0 when
	 * the server answers zero or a negative code, and -1 when anything fails, including a null or
	 * non-numeric reply.
	 */
	public static int registerUser(String user_name, String user_email,
			String user_password, String user_role, String user_car_brand,
			String user_car_model, String user_origin_name,
			String user_origin_city, String user_origin_gps_lat,
			String user_origin_gps_lon, String user_destination_name,
			String user_destination_city, String user_destination_gps_lat,
			String user_destination_gps_lon,
			String user_communities_id_separated_by_coma,
			String travel_trip_slots, String distance_route, String duration) {
		// Assigned on every path below, either from the reply or in the catch block.
		int user_id;
		// Create our SOAP request
		try {
			SoapObject request = new SoapObject("http://feseditservice/",
					METHOD_NAME_REGISTER_USER);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.encodingStyle = SoapSerializationEnvelope.XSD;
			envelope.bodyOut = request;

			// Prepare the transport object
			HttpTransportSE androidHttpTranport = new HttpTransportSE(
					Config.URL, Config.TIMEOUT);

			// Argument order is the contract: the server reads each value by its positional name
			// argN, so adding or moving a parameter shifts which value it receives under every
			// later name.
			PropertyInfo name = new PropertyInfo();
			name.setName("arg0");
			name.setValue(user_name);
			name.setType(String.class);
			request.addProperty(name);

			PropertyInfo email = new PropertyInfo();
			email.setName("arg1");
			email.setValue(user_email);
			email.setType(String.class);
			request.addProperty(email);

			// The password is added exactly as the caller passes it; unlike the login call in
			// UserDAO, this method applies no transformation.
			PropertyInfo password = new PropertyInfo();
			password.setName("arg2");
			password.setValue(user_password);
			password.setType(String.class);
			request.addProperty(password);

			PropertyInfo role = new PropertyInfo();
			role.setName("arg3");
			role.setValue(user_role);
			role.setType(String.class);
			request.addProperty(role);

			PropertyInfo carBrand = new PropertyInfo();
			carBrand.setName("arg4");
			carBrand.setValue(user_car_brand);
			carBrand.setType(String.class);
			request.addProperty(carBrand);

			PropertyInfo carModel = new PropertyInfo();
			carModel.setName("arg5");
			carModel.setValue(user_car_model);
			carModel.setType(String.class);
			request.addProperty(carModel);

			PropertyInfo origin_name = new PropertyInfo();
			origin_name.setName("arg6");
			origin_name.setValue(user_origin_name);
			origin_name.setType(String.class);
			request.addProperty(origin_name);

			PropertyInfo origin_city = new PropertyInfo();
			origin_city.setName("arg7");
			origin_city.setValue(user_origin_city);
			origin_city.setType(String.class);
			request.addProperty(origin_city);

			// Coordinates travel as strings, so the caller decides their formatting; no parsing or
			// range check happens here.
			PropertyInfo origin_gps_lat = new PropertyInfo();
			origin_gps_lat.setName("arg8");
			origin_gps_lat.setValue(user_origin_gps_lat);
			origin_gps_lat.setType(String.class);
			request.addProperty(origin_gps_lat);

			PropertyInfo origin_gps_lon = new PropertyInfo();
			origin_gps_lon.setName("arg9");
			origin_gps_lon.setValue(user_origin_gps_lon);
			origin_gps_lon.setType(String.class);
			request.addProperty(origin_gps_lon);

			PropertyInfo destination_name = new PropertyInfo();
			destination_name.setName("arg10");
			destination_name.setValue(user_destination_name);
			destination_name.setType(String.class);
			request.addProperty(destination_name);

			PropertyInfo destination_city = new PropertyInfo();
			destination_city.setName("arg11");
			destination_city.setValue(user_destination_city);
			destination_city.setType(String.class);
			request.addProperty(destination_city);

			PropertyInfo destination_gps_lat = new PropertyInfo();
			destination_gps_lat.setName("arg12");
			destination_gps_lat.setValue(user_destination_gps_lat);
			destination_gps_lat.setType(String.class);
			request.addProperty(destination_gps_lat);

			PropertyInfo destination_gps_lon = new PropertyInfo();
			destination_gps_lon.setName("arg13");
			destination_gps_lon.setValue(user_destination_gps_lon);
			destination_gps_lon.setType(String.class);
			request.addProperty(destination_gps_lon);

			// The community ids arrive as one preformatted string and are forwarded unchanged;
			// this method neither builds nor checks that list.
			PropertyInfo communities_ids = new PropertyInfo();
			communities_ids.setName("arg14");
			communities_ids.setValue(user_communities_id_separated_by_coma);
			communities_ids.setType(String.class);
			request.addProperty(communities_ids);

			// Trip slots, distance and duration are also forwarded as strings, with no conversion.
			PropertyInfo slots = new PropertyInfo();
			slots.setName("arg15");
			slots.setValue(travel_trip_slots);
			slots.setType(String.class);
			request.addProperty(slots);

			PropertyInfo trip_distance = new PropertyInfo();
			trip_distance.setName("arg16");
			trip_distance.setValue(distance_route);
			trip_distance.setType(String.class);
			request.addProperty(trip_distance);

			PropertyInfo trip_duration = new PropertyInfo();
			trip_duration.setName("arg17");
			trip_duration.setValue(duration);
			trip_duration.setType(String.class);
			request.addProperty(trip_duration);

			// The locale comes from Languages.getLocaleLanlero(), not from a parameter.
			// registerUserMobile instead takes it from the caller.
			PropertyInfo user_locale = new PropertyInfo();
			user_locale.setName("arg18");
			user_locale.setValue(Languages.getLocaleLanlero());
			user_locale.setType(String.class);
			request.addProperty(user_locale);

			// Register date marshalling
			MarshalDate md = new MarshalDate();
			md.register(envelope);
			// Don't write explicit types into the request
			envelope.implicitTypes = true;

			// Send the request to the server
			androidHttpTranport.call(METHOD_NAME_REGISTER_USER, envelope);
			// Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			Integer codi = Integer.parseInt(response.toString());
			// Worked cases: a reply of 57 returns 57 and a reply of -3 returns 0. Non-numeric text
			// makes parseInt throw NumberFormatException, and a null reply throws at toString;
			// both end in the -1 path.
			if (codi.intValue() > 0) {
				user_id = codi.intValue();
			} else {
				// Zero and every negative server code collapse to 0, so the caller cannot see
				// which negative value the server sent.
				user_id = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// -1 marks a client-side or transport failure, distinct from the 0 the server can
			// cause.
			user_id = -1;
		}

		return user_id;
	}

	/**
	 * Registration variant that adds a surname, fourteen anada_ and tornada_ values,
	 * no_destination, no_planification and an explicit language, sent as thirty-three arguments,
	 * arg0 to arg32. Result handling is identical to registerUser: a positive code, 0, or -1 on
	 * failure.
	 */
	public static int registerUserMobile(String user_name,
			String user_surname, String user_email, String user_password,
			String user_role, String user_car_brand, String user_car_model,
			String user_origin_name, String user_origin_city,
			String user_origin_gps_lat, String user_origin_gps_lon,
			String user_destination_name, String user_destination_city,
			String user_destination_gps_lat, String user_destination_gps_lon,
			String user_communities_id_separated_by_coma,
			String anada_dilluns, String anada_dimarts, String anada_dimecres,
			String anada_dijous, String anada_divendres, String anada_dissabte,
			String anada_diumenge, String tornada_dilluns,
			String tornada_dimarts, String tornada_dimecres,
			String tornada_dijous, String tornada_divendres,
			String tornada_dissabte, String tornada_diumenge,
			String no_destination, String no_planification, String language) {

		int user_id;
		// Create our SOAP request
		try {
			SoapObject request = new SoapObject("http://feseditservice/",
					METHOD_NAME_REGISTER_USER_MOBILE);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.encodingStyle = SoapSerializationEnvelope.XSD;
			envelope.bodyOut = request;

			// Prepare the transport object
			HttpTransportSE androidHttpTranport = new HttpTransportSE(
					Config.URL, Config.TIMEOUT);

			// Numbering is independent of registerUser: surname takes arg1, so every later field
			// sits one position higher than in that method. For example, email is arg2 here but
			// arg1 there.
			PropertyInfo name = new PropertyInfo();
			name.setName("arg0");
			name.setValue(user_name);
			name.setType(String.class);
			request.addProperty(name);

			PropertyInfo surname = new PropertyInfo();
			surname.setName("arg1");
			surname.setValue(user_surname);
			surname.setType(String.class);
			request.addProperty(surname);

			PropertyInfo email = new PropertyInfo();
			email.setName("arg2");
			email.setValue(user_email);
			email.setType(String.class);
			request.addProperty(email);

			PropertyInfo password = new PropertyInfo();
			password.setName("arg3");
			password.setValue(user_password);
			password.setType(String.class);
			request.addProperty(password);

			PropertyInfo role = new PropertyInfo();
			role.setName("arg4");
			role.setValue(user_role);
			role.setType(String.class);
			request.addProperty(role);

			PropertyInfo carBrand = new PropertyInfo();
			carBrand.setName("arg5");
			carBrand.setValue(user_car_brand);
			carBrand.setType(String.class);
			request.addProperty(carBrand);

			PropertyInfo carModel = new PropertyInfo();
			carModel.setName("arg6");
			carModel.setValue(user_car_model);
			carModel.setType(String.class);
			request.addProperty(carModel);

			PropertyInfo origin_name = new PropertyInfo();
			origin_name.setName("arg7");
			origin_name.setValue(user_origin_name);
			origin_name.setType(String.class);
			request.addProperty(origin_name);

			PropertyInfo origin_city = new PropertyInfo();
			origin_city.setName("arg8");
			origin_city.setValue(user_origin_city);
			origin_city.setType(String.class);
			request.addProperty(origin_city);

			PropertyInfo origin_gps_lat = new PropertyInfo();
			origin_gps_lat.setName("arg9");
			origin_gps_lat.setValue(user_origin_gps_lat);
			origin_gps_lat.setType(String.class);
			request.addProperty(origin_gps_lat);

			PropertyInfo origin_gps_lon = new PropertyInfo();
			origin_gps_lon.setName("arg10");
			origin_gps_lon.setValue(user_origin_gps_lon);
			origin_gps_lon.setType(String.class);
			request.addProperty(origin_gps_lon);

			PropertyInfo destination_name = new PropertyInfo();
			destination_name.setName("arg11");
			destination_name.setValue(user_destination_name);
			destination_name.setType(String.class);
			request.addProperty(destination_name);

			PropertyInfo destination_city = new PropertyInfo();
			destination_city.setName("arg12");
			destination_city.setValue(user_destination_city);
			destination_city.setType(String.class);
			request.addProperty(destination_city);

			PropertyInfo destination_gps_lat = new PropertyInfo();
			destination_gps_lat.setName("arg13");
			destination_gps_lat.setValue(user_destination_gps_lat);
			destination_gps_lat.setType(String.class);
			request.addProperty(destination_gps_lat);

			PropertyInfo destination_gps_lon = new PropertyInfo();
			destination_gps_lon.setName("arg14");
			destination_gps_lon.setValue(user_destination_gps_lon);
			destination_gps_lon.setType(String.class);
			request.addProperty(destination_gps_lon);

			PropertyInfo communities_ids = new PropertyInfo();
			communities_ids.setName("arg15");
			communities_ids.setValue(user_communities_id_separated_by_coma);
			communities_ids.setType(String.class);
			request.addProperty(communities_ids);

			// The day values follow parameter order, with the anada_ values in arg16 to arg22 and
			// the tornada_ values in arg23 to arg29; swapping two of them at a call site sends
			// them under each other's names without any error.
			PropertyInfo anadaLluns = new PropertyInfo();
			anadaLluns.setName("arg16");
			anadaLluns.setValue(anada_dilluns);
			anadaLluns.setType(String.class);
			request.addProperty(anadaLluns);

			PropertyInfo anadaDimarts = new PropertyInfo();
			anadaDimarts.setName("arg17");
			anadaDimarts.setValue(anada_dimarts);
			anadaDimarts.setType(String.class);
			request.addProperty(anadaDimarts);

			PropertyInfo anadaDimecres = new PropertyInfo();
			anadaDimecres.setName("arg18");
			anadaDimecres.setValue(anada_dimecres);
			anadaDimecres.setType(String.class);
			request.addProperty(anadaDimecres);

			PropertyInfo anadaDijous = new PropertyInfo();
			anadaDijous.setName("arg19");
			anadaDijous.setValue(anada_dijous);
			anadaDijous.setType(String.class);
			request.addProperty(anadaDijous);

			PropertyInfo anadaDivendres = new PropertyInfo();
			anadaDivendres.setName("arg20");
			anadaDivendres.setValue(anada_divendres);
			anadaDivendres.setType(String.class);
			request.addProperty(anadaDivendres);

			PropertyInfo anadaDissabte = new PropertyInfo();
			anadaDissabte.setName("arg21");
			anadaDissabte.setValue(anada_dissabte);
			anadaDissabte.setType(String.class);
			request.addProperty(anadaDissabte);

			PropertyInfo anadaDiumenge = new PropertyInfo();
			anadaDiumenge.setName("arg22");
			anadaDiumenge.setValue(anada_diumenge);
			anadaDiumenge.setType(String.class);
			request.addProperty(anadaDiumenge);

			PropertyInfo tornadaLluns = new PropertyInfo();
			tornadaLluns.setName("arg23");
			tornadaLluns.setValue(tornada_dilluns);
			tornadaLluns.setType(String.class);
			request.addProperty(tornadaLluns);

			PropertyInfo tornadaDimarts = new PropertyInfo();
			tornadaDimarts.setName("arg24");
			tornadaDimarts.setValue(tornada_dimarts);
			tornadaDimarts.setType(String.class);
			request.addProperty(tornadaDimarts);

			PropertyInfo tornadaDimecres = new PropertyInfo();
			tornadaDimecres.setName("arg25");
			tornadaDimecres.setValue(tornada_dimecres);
			tornadaDimecres.setType(String.class);
			request.addProperty(tornadaDimecres);

			PropertyInfo tornadaDijous = new PropertyInfo();
			tornadaDijous.setName("arg26");
			tornadaDijous.setValue(tornada_dijous);
			tornadaDijous.setType(String.class);
			request.addProperty(tornadaDijous);

			PropertyInfo tornadaDivendres = new PropertyInfo();
			tornadaDivendres.setName("arg27");
			tornadaDivendres.setValue(tornada_divendres);
			tornadaDivendres.setType(String.class);
			request.addProperty(tornadaDivendres);

			PropertyInfo tornadaDissabte = new PropertyInfo();
			tornadaDissabte.setName("arg28");
			tornadaDissabte.setValue(tornada_dissabte);
			tornadaDissabte.setType(String.class);
			request.addProperty(tornadaDissabte);

			PropertyInfo tornadaDiumenge = new PropertyInfo();
			tornadaDiumenge.setName("arg29");
			tornadaDiumenge.setValue(tornada_diumenge);
			tornadaDiumenge.setType(String.class);
			request.addProperty(tornadaDiumenge);

			PropertyInfo no_desti = new PropertyInfo();
			no_desti.setName("arg30");
			no_desti.setValue(no_destination);
			no_desti.setType(String.class);
			request.addProperty(no_desti);

			PropertyInfo no_plan = new PropertyInfo();
			no_plan.setName("arg31");
			no_plan.setValue(no_planification);
			no_plan.setType(String.class);
			request.addProperty(no_plan);

			// The language occupies the final position, arg32, and is forwarded exactly as the
			// caller passes it; no default is applied here.
			PropertyInfo mobile_locale = new PropertyInfo();
			mobile_locale.setName("arg32");
			mobile_locale.setValue(language);
			mobile_locale.setType(String.class);
			request.addProperty(mobile_locale);

			// Register date marshalling
			MarshalDate md = new MarshalDate();
			md.register(envelope);
			// Don't write explicit types into the request
			envelope.implicitTypes = true;

			// Send the request to the server
			androidHttpTranport.call(METHOD_NAME_REGISTER_USER_MOBILE, envelope);
			// Get the response
			SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
			// Parsing is the same as in registerUser: the reply text must be a plain integer,
			// otherwise the catch block yields -1.
			Integer codi = Integer.parseInt(response.toString());
			if (codi.intValue() > 0) {
				user_id = codi.intValue();
			} else {
				user_id = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Callers must tell three outcomes apart: a positive id, 0 for a non-positive server
			// code, and -1 for any exception.
			user_id = -1;
		}

		return user_id;
	}
}
