package solution.com.newmosambee.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Event {

    @SerializedName("ed_event_name")
    @com.google.gson.annotations.Expose
    private String edEventName;
    @SerializedName("ed_event_raise_id")
    @com.google.gson.annotations.Expose
    private Integer edEventRaiseId;

    public String getEdEventName() {
        return edEventName;
    }

    public void setEdEventName(String edEventName) {
        this.edEventName = edEventName;
    }

    public Integer getEdEventRaiseId() {
        return edEventRaiseId;
    }

    public void setEdEventRaiseId(Integer edEventRaiseId) {
        this.edEventRaiseId = edEventRaiseId;
    }

}
