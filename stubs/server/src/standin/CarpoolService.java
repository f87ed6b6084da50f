/* Part of the carpool server stand-in: the SOAP operations the client's DAOs call, named as their
 * METHOD_NAME constants, taking arg0... in the order the DAOs write them. State lives in memory;
 * the communities come from communities.tsv. A bad key raises a fault. */
package standin;

import jakarta.jws.WebService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps accounts, trips, negotiations, notices, chats and ratings in maps and lists, with one
 * counter issuing the ids of accounts, trips, notices and chats alike. Most operations first pass
 * their key to auth, which hex-decodes it into an account id and that account's SHA-256 password
 * digest. A petition or invitation adds a {passenger, driver} route pair to the negotiations;
 * acceptance removes it, sets the passenger trip's driverRouteId and takes a seat from the driver
 * trip, which unassigning or deleting gives back. Each of these steps appends a notice for the
 * other route's owner, which getPendingNotifications reports until it is marked read.
 */
@WebService(serviceName = "FesEditService", targetNamespace = "http://feseditservice/")
public class CarpoolService {

	static final int VOID = 0, NEGOTIATION = 1, ASSIGNED_TO_ME = 2, ASSIGNED_TO_OTHER = 3;
	static final int ROUTE_REQUEST = 0, ROUTE_ACCEPTATION = 1, ROUTE_REJECTION = 2, PASSENGER_CANCELLATION = 6,
			DRIVER_CANCELLATION = 7, REQUEST_DRIVER_TO_PASS = 18, ROUTE_REQUEST_CANCELLATION = 26;
	static final double NEAR_METERS = 10000;
	static final long NEAR_MILLIS = 3 * 3600 * 1000L;

	static class Account {
		int id;
		String name, email, digest, role;
		List<Integer> ratings = new ArrayList<>();
	}

	static class Trip {
		int id, owner, places, initialPlaces;
		boolean passenger;
		Date date;
		String originCity, originDetail, destinationCity, destinationDetail;
		double olat, olon, dlat, dlon;
		Integer driverRouteId;
	}

	static class Notice {
		int id, emisor, receptor, type;
		Integer emisorRouteId, receptorRouteId;
		Date date = new Date();
		String title, topic;
		boolean read;
	}

	static class Chat {
		int id, a, b;
		List<Object[]> messages = new ArrayList<>(); // {sender id, text, date}
	}

	private final Map<Integer, Account> accounts = new HashMap<>();
	private final Map<Integer, Trip> trips = new HashMap<>();
	/** Deleted routes: still readable by id (old notifications name them), in no list. */
	private final Map<Integer, Trip> deleted = new HashMap<>();
	/** Open negotiations as {passenger route, driver route}. */
	private final List<int[]> negotiations = new ArrayList<>();
	private final List<Notice> notices = new ArrayList<>();
	private final List<Chat> chats = new ArrayList<>();
	/** Stored ratings by valoration id. */
	private final Map<Integer, Integer> rated = new HashMap<>();
	private int nextId = 1;

	// ---- users -------------------------------------------------------------------------------

	public synchronized int registerUserMobile(String name, String surname, String email, String password,
			String role, String brand, String model, String originName, String originCity, String originLat,
			String originLon, String destinationName, String destinationCity, String destinationLat,
			String destinationLon, String communities, String go1, String go2, String go3, String go4,
			String go5, String go6, String go7, String back1, String back2, String back3, String back4,
			String back5, String back6, String back7, String noDestination, String noPlanification, String language) {
		for (Account a : accounts.values()) {
			if (a.email.equalsIgnoreCase(email)) {
				return 0;
			}
		}
		Account a = new Account();
		a.id = nextId++;
		a.name = name + " " + surname;
		a.email = email;
		a.digest = digest(password);
		a.role = role;
		accounts.put(a.id, a);
		return a.id;
	}

	public synchronized Wire.User getUser(String mail, String digest) {
		for (Account a : accounts.values()) {
			if (a.email.equalsIgnoreCase(mail) && a.digest.equals(digest)) {
				return user(a.id);
			}
		}
		return null;
	}

	// ---- communities -------------------------------------------------------------------------

