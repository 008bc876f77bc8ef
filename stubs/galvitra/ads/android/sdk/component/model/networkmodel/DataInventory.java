/*
 * Stand-in for the ad SDK's inventory model: one ad slot of the app as the ad server lists it
 * (id, code, type such as INTERNAL_ADS or GOOGLE_REWARD_ADS, the rewarded unit and the conditions
 * that request an ad for it).
 */
package galvitra.ads.android.sdk.component.model.networkmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataInventory {
    private int id;
    private String code;
    private String type;
    @SerializedName("unit_ads")
    private String unitAds;
    private List<Condition> conditions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public String getUnitAds() {
        return unitAds;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    /** One condition: its type (level_up, period, ...) and its value. */
    public static class Condition {
        private String type;
        private String value;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
