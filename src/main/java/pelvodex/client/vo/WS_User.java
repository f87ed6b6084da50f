/*
 * Index 0, 1 and 2 map to userId, name and rate in getProperty, getPropertyInfo and setProperty.
 * Both numbers are parsed from text as whole integers.
 */
package pelvodex.client.vo;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * A user as the server sends it: id, name and the average of the ratings received (absent when none). Value object exchanged over SOAP through
 * ksoap2; its 3 properties are addressed by position 0 to 2, in field order.
 */
public class WS_User implements KvmSerializable, Serializable {

	private Integer userId;
	private String name;
	/**
	 * getRate may return null, so unboxing it straight into an int throws.
	 */
	private Integer rate;

	public WS_User() {}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getRate() {
		return rate;
	}

	public void setRate(Integer rate) {
		this.rate = rate;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return this.userId;
		case 1:
			return this.name;
		case 2:
			return this.rate;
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
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "userId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "name";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "rate";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// For example, "42" becomes 42, while "4.5" or empty text throws
			// NumberFormatException.
			this.userId = Integer.valueOf(value.toString());
			break;
		case 1:
			this.name = value.toString();
			break;
		case 2:
			// A rating sent as a fraction such as "3.5" throws here, because only whole numbers
			// parse.
			this.rate = Integer.valueOf(value.toString());
			break;
		default:
			break;
		}
	}
}