	public List<Wire.Community> getCommunities(int locale) throws IOException {
		List<Wire.Community> result = new ArrayList<>();
		for (String[] row : seed("C")) {
			Wire.Community c = new Wire.Community();
			c.communityId = Integer.valueOf(row[1]);
			c.name = row[2];
			c.description = row[3];
			result.add(c);
		}
		return result;
	}

	public List<Wire.Address> getCommunitiesAdresses(String communityId) throws IOException {
		List<Wire.Address> result = new ArrayList<>();
		for (String[] row : seed("A")) {
			if (row[1].equals(communityId)) {
				Wire.Address a = new Wire.Address();
				a.way = row[2];
				a.number = row[3];
				a.city = row[4];
				result.add(a);
			}
		}
		return result;
	}

	// ---- routes ------------------------------------------------------------------------------

	public synchronized int createRouteDriver(String key, String olat, String olon, String dlat, String dlon,
			Date date, String unused, String originDetail, String originCity, String destinationDetail,
			String destinationCity, int passengerRoute) {
		Trip t = trip(auth(key), false, olat, olon, dlat, dlon, date, originDetail, originCity, destinationDetail,
				destinationCity);
		if (passengerRoute != -1) {
			sendInvitation(key, t.id, passengerRoute);
		}
		return t.id;
	}

	public synchronized int createRoutePassenger(String key, String olat, String olon, String dlat, String dlon,
			Date date, String originDetail, String originCity, String destinationDetail, String destinationCity,
			int driverRoute, String driverUser) {
		Trip t = trip(auth(key), true, olat, olon, dlat, dlon, date, originDetail, originCity, destinationDetail,
				destinationCity);
		if (driverRoute != -1) {
			doPetition(key, t.id, driverRoute, -1, driverUser);
		}
		return t.id;
	}

	/** The user's routes from today on, by date. */
	public synchronized List<Wire.Route> getRoutes(String key, int n) {
		int me = auth(key);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		List<Trip> mine = new ArrayList<>();
		for (Trip t : trips.values()) {
			if (t.owner == me && !t.date.before(today.getTime())) {
				mine.add(t);
			}
		}
		mine.sort(Comparator.comparing((Trip t) -> t.date));
		List<Wire.Route> result = new ArrayList<>();
		for (Trip t : mine) {
			result.add(route(t));
		}
		return result;
	}

	public synchronized Wire.Route getUserRouteById(String key, int id) {
		auth(key);
		Trip t = trips.containsKey(id) ? trips.get(id) : deleted.get(id);
		return t == null ? null : route(t);
	}

	/** Other users' routes near the searched trip; arg12 is the searching user's id. */
	public synchronized List<Wire.Route> search(String originDetail, String originCity, String olat, String olon,
			String destinationDetail, String destinationCity, String dlat, String dlon, String unused1,
			String unused2, String unused3, Date date, int userId) {
		Trip asked = new Trip();
		asked.olat = Double.parseDouble(olat);
		asked.olon = Double.parseDouble(olon);
		asked.dlat = Double.parseDouble(dlat);
		asked.dlon = Double.parseDouble(dlon);
		asked.date = date;
		List<Wire.Route> result = new ArrayList<>();
		for (Trip t : trips.values()) {
			if (t.owner != userId && near(asked, t)) {
				Wire.Route r = route(t);
				r.coincidence = coincidence(t.date, t.olat, t.olon, VOID);
				result.add(r);
			}
		}
		return result;
	}

	/** Candidates for one of my routes: other users' routes of the opposite role near it. */
	public synchronized List<Wire.Route> searchByRouteId(String key, int routeId, int distance, int minutes) {
		int me = auth(key);
		Trip mine = trips.get(routeId);
		List<Wire.Route> result = new ArrayList<>();
		for (Trip t : trips.values()) {
			if (t.owner != me && t.passenger != mine.passenger && near(mine, t)) {
				Wire.Route r = route(t);
				r.coincidence = coincidence(t.date, t.olat, t.olon, state(mine, t));
				result.add(r);
			}
		}
		return result;
	}

	/** Pick-up (the passenger's origin) and drop-off (the passenger's destination), seen from my route. */
	public synchronized List<Wire.Coincidence> getCoincidenceByMyRouteIdAndOtherRouteId(String key, int myRoute,
			int otherRoute) {
		auth(key);
		Trip mine = trips.get(myRoute), other = trips.get(otherRoute);
		Trip passenger = mine.passenger ? mine : other, driver = mine.passenger ? other : mine;
		int state = state(mine, other);
		return List.of(coincidence(driver.date, passenger.olat, passenger.olon, state),
				coincidence(driver.date, passenger.dlat, passenger.dlon, state));
	}

