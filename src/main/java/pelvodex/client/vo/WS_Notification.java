/*
 * Carries one notification between two users and exposes it to ksoap2 as nine indexed properties:
 * sender and receiver WS_User, a timestamp, the route id of each side, a title, topic text and an
 * integer type. getProperty, getPropertyInfo and setProperty share the numbering 0 to 8. That
 * numbering is the wire order and does not follow field order, since index 4 is receptorRouteId
 * and index 7 is emisorRouteId. Changing a field means editing all three switches and
 * getPropertyCount together. The static codes at the top form a numbered list of notification
 * kinds.
 */
package pelvodex.client.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class WS_Notification implements KvmSerializable, Serializable {

	/**
	 * The codes run from 0 to 27 in declaration order and each is distinct. No method of this
	 * class reads them or checks type against them.
	 */
	public static int NOTIFICATION_ROUTE_REQUEST = 0;
	public static int NOTIFICATION_ROUTE_ACCEPTATION = 1;
	public static int NOTIFICATION_ROUTE_REJECTION = 2;
	public static int NOTIFICATION_DRIVER_COINCIDENCE = 3;
	public static int NOTIFICATION_COMPLETE_VEHICLE = 4;
	public static int NOTIFICATION_ROUTE_REFUTE = 5;
	public static int NOTIFICATION_PASSENGER_CANCELLATION = 6;
	public static int NOTIFICATION_DRIVER_CANCELLATION = 7;
	public static int NOTIFICATION_DRIVER_INFORMATION = 8;
	public static int NOTIFICATION_PASSENGER_INFORMATION = 9;
	public static int NOTIFICATION_ROUTE_DELAY = 10;
	public static int NOTIFICATION_PASSENGER_COINCIDENCE = 11;
	public static int NOTIFICATION_FRIEND_REQUEST = 12;
	public static int NOTIFICATION_ROADTRIP_DEALLOCATION_DRIVER = 13;
	public static int NOTIFICATION_ROADTRIP_DEALLOCATION_PASSENGER = 14;
	public static int NOTIFICATION_WELLCOME = 15;
	public static int NOTIFICATION_REMEMBER = 16;
	public static int NOTIFICATION_WELLCOMEPACK = 17;
	public static int NOTIFICATION_REQUEST_DRIVER_TO_PASS = 18;
	public static int NOTIFICATION_REQUEST_DRIVER_TO_PASS_ACCEPTED = 19;
	public static int NOTIFICATION_REQUEST_DRIVER_TO_PASS_REFUSED = 20;
	public static int NOTIFICATION_FRIEND_REQUEST_ACCEPTED = 21;
	public static int NOTIFICATION_FRIEND_REQUEST_DENIED = 22;
	public static int NOTIFICATION_UNASSIGNED_PASSENGER = 23;
	public static int NOTIFICATION_UNASSIGNED_DRIVER = 24;
	public static int NOTIFICATION_PERIODIC_DRIVER_COINCIDENCE = 25;
	public static int NOTIFICATION_ROUTE_REQUEST_CANCELLATION = 26;
	public static int NOTIFICATION_ROADTRIP_DEALLOCATION_INFORMATION = 27;

	private Integer notificationId;
	private WS_User emisor;
	private WS_User receptor;
	private Date date;
	private Integer emisorRouteId;
	private Integer receptorRouteId;
	private String title;
	private String topic;
	private Integer type;

	/**
	 * Leaves every field null so a deserializer can fill the object one index at a time through
	 * setProperty.
	 */
	public WS_Notification() {
	}

	/**
	 * The parameter Type is stored in field type, and the Date and WS_User arguments are kept as
	 * the same references, not copied.
	 */
	public WS_Notification(Integer notificationId, WS_User emisor,
			WS_User receptor, Date date, Integer emisorRouteId,
			Integer receptorRouteId, String title, String topic,
			Integer Type) {
		super();
		this.notificationId = notificationId;
		this.emisor = emisor;
		this.receptor = receptor;
		this.date = date;
		this.emisorRouteId = emisorRouteId;
		this.receptorRouteId = receptorRouteId;
		this.title = title;
		this.topic = topic;
		this.type = Type;
	}

	public Integer getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(Integer notificationId) {
		this.notificationId = notificationId;
	}

	public WS_User getEmisor() {
		return emisor;
	}

	public void setEmisor(WS_User emisor) {
		this.emisor = emisor;
	}

	public WS_User getReceptor() {
		return receptor;
	}

	public void setReceptor(WS_User receptor) {
		this.receptor = receptor;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getEmisorRouteId() {
		return emisorRouteId;
	}

	public void setEmisorRouteId(Integer emisorRouteId) {
		this.emisorRouteId = emisorRouteId;
	}

	public Integer getReceptorRouteId() {
		return receptorRouteId;
	}

	public void setReceptorRouteId(Integer receptorRouteId) {
		this.receptorRouteId = receptorRouteId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	public Object getProperty(int index) {
		Object value;

		// Reads fields directly rather than through getters. An index outside 0 to 8 returns null,
		// so a caller looping up to getPropertyCount never reaches that branch.
		switch (index) {

		case 0:

			value = this.notificationId;

			break;

		case 1:

			value = this.emisor;

			break;

		case 2:

			value = this.receptor;

			break;

		case 3:

			value = this.date;

			break;

		case 4:

			value = this.receptorRouteId;

			break;

		case 5:

			value = this.title;

			break;

		case 6:

			value = this.topic;

			break;

		case 7:

			value = this.emisorRouteId;

			break;
		case 8:

			value = this.type;

			break;

		default:

			value = null;

			break;

		}

		return value;
	}

	@Override
	public int getPropertyCount() {
		// There are nine properties, indexes 0 to 8, and this count must stay one above the
		// highest case in each switch.
		return 9;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {

		// Fills in the element name and declared class for the index, and an unknown index leaves
		// info untouched.
		switch (index) {

		case 0:

			info.type = PropertyInfo.STRING_CLASS;

			info.name = "notificationId";

			break;

		case 1:

			info.type = WS_User.class;

			info.name = "emisor";

			break;

		case 2:

			info.type = WS_User.class;

			info.name = "receptor";

			break;

		case 3:

			info.type = Date.class;

			info.name = "date";

			break;

		case 4:

			info.type = PropertyInfo.INTEGER_CLASS;

			info.name = "receptorRouteId";

			break;

		case 5:

			info.type = PropertyInfo.STRING_CLASS;

			info.name = "title";

			break;

		case 6:

			info.type = PropertyInfo.STRING_CLASS;

			info.name = "topic";

			break;
		case 7:

			info.type = PropertyInfo.INTEGER_CLASS;

			info.name = "emisorRouteId";

			break;

		case 8:

			info.type = PropertyInfo.INTEGER_CLASS;

			info.name = "type";

			break;
		default:

			break;

		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Each value is converted from its toString form, so text and Integer input give the same
		// result: setProperty(8, "12") stores type 12. A null value throws NullPointerException,
		// and non-numeric text at index 0, 4, 7 or 8 throws NumberFormatException.
		switch (index) {

		case 0:

			this.notificationId = Integer.valueOf(value.toString());

			break;

		case 1:

			// The sender and the receiver must arrive as WS_User objects, and anything else throws
			// ClassCastException.
			this.emisor = (WS_User) value;

			break;
		case 2:

			this.receptor = (WS_User) value;

			break;

		case 3:

			// Date.parse turns text in forms such as Date.toString output into epoch milliseconds,
			// and unreadable text throws IllegalArgumentException.
			this.date = new Date(Date.parse(value.toString()));

			break;

		case 4:

			this.receptorRouteId = Integer.valueOf(value.toString());

			break;

		case 5:

			this.title = value.toString();

			break;

		case 6:

			this.topic = value.toString();

			break;
		case 7:

			this.emisorRouteId = Integer.valueOf(value.toString());

			break;

		case 8:

			this.type = Integer.valueOf(value.toString());

			break;

		default:

			break;

		}

	}

}
