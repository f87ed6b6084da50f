/*
 * Describes one trip offer or request and lets ksoap2 read and write it as fifteen indexed
 * properties. It records who posts the trip, when it starts, origin and destination as a city plus
 * detail text, and a passenger flag. It also records an optional WS_Coincidence, two seat counts,
 * the assigned driver route id, a rating id, distance and time. getProperty, getPropertyInfo and
 * setProperty all number the properties 0 to 14 in field declaration order. Any new field needs a
 * case in all three switches and a higher getPropertyCount.
 */
package pelvodex.client.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Java serialization also writes user and coincidence, so when they are non-null their classes
 * must be Serializable or writeObject throws NotSerializableException.
 */
public class WS_Route implements KvmSerializable, Serializable {


    private Integer routeId;
    private WS_User user;
    private Date dateStart;
    private String originCity;
    private String originDetail;
    private String destinationCity;
    private String destinationDetail;
    /**
     * This passenger flag is an Integer rather than a boolean. The class reads and writes it
     * through two getter/setter pairs, getIsPassanger/setIsPassanger and isPassanger/setPassanger,
     * and both pairs act on this one field.
     */
    private Integer isPassanger;
    private WS_Coincidence coincidence;
    /**
     * places and initialPlaces are two separate seat counts. This class only stores them and never
     * derives one from the other or changes either on its own.
     */
    private Integer places;
    private Integer routeDriverAssignedId;
    private Integer initialPlaces;
    private Integer valorationId;
    private Integer distance;
    private Integer time;
    
    /**
     * Leaves every field null so a deserializer can fill the object one index at a time through
     * setProperty.
     */
    public WS_Route(){}
    

    
    /**
     * The fifteen arguments come in the same order as the property indexes, and references are
     * stored exactly as passed.
     */
    public WS_Route(Integer routeId, WS_User user, Date dateStart,
			String originCity, String originDetail, String destinationCity,
			String destinationDetail, Integer isPassanger,
			WS_Coincidence coincidence, Integer places,
			Integer routeDriverAssignedId, Integer initialPlaces,
			Integer valorationId, Integer distance, Integer time) {
		super();
		this.routeId = routeId;
		this.user = user;
		this.dateStart = dateStart;
		this.originCity = originCity;
		this.originDetail = originDetail;
		this.destinationCity = destinationCity;
		this.destinationDetail = destinationDetail;
		this.isPassanger = isPassanger;
		this.coincidence = coincidence;
		this.places = places;
		this.routeDriverAssignedId = routeDriverAssignedId;
		this.initialPlaces = initialPlaces;
		this.valorationId = valorationId;
		this.distance = distance;
		this.time = time;
	}



	public Integer getIsPassanger() {
		return isPassanger;
	}



	public void setIsPassanger(Integer isPassanger) {
		this.isPassanger = isPassanger;
	}



	public Integer getValorationId() {
		return valorationId;
	}
    
    
    
	public void setValorationId(Integer valorationId) {
		this.valorationId = valorationId;
	}
	
	
	
	public Integer getRouteId() {
		return routeId;
	}

	public void setRouteId(Integer routeId) {
		this.routeId = routeId;
	}

	public WS_User getUser() {
		return user;
	}