	/** The same for a searched trip that is not stored: its points come in the arguments. */
	public synchronized List<Wire.Coincidence> getCoincidenceByMyRouteIdAndOtherRouteIdAnonimous(int otherRoute,
			String originDetail, String originCity, String olat, String olon, String destinationDetail,
			String destinationCity, String dlat, String dlon, String unused1, String unused2, String unused3,
			Date date) {
		Trip other = trips.get(otherRoute);
		if (other == null) {
			return List.of();
		}
		if (other.passenger) {
			return List.of(coincidence(other.date, other.olat, other.olon, VOID),
					coincidence(other.date, other.dlat, other.dlon, VOID));
		}
		return List.of(coincidence(other.date, Double.parseDouble(olat), Double.parseDouble(olon), VOID),
				coincidence(other.date, Double.parseDouble(dlat), Double.parseDouble(dlon), VOID));
	}

	public synchronized int deleteRoute(String key, int routeId) {
		int me = auth(key);
		Trip t = trips.get(routeId);
		if (t == null || t.owner != me) {
			return -1;
		}
		for (int[] n : new ArrayList<>(negotiations)) {
			if (n[0] == routeId || n[1] == routeId) {
				negotiations.remove(n);
				int otherId = n[0] == routeId ? n[1] : n[0];
				notify(me, trips.get(otherId).owner, routeId, otherId,
						t.passenger ? ROUTE_REQUEST_CANCELLATION : ROUTE_REJECTION);
			}
		}
		for (Trip p : new ArrayList<>(trips.values())) {
			if (p.driverRouteId != null && (p.id == routeId || p.driverRouteId == routeId)) {
				Trip d = trips.get(p.driverRouteId);
				p.driverRouteId = null;
				d.places++;
				notify(me, p.id == routeId ? d.owner : p.owner, routeId, p.id == routeId ? d.id : p.id,
						p.id == routeId ? PASSENGER_CANCELLATION : DRIVER_CANCELLATION);
			}
		}
		deleted.put(routeId, trips.remove(routeId));
		return 0;
	}

	// ---- petitions ---------------------------------------------------------------------------

	/** A passenger route asks a driver route for a seat. */
	public synchronized int doPetition(String key, int passengerRoute, int driverRoute, int back, String driverUser) {
		int me = auth(key);
		Trip p = trips.get(passengerRoute), d = trips.get(driverRoute);
		if (p == null || d == null || p.owner != me || state(p, d) != VOID) {
			return -1;
		}
		negotiations.add(new int[] { p.id, d.id });
		notify(me, d.owner, p.id, d.id, ROUTE_REQUEST);
		return 0;
	}

	/** A driver route invites a passenger route. */
	public synchronized int sendInvitation(String key, int driverRoute, int passengerRoute) {
		int me = auth(key);
		Trip p = trips.get(passengerRoute), d = trips.get(driverRoute);
		if (p == null || d == null || d.owner != me || state(d, p) != VOID) {
			return -1;
		}
		negotiations.add(new int[] { p.id, d.id });
		notify(me, p.owner, d.id, p.id, REQUEST_DRIVER_TO_PASS);
		return 0;
	}

	public synchronized int acceptPetition(String key, int passengerRoute, int driverRoute, int back,
			String passengerUser) {
		int me = auth(key);
		Trip p = trips.get(passengerRoute), d = trips.get(driverRoute);
		if (p == null || d == null || d.owner != me || negotiation(p.id, d.id) == null || d.places < 1) {
			return -1;
		}
		negotiations.remove(negotiation(p.id, d.id));
		p.driverRouteId = d.id;
		d.places--;
		notify(me, p.owner, d.id, p.id, ROUTE_ACCEPTATION);
		return 0;
	}

	public synchronized int refusePetition(String key, int passengerUser, int driverRoute, int passengerRoute,
			String reason) {
		int me = auth(key);
		int[] n = negotiation(passengerRoute, driverRoute);
		if (n == null || trips.get(driverRoute).owner != me) {
			return -1;
		}
		negotiations.remove(n);
		notify(me, trips.get(passengerRoute).owner, driverRoute, passengerRoute, ROUTE_REJECTION);
		return 0;
	}

