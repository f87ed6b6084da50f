/*
 * The author is typed WS_User.class in getPropertyInfo, so it is handled as a nested object rather
 * than a scalar. The text and date are scalars, with the date parsed from text.
 */
package pelvodex.client.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * One chat message: who wrote it (usuari), its text and when (data). Value object exchanged over SOAP through
 * ksoap2; its 3 properties are addressed by position 0 to 2, in field order.
 */
public class WS_Message implements KvmSerializable, Serializable {

	private WS_User usuari;
	private String missatgeText;
	private Date data;

	public WS_Message() {}

	public WS_User getUsuari() {
		return usuari;
	}

	public void setUsuari(WS_User usuari) {
		this.usuari = usuari;
	}

	public String getMissatgeText() {
		return missatgeText;
	}

	public void setMissatgeText(String missatgeText) {
		this.missatgeText = missatgeText;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return this.usuari;
		case 1:
			return this.missatgeText;
		case 2:
			return this.data;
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
			info.type = WS_User.class;
			info.name = "usuari";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "missatgeText";
			break;
		case 2:
			info.type = Date.class;
			info.name = "data";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Cast, not parsed: the value must already be a WS_User, or this throws
			// ClassCastException.
			this.usuari = (WS_User) value;
			break;
		case 1:
			this.missatgeText = value.toString();
			break;
		case 2:
			// Date.parse turns the value's text into milliseconds; unreadable text throws
			// IllegalArgumentException.
			this.data = new Date(Date.parse(value.toString()));
			break;
		default:
			break;
		}
	}
}
