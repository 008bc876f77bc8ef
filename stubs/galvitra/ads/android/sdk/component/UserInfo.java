/* Stand-in for the ad SDK's user record: the logged-in user's id, sent with every ad request. */
package galvitra.ads.android.sdk.component;

import android.content.Context;

public class UserInfo {
    private static final UserInfo INSTANCE = new UserInfo();
    private String userId = "";

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId, Context context) {
        this.userId = userId == null ? "" : userId;
    }

    public String getUserId() {
        return userId;
    }
}
