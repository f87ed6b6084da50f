/*
 * Holds one conversation record in a form ksoap2 can write into SOAP messages and read back: an
 * id, the other WS_User, a status code, and the time and text of the last message. getProperty,
 * getPropertyInfo and setProperty use the same numbering, where index 0 to 4 names one field in
 * all three switches. These three switches and getPropertyCount must therefore change together.
 * The plain getters and setters give the rest of the client typed access to the same fields.
 */
package pelvodex.client.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class WS_Conversation implements KvmSerializable, Serializable {


    private Integer conversationId;
   
    private WS_User user;
    private Integer status;
    private Date dateLastMessage;
    private String descriptionLastMessage;
    
    /**
     * Leaves every field null, so a deserializer can create an empty object and fill it one index
     * at a time through setProperty.
     */
    public WS_Conversation(){}
    
    

    public WS_Conversation(Integer conversationId, WS_User user, Integer status,
			Date date_last_message, String description_last_message) {
		super();
		this.conversationId = conversationId;
		this.user = user;
		this.status = status;
		this.dateLastMessage = date_last_message;
		this.descriptionLastMessage = description_last_message;
	}



	public Integer getConversationId() {
		return conversationId;
	}



	public void setConversationId(Integer conversationId) {
		this.conversationId = conversationId;
	}



	public WS_User getUser() {
		return user;
	}

	public void setUser(WS_User user2) {
		this.user = user2;
	}
	
	
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
	
	

	public Date getDateLastMessage() {
		return dateLastMessage;
	}

	public void setDateLastMessage(Date date_last_message) {
		this.dateLastMessage = date_last_message;
	}

	public String getDescriptionLastMessage() {
		return descriptionLastMessage;
	}

	public void setDescriptionLastMessage(String description_last_message) {
		this.descriptionLastMessage = description_last_message;
	}
	@Override
	public Object getProperty(int index) {
		Object value;

        // Index order here is the order the fields are written into the SOAP element, and an index
        // outside 0 to 4 returns null.
        switch (index) {

                case 0:

                	value = getConversationId();

                        break;
                        
                case 1:

                	value = getUser();

                        break;

                case 2:

                	value = getStatus();

                        break;
                        
                case 3:

                	value = getDateLastMessage();

                        break;
                        
                case 4:

                	value = getDescriptionLastMessage();

                        break;

                default:

                        value = null;

                        break;

        }

        return value;
	}

	@Override
	public int getPropertyCount() {
		// There are five properties, indexes 0 to 4. Raising this count without adding a case to
		// every switch would hand out indexes that return null and describe nothing.
		return 5;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		  // Sets the element name and declared class for each index, and an unknown index leaves
		  // info as the caller passed it.
		  switch (index) {

          case 0:

                  info.type = PropertyInfo.INTEGER_CLASS;

                  info.name = "conversationId";

                  break;
          
          case 1:

              info.type = WS_User.class;

              info.name = "user";

              break;
              
          case 2:

              info.type = PropertyInfo.INTEGER_CLASS;

              info.name = "status";

              break;
              
          case 3:

              info.type = Date.class;

              info.name = "dateLastMessage";

              break;
              
          case 4:

              info.type = PropertyInfo.STRING_CLASS;

              info.name = "descriptionLastMessage";

              break;

          default:

                  break;

          }	
	}

	@Override
	public void setProperty(int index, Object value) {
		// Values are converted from their toString text, so a text node works as well as an
		// Integer: "17" at index 0 stores 17. A null value throws NullPointerException, and
		// non-numeric text at index 0 or 2 throws NumberFormatException.
		switch (index) {

        case 0:
        	this.conversationId= Integer.valueOf(value.toString());
                break;
        case 1:

        	// The value must already be a WS_User, and any other object throws ClassCastException.
        	this.user=(WS_User)value;

                break;
        case 2:
        	this.status=Integer.valueOf(value.toString());
                break;
        case 3:
        	// Date.parse reads text in forms such as Date.toString output into epoch milliseconds,
        	// and text it cannot read throws IllegalArgumentException.
        	Date d = new Date(Date.parse(value.toString()));
			this.dateLastMessage = d;
			break;
        case 4:
        	this.descriptionLastMessage=value.toString();
                break;
        default:
        	
                break;
		}

	}

}