	/** Ends a negotiation from either side: arg1 is my route, arg2 the other route. */
	public synchronized int cancelPetition(String key, int myRoute, int otherRoute, boolean isDriver) {
		int me = auth(key);
		int[] n = negotiation(myRoute, otherRoute);
		if (n == null) {
			n = negotiation(otherRoute, myRoute);
		}
		if (n == null || trips.get(myRoute).owner != me) {
			return -1;
		}
		negotiations.remove(n);
		notify(me, trips.get(otherRoute).owner, myRoute, otherRoute, ROUTE_REQUEST_CANCELLATION);
		return 0;
	}

	/** The passenger leaves the driver: passenger route, then driver route. */
	public synchronized int unassignDriver(String key, int passengerRoute, int driverRoute, int userId) {
		return unassign(auth(key), passengerRoute, driverRoute, true);
	}

	/** The driver leaves the passenger: passenger route, then driver route. */
	public synchronized int unassignPassenger(String key, int passengerRoute, int driverRoute, int userId) {
		return unassign(auth(key), passengerRoute, driverRoute, false);
	}

	public synchronized List<Wire.Route> getNegotiationRoutes(String key, int routeId, boolean back) {
		auth(key);
		List<Wire.Route> result = new ArrayList<>();
		for (int[] n : negotiations) {
			if (n[0] == routeId || n[1] == routeId) {
				result.add(route(trips.get(n[0] == routeId ? n[1] : n[0])));
			}
		}
		return result;
	}

	public synchronized int hasNegotiationRoutes(String key, int routeId) {
		return getNegotiationRoutes(key, routeId, false).size();
	}

	public synchronized List<Wire.Route> getAssignedRoutes(String key, int routeId) {
		auth(key);
		List<Wire.Route> result = new ArrayList<>();
		Trip t = trips.get(routeId);
		for (Trip p : trips.values()) {
			if (p.driverRouteId != null && p.driverRouteId == routeId) {
				result.add(route(p));
			}
		}
		if (t != null && t.driverRouteId != null) {
			result.add(route(trips.get(t.driverRouteId)));
		}
		return result;
	}

	public synchronized boolean hasAssignedRoutes(String key, int routeId) {
		return !getAssignedRoutes(key, routeId).isEmpty();
	}

	// ---- notifications and messages ----------------------------------------------------------

	public synchronized List<Wire.Notification> getPendingNotifications(String key) {
		int me = auth(key);
		List<Wire.Notification> result = new ArrayList<>();
		for (Notice n : notices) {
			if (n.receptor == me && !n.read) {
				Wire.Notification w = new Wire.Notification();
				w.notificationId = n.id;
				w.emisor = user(n.emisor);
				w.receptor = user(n.receptor);
				w.date = n.date;
				w.emisorRouteId = n.emisorRouteId;
				w.receptorRouteId = n.receptorRouteId;
				w.title = n.title;
				w.topic = n.topic;
				w.type = n.type;
				result.add(w);
			}
		}
		return result;
	}

	public synchronized int markAsReaded(String key, int notificationId) {
		int me = auth(key);
		for (Notice n : notices) {
			if (n.id == notificationId && n.receptor == me) {
				n.read = true;
				return 0;
			}
		}
		return -1;
	}

	/** "code|now": code 1 for unread notifications, 2 for messages after since, 3 for both, 0 for none. */
	public synchronized String checkNotificationsAndMessages(String key, long since) {
		int me = auth(key);
		int code = 0;
		for (Notice n : notices) {
			if (n.receptor == me && !n.read) {
				code = 1;
			}
		}
		for (Chat c : chats) {
			for (Object[] m : c.messages) {
				if ((c.a == me || c.b == me) && (Integer) m[0] != me && ((Date) m[2]).getTime() > since) {
					code |= 2;
				}
			}
		}
		return code + "|" + System.currentTimeMillis();
	}

	public synchronized int sendMessage(String key, int receiverId, String text) {
		int me = auth(key);
		if (!accounts.containsKey(receiverId) || receiverId == me) {
			return -1;
		}
		Chat chat = null;
		for (Chat c : chats) {
			if ((c.a == me && c.b == receiverId) || (c.b == me && c.a == receiverId)) {
				chat = c;
			}
		}
		if (chat == null) {
			chat = new Chat();
			chat.id = nextId++;
			chat.a = me;
			chat.b = receiverId;
			chats.add(chat);
		}
		chat.messages.add(new Object[] { me, text, new Date() });
		return chat.id;
	}

