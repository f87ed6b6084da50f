/*
 * Decodes each field from the text of the SOAP value in setProperty: the date through Date.parse,
 * the coordinates through Double.valueOf and the state through Integer.valueOf. RouteMeDriver
 * reads two of these for the origin and destination addresses.
 */
package pelvodex.client.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * A meeting point of two routes: when, where (origenLat, origenLon) and the negotiation state seen from
 * my route (VOID, NEGOTIATION, ASSIGNED_TO_ME, ASSIGNED_TO_OTHER). Value object exchanged over SOAP through
 * ksoap2; its 4 properties are addressed by position 0 to 3, in field order.
 */
public class WS_Coincidence implements KvmSerializable, Serializable {

	/**
	 * These are boxed Integers, so compare state with equals, for example
	 * state.equals(NEGOTIATION) for a received 1.
	 */
	public static final Integer VOID = 0;
	public static final Integer NEGOTIATION = 1;
	public static final Integer ASSIGNED_TO_ME = 2;
	public static final Integer ASSIGNED_TO_OTHER = 3;

	private Date date;
	private Double origenLat;
	private Double origenLon;
	private Integer state;

	public WS_Coincidence() {}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Double getOrigenLat() {
		return origenLat;
	}

	public void setOrigenLat(Double origenLat) {
		this.origenLat = origenLat;
	}

	public Double getOrigenLon() {
		return origenLon;
	}

	public void setOrigenLon(Double origenLon) {
		this.origenLon = origenLon;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return this.date;
		case 1:
			return this.origenLat;
		case 2:
			return this.origenLon;
		case 3:
			return this.state;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			// Date and Double are given as plain classes, while state uses ksoap2's
			// PropertyInfo.INTEGER_CLASS.
			info.type = Date.class;
			info.name = "date";
			break;
		case 1:
			info.type = Double.class;
			info.name = "origenLat";
			break;
		case 2:
			info.type = Double.class;
			info.name = "origenLon";
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "state";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Date.parse turns the value's text into milliseconds; text it cannot read throws
			// IllegalArgumentException.
			this.date = new Date(Date.parse(value.toString()));
			break;
		case 1:
			// Text such as "41.38" becomes 41.38; non-numeric text throws NumberFormatException.
			this.origenLat = Double.valueOf(value.toString());
			break;
		case 2:
			this.origenLon = Double.valueOf(value.toString());
			break;
		case 3:
			// Only whole-number text works: "1" gives NEGOTIATION, while "1.0" throws
			// NumberFormatException.
			this.state = Integer.valueOf(value.toString());
			break;
		default:
			break;
		}
	}
}
