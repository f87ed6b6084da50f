/* Stand-in for ksoap2's SoapObject: a named element with ordered, named properties (a request's
 * parameters, or an answer element's children: SoapPrimitive or nested SoapObject). */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(PropertyInfo info) {
		properties.add(info);
		return this;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.setName(name);
		info.setValue(value);
		return addProperty(info);
	}

	public boolean hasProperty(String name) {
		return find(name) != null;
	}

	/** The first property of that name; an absent one throws RuntimeException, as ksoap2 does. */
	public Object getProperty(String name) {
		PropertyInfo info = find(name);
		if (info == null) {
			throw new RuntimeException("illegal property: " + name);
		}
		return info.value;
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	private PropertyInfo find(String name) {
		for (PropertyInfo info : properties) {
			if (info.name.equals(name)) {
				return info;
			}
		}
		return null;
	}
}