	public synchronized List<Wire.Conversation> getConverses(String key) {
		int me = auth(key);
		List<Wire.Conversation> result = new ArrayList<>();
		for (Chat c : chats) {
			if (c.a == me || c.b == me) {
				Object[] last = c.messages.get(c.messages.size() - 1);
				Wire.Conversation w = new Wire.Conversation();
				w.conversationId = c.id;
				w.user = user(c.a == me ? c.b : c.a);
				w.status = 0;
				w.dateLastMessage = (Date) last[2];
				w.descriptionLastMessage = (String) last[1];
				result.add(w);
			}
		}
		return result;
	}

	public synchronized List<Wire.Message> getMessagesByConverseId(String key, int conversationId) {
		return updateMessages(key, conversationId, new Date(0));
	}

	/** A conversation's messages after the given date, oldest first. */
	public synchronized List<Wire.Message> updateMessages(String key, int conversationId, Date after) {
		int me = auth(key);
		List<Wire.Message> result = new ArrayList<>();
		for (Chat c : chats) {
			if (c.id == conversationId && (c.a == me || c.b == me)) {
				for (Object[] m : c.messages) {
					if (((Date) m[2]).getTime() / 1000 > after.getTime() / 1000) {
						Wire.Message w = new Wire.Message();
						w.usuari = user((Integer) m[0]);
						w.missatgeText = (String) m[1];
						w.data = (Date) m[2];
						result.add(w);
					}
				}
			}
		}
		return result;
	}

	// ---- ratings -----------------------------------------------------------------------------

	/** One pending rating per side of each trip (an assignment whose date has passed). */
	public synchronized List<Wire.Route> getPendingRates(String key) {
		int me = auth(key);
		List<Wire.Route> result = new ArrayList<>();
		for (Trip p : trips.values()) {
			Trip d = p.driverRouteId == null ? null : trips.get(p.driverRouteId);
			if (d == null || d.date.after(new Date())) {
				continue;
			}
			for (Trip mine : new Trip[] { p, d }) {
				int valoration = p.id * 2 + (mine.passenger ? 1 : 0);
				if (mine.owner == me && !rated.containsKey(valoration)) {
					Wire.Route r = route(mine);
					r.user = user((mine == p ? d : p).owner);
					r.isPassanger = mine.passenger ? 1 : 0;
					r.valorationId = valoration;
					result.add(r);
				}
			}
		}
		return result;
	}

	public synchronized int checkRates(String key) {
		return getPendingRates(key).size();
	}

	/** Stores "$valorationId#rate..." entries (drivers' in arg1, passengers' in arg2). */
	public synchronized int setRates(String key, String asDriver, String asPassenger) {
		int stored = 0;
		for (Wire.Route pending : getPendingRates(key)) {
			for (String entry : (asDriver + asPassenger).split("\\$")) {
				String[] parts = entry.split("#");
				if (parts.length == 2 && parts[0].equals(pending.valorationId.toString())) {
					int rate = Integer.parseInt(parts[1]);
					rated.put(pending.valorationId, rate);
					accounts.get(pending.user.userId).ratings.add(rate);
					stored++;
				}
			}
		}
		return stored;
	}

	// ---- helpers -----------------------------------------------------------------------------

