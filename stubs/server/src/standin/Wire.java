/* Part of the carpool server stand-in: the beans written on the wire. Their public fields are the
 * elements the client's value objects read by name (JAXB leaves out the null ones). */
package standin;

import java.util.Date;

/**
 * Holds the nested beans CarpoolService builds: Route embeds User and Coincidence, Notification
 * and Conversation embed User, and boxed fields let unset values stay null.
 */
public class Wire {

	public static class User {
		public Integer userId;
		public String name;
		public Integer rate;
	}

	public static class Coincidence {
		public Date date;
		public Double origenLat;
		public Double origenLon;
		public Integer state;
	}

	public static class Route {
		public Integer routeId;
		public User user;
		public Date dateStart;
		public String originCity;
		public String originDetail;
		public String destinationCity;
		public String destinationDetail;
		public Integer isPassanger;
		public Coincidence coincidence;
		public Integer places;
		public Integer routeDriverAssignedId;
		public Integer initialPlaces;
		public Integer valorationId;
		public Integer distance;
		public Integer time;
	}

	public static class Notification {
		public Integer notificationId;
		public User emisor;
		public User receptor;
		public Date date;
		public Integer emisorRouteId;
		public Integer receptorRouteId;
		public String title;
		public String topic;
		public Integer type;
	}

	public static class Conversation {
		public Integer conversationId;
		public User user;
		public Integer status;
		public Date dateLastMessage;
		public String descriptionLastMessage;
	}

	public static class Message {
		public User usuari;
		public String missatgeText;
		public Date data;
	}

	public static class Community {
		public Integer communityId;
		public String name;
		public String description;
	}

	public static class Address {
		public String way;
		public String number;
		public String city;
	}
}
