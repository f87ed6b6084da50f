/*
 * Index 0 maps to communityId, 1 to name and 2 to description in getProperty, getPropertyInfo and
 * setProperty. getPropertyCount of 3 bounds those indices.
 */
package pelvodex.client.vo;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * A community the user can join when registering. Value object exchanged over SOAP through
 * ksoap2; its 3 properties are addressed by position 0 to 2, in field order.
 */
public class WS_Community implements KvmSerializable, Serializable {

	private Integer communityId;
	private String name;
	private String description;

	public WS_Community() {}

	public Integer getCommunityId() {
		return communityId;
	}

	public void setCommunityId(Integer communityId) {
		this.communityId = communityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return this.communityId;
		case 1:
			return this.name;
		case 2:
			return this.description;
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
		// Only type and name are set; the properties table is ignored, and indices past 2 leave
		// info untouched.
		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "communityId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "name";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "description";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// The id arrives as text, so "12" becomes 12. Text that is not a whole number throws
			// NumberFormatException, and a null value throws NullPointerException.
			this.communityId = Integer.valueOf(value.toString());
			break;
		case 1:
			this.name = value.toString();
			break;
		case 2:
			this.description = value.toString();
			break;
		default:
			break;
		}
	}
}