	public void setUser(WS_User user) {
		this.user = user;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public void setDateStart(Date dateStart) {
		this.dateStart = dateStart;
	}

	public String getOriginCity() {
		return originCity;
	}

	public void setOriginCity(String originCity) {
		this.originCity = originCity;
	}

	public String getOriginDetail() {
		return originDetail;
	}

	public void setOriginDetail(String originDetail) {
		this.originDetail = originDetail;
	}

	public String getDestinationCity() {
		return destinationCity;
	}

	public void setDestinationCity(String destinationCity) {
		this.destinationCity = destinationCity;
	}

	public String getDestinationDetail() {
		return destinationDetail;
	}

	public void setDestinationDetail(String destinationDetail) {
		this.destinationDetail = destinationDetail;
	}

	/**
	 * Reads the same field as getIsPassanger. Because it returns an Integer, a caller that unboxes
	 * it as a flag gets a NullPointerException while the field is unset.
	 */
	public Integer isPassanger() {
		return isPassanger;
	}

	/**
	 * Writes the same field as setIsPassanger, so either setter replaces what the other stored.
	 */
	public void setPassanger(Integer isPassanger) {
		this.isPassanger = isPassanger;
	}

	public WS_Coincidence getCoincidence() {
		return coincidence;
	}

	public void setCoincidence(WS_Coincidence coincidence) {
		this.coincidence = coincidence;
	}

	public Integer getPlaces() {
		return places;
	}

	public void setPlaces(Integer places) {
		this.places = places;
	}
	
	public Integer getRouteDriverAssignedId() {
		return routeDriverAssignedId;
	}

	public void setRouteDriverAssignedId(Integer routeDriverAssignedId) {
		this.routeDriverAssignedId = routeDriverAssignedId;
	}
	
	public Integer getInitialPlaces() {
		return initialPlaces;
	}

	public void setInitialPlaces(Integer initialPlaces) {
		this.initialPlaces = initialPlaces;
	}
	
	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	@Override
	public Object getProperty(int index) {
		Object value;

        // Index numbers here are the order the fields go into the SOAP element, and an index that
        // is negative or 15 or above returns null.
        switch (index) {

                case 0:

                	value = this.routeId;

                        break;
                        
                case 1:

                	value = this.user;

                        break;

                case 2:

                	value = this.dateStart;

                        break;
                        
                case 3:

                	value = this.originCity;

                        break;
                        
                case 4:

                	value = this.originDetail;

                        break;
                        
                case 5:

                	value = this.destinationCity;

                        break;
                        
                case 6:

                	value = this.destinationDetail;

                        break;
                        
                case 7:

                	value = this.isPassanger;

                        break;
                        
                case 8:

                	value = this.coincidence;

                        break;
        
                case 9:

                	value = this.places;

                        break;
                        
                case 10:

                	value = this.routeDriverAssignedId;

                        break;

                case 11:

                	value = this.initialPlaces;

                        break;
                        
                case 12:

                	value = this.valorationId;

                        break;

                case 13:

                	value = this.distance;

                        break;
                        
                case 14:

                	value = this.time;

                        break;
                default:

                        value = null;

                        break;

        }

        return value;
	}

	@Override
	public int getPropertyCount() {
		// There are fifteen properties, indexes 0 to 14, and this count must stay one above the
		// highest case in each switch.
		return 15;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		// Gives ksoap2 the element name and declared class for each index, and an unknown index
		// leaves info unchanged.
		switch (index) {

		 case 0:

             info.type = PropertyInfo.INTEGER_CLASS;

             info.name = "routeId";

             break;
       
		case 1:

			info.type = WS_User.class;

			info.name = "user";

			break;

		case 2:

			info.type = Date.class;

			info.name = "dateStart";

			break;

		case 3:

			info.type = PropertyInfo.STRING_CLASS;

			info.name = "originCity";

			break;

		case 4:

			info.type = PropertyInfo.STRING_CLASS;

			info.name = "originDetail";

			break;

		case 5:

			info.type = PropertyInfo.STRING_CLASS;

			info.name = "destinationCity";

			break;

		case 6:

			info.type = PropertyInfo.STRING_CLASS;

			info.name = "destinationDetail";

			break;

		case 7:

			info.type = PropertyInfo.INTEGER_CLASS;

			info.name = "isPassanger";

			break;

		case 8:

			info.type = WS_Coincidence.class;

			info.name = "coincidence";

			break;
			
		case 9:

			info.type = PropertyInfo.INTEGER_CLASS;

			info.name = "places";

			break;

		case 10:

			info.type = PropertyInfo.INTEGER_CLASS;

			info.name = "routeDriverAssignedId";

			break;
			
		case 11:

			info.type = PropertyInfo.INTEGER_CLASS;

			info.name = "initialPlaces";

			break;
			
		case 12:

            info.type = PropertyInfo.INTEGER_CLASS;

            info.name = "valorationId";

            break;

		case 13:

            info.type = PropertyInfo.INTEGER_CLASS;

            info.name = "distance";

            break;
            
		case 14:

            info.type = PropertyInfo.INTEGER_CLASS;

            info.name = "time";

            break;
		default:

			break;

		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Values are converted from their toString text, so setProperty(9, "3") stores places 3,
		// and an Integer 3 does the same. A null value throws NullPointerException. Non-numeric
		// text at an Integer index throws NumberFormatException before the field is assigned, so
		// the old value stays.
		switch (index) {

        case 0:
        	this.routeId= Integer.valueOf(value.toString());

                break;
        case 1:

        	// The user and coincidence values are cast as they arrive, and an object of another
        	// class throws ClassCastException.
        	this.user=(WS_User)value;

                break;

        case 2:

                // Date.parse reads forms such as Date.toString output and returns epoch
                // milliseconds, and text it cannot read throws IllegalArgumentException.
                this.dateStart=new Date(Date.parse(value.toString()));

                break;

        case 3:

                this.originCity=value.toString();

                break;
                
        case 4:

            this.originDetail=value.toString();

            break;
            
        case 5:

            this.destinationCity=value.toString();

            break;
            
        case 6:

            this.destinationDetail=value.toString();

            break;
            
        case 7:

            this.isPassanger=Integer.valueOf(value.toString());

            break;
            
        case 8:

            this.coincidence=(WS_Coincidence) value;

            break;  
            
        case 9:

            this.places=Integer.valueOf(value.toString());

            break;
            
        case 10:

            this.routeDriverAssignedId=Integer.valueOf(value.toString());

            break;

        case 11:

            this.initialPlaces=Integer.valueOf(value.toString());

            break;
            
        case 12:

            this.valorationId=Integer.valueOf(value.toString());

            break;
            
	case 13:
		
	    // Distance and time are stored as whole numbers, so text with a decimal part such as
	    // "12.5" throws NumberFormatException.
	    this.distance=Integer.valueOf(value.toString());
	
	    break;
	
	case 14:
		
	    this.time=Integer.valueOf(value.toString());
	
	    break;
        default:
        	
                break;
		}
		
	}

}
