/*
 * Gson model for an event entry holding its name and raise id, with @SerializedName mapping the
 * JSON keys ed_event_name and ed_event_raise_id onto the Java fields.
 */
package solution.com.newmosambee.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {

    @SerializedName("ed_event_name")
    @Expose
    private String edEventName;
    /**
     * Integer rather than int, so a missing key leaves null instead of 0.
     */
    @SerializedName("ed_event_raise_id")
    @Expose
    private Integer edEventRaiseId;

    /**
     * 
     * @return
     *     The edEventName
     */
    public String getEdEventName() {
        return edEventName;
    }

    /**
     * 
     * @param edEventName
     *     The ed_event_name
     */
    public void setEdEventName(String edEventName) {
        this.edEventName = edEventName;
    }

    /**
     * 
     * @return
     *     The edEventRaiseId
     */
    public Integer getEdEventRaiseId() {
        return edEventRaiseId;
    }

    /**
     * 
     * @param edEventRaiseId
     *     The ed_event_raise_id
     */
    public void setEdEventRaiseId(Integer edEventRaiseId) {
        this.edEventRaiseId = edEventRaiseId;
    }

}
