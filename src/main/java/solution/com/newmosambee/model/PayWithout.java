package solution.com.newmosambee.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayWithout {

    @SerializedName("id")
    @Expose
    private int id;

    public int getId() {
        return id;
    }
}
