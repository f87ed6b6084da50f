/*
 * getProperty, getPropertyInfo and setProperty must agree on index 0 for way, 1 for number and 2
 * for city. getPropertyCount of 3 bounds the indices ksoap2 uses.
 */
package pelvodex.client.vo;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * An address of a community: way, number and city. Value object exchanged over SOAP through
 * ksoap2; its 3 properties are addressed by position 0 to 2, in field order.
 */
public class WS_Address implements KvmSerializable, Serializable {

	private String way;
	private String number;
	private String city;

	public WS_Address() {}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public Object getProperty(int index) {
		// Any index outside 0 to 2 gives null.
		switch (index) {
		case 0:
			return this.way;
		case 1:
			return this.number;
		case 2:
			return this.city;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "way";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "number";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "city";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// The value's text is stored as is; a null value throws NullPointerException.
			this.way = value.toString();
			break;
		case 1:
			this.number = value.toString();
			break;
		case 2:
			this.city = value.toString();
			break;
		default:
			break;
		}
	}
}
