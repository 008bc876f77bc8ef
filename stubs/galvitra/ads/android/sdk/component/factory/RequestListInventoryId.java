/* Stand-in for the ad SDK's inventory request: asks the ad server for the app's inventory list. */
package galvitra.ads.android.sdk.component.factory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import galvitra.ads.android.sdk.component.callback.GetListInventoryListener;
import galvitra.ads.android.sdk.component.model.networkmodel.DataInventory;
import galvitra.ads.android.sdk.component.util.AdsServer;

public class RequestListInventoryId {
    private final RequestListInventoryIdBuilder builder;

    private RequestListInventoryId(RequestListInventoryIdBuilder builder) {
        this.builder = builder;
    }

    public void getListInventoryId() {
        JsonObject body = new JsonObject();
        body.addProperty("ads_key", builder.adsKey);
        body.addProperty("package_name", builder.packageName);
        body.addProperty("advertising_id", builder.advertisingId);
        body.addProperty("version_code", builder.versionCode);
        body.addProperty("version_name", builder.versionName);
        AdsServer.post("inventory", body, (code, message, data) -> {
            GetListInventoryListener listener = builder.listener;
            if (listener == null) {
                return;
            }
            if (code < 0) {
                listener.getListInventoryIdFail();
            } else if (code != 200 || data == null || !data.isJsonArray()) {
                listener.getListInventoryIdError(code, message);
            } else {
                listener.getListInventoryIdSuccess(new Gson().fromJson(data,
                        new TypeToken<List<DataInventory>>() {
                        }.getType()));
            }
        });
    }

    public static class RequestListInventoryIdBuilder {
        private String adsKey, packageName, advertisingId, versionCode, versionName;
        private GetListInventoryListener listener;

        public RequestListInventoryIdBuilder addAdsKey(String adsKey) {
            this.adsKey = adsKey;
            return this;
        }

        public RequestListInventoryIdBuilder addListener(GetListInventoryListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestListInventoryIdBuilder addPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public RequestListInventoryIdBuilder addAdvertisingId(String advertisingId) {
            this.advertisingId = advertisingId;
            return this;
        }

        public RequestListInventoryIdBuilder addVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public RequestListInventoryIdBuilder addVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public RequestListInventoryId build() {
            return new RequestListInventoryId(this);
        }
    }
}
