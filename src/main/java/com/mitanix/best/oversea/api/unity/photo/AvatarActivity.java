package com.mitanix.best.oversea.api.unity.photo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The album pick for an avatar: Unity gets the path together with the gender (extra FLAG) it
 * asked with, as {"path":…, "gender":…}.
 */
public class AvatarActivity extends AlbumActivity {

    @Override
    protected String resultData(String path) {
        JSONObject data = new JSONObject();
        try {
            data.put("path", path);
            data.put("gender", getIntent().getIntExtra("FLAG", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }
}