	/** The user id that a key names, when its password digest is right; else a fault. */
	private int auth(String key) {
		try {
			String[] parts = new String(hex(key), StandardCharsets.UTF_8).split(":");
			Account a = accounts.get(Integer.valueOf(parts[0]));
			if (a != null && a.digest.equals(parts[1])) {
				return a.id;
			}
		} catch (RuntimeException e) {
			// a malformed key is refused below
		}
		throw new IllegalArgumentException("refused key");
	}

	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	static String digest(String password) {
		try {
			StringBuilder s = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
				s.append(String.format("%02x", b & 0xff));
			}
			return s.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private List<String[]> seed(String kind) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(CarpoolServer.DATA.resolve("communities.tsv"), StandardCharsets.UTF_8)) {
			if (line.startsWith(kind + "\t")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	private Trip trip(int owner, boolean passenger, String olat, String olon, String dlat, String dlon, Date date,
			String originDetail, String originCity, String destinationDetail, String destinationCity) {
		Trip t = new Trip();
		t.id = nextId++;
		t.owner = owner;
		t.passenger = passenger;
		t.olat = Double.parseDouble(olat);
		t.olon = Double.parseDouble(olon);
		t.dlat = Double.parseDouble(dlat);
		t.dlon = Double.parseDouble(dlon);
		t.date = date;
		t.originDetail = originDetail;
		t.originCity = originCity;
		t.destinationDetail = destinationDetail;
		t.destinationCity = destinationCity;
		t.places = t.initialPlaces = passenger ? 1 : 4;
		trips.put(t.id, t);
		return t;
	}

	private int unassign(int me, int passengerRoute, int driverRoute, boolean byPassenger) {
		Trip p = trips.get(passengerRoute), d = trips.get(driverRoute);
		if (p == null || d == null || p.driverRouteId == null || p.driverRouteId != driverRoute
				|| (byPassenger ? p : d).owner != me) {
			return -1;
		}
		p.driverRouteId = null;
		d.places++;
		if (byPassenger) {
			notify(me, d.owner, p.id, d.id, PASSENGER_CANCELLATION);
		} else {
			notify(me, p.owner, d.id, p.id, DRIVER_CANCELLATION);
		}
		return 0;
	}

	private int[] negotiation(int passengerRoute, int driverRoute) {
		for (int[] n : negotiations) {
			if (n[0] == passengerRoute && n[1] == driverRoute) {
				return n;
			}
		}
		return null;
	}

	/** The state of the pair as seen from my route. */
	private int state(Trip mine, Trip other) {
		Trip p = mine.passenger ? mine : other, d = mine.passenger ? other : mine;
		if (p.driverRouteId != null) {
			return p.driverRouteId == d.id ? ASSIGNED_TO_ME : ASSIGNED_TO_OTHER;
		}
		return negotiation(p.id, d.id) != null ? NEGOTIATION : VOID;
	}

	/** Both origins and both destinations within 10 km and the dates within 3 hours. */
	private static boolean near(Trip a, Trip b) {
		return distance(a.olat, a.olon, b.olat, b.olon) <= NEAR_METERS
				&& distance(a.dlat, a.dlon, b.dlat, b.dlon) <= NEAR_METERS
				&& Math.abs(a.date.getTime() - b.date.getTime()) <= NEAR_MILLIS;
	}

	/** The client's Util.distFrom formula, in meters. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.75 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 1609;
	}

	private void notify(int emisor, int receptor, Integer emisorRoute, Integer receptorRoute, int type) {
		Notice n = new Notice();
		n.id = nextId++;
		n.emisor = emisor;
		n.receptor = receptor;
		n.emisorRouteId = emisorRoute;
		n.receptorRouteId = receptorRoute;
		n.type = type;
		n.title = accounts.get(emisor).name;
		n.topic = "Trip news from " + accounts.get(emisor).name;
		notices.add(n);
	}

	private Wire.User user(int id) {
		Account a = accounts.get(id);
		Wire.User u = new Wire.User();
		u.userId = a.id;
		u.name = a.name;
		if (!a.ratings.isEmpty()) {
			int sum = 0;
			for (int r : a.ratings) {
				sum += r;
			}
			u.rate = sum / a.ratings.size();
		}
		return u;
	}

	private Wire.Route route(Trip t) {
		Wire.Route r = new Wire.Route();
		r.routeId = t.id;
		r.user = user(t.owner);
		r.dateStart = t.date;
		r.originCity = t.originCity;
		r.originDetail = t.originDetail;
		r.destinationCity = t.destinationCity;
		r.destinationDetail = t.destinationDetail;
		r.isPassanger = t.passenger ? 1 : 0;
		r.places = t.places;
		r.routeDriverAssignedId = t.driverRouteId;
		r.initialPlaces = t.initialPlaces;
		r.distance = 0;
		r.time = 0;
		return r;
	}

	private static Wire.Coincidence coincidence(Date date, double lat, double lon, int state) {
		Wire.Coincidence c = new Wire.Coincidence();
		c.date = date;
		c.origenLat = lat;
		c.origenLon = lon;
		c.state = state;
		return c;
	}
}
