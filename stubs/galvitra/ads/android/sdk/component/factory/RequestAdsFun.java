/*
 * Stand-in for the ad SDK's ad request: asks the ad server for an ad of one inventory and shows a
 * full-screen ad (logo, title, banner, description, call to action) whose close button counts down
 * the ad's seconds. Shows and clicks are reported back to the ad server.
 */
package galvitra.ads.android.sdk.component.factory;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import galvitra.ads.android.sdk.component.UserInfo;
import galvitra.ads.android.sdk.component.callback.AdsFunListener;
import galvitra.ads.android.sdk.component.model.networkmodel.Data;
import galvitra.ads.android.sdk.component.util.AdsServer;

public class RequestAdsFun {
    private final RequestAdsBuilder b;

    private RequestAdsFun(RequestAdsBuilder builder) {
        this.b = builder;
    }

    public void requestAds() {
        JsonObject body = new JsonObject();
        body.addProperty("ads_key", b.adsKey);
        body.addProperty("ads_code", b.adsCode);
        body.addProperty("ads_id", b.adsId);
        body.addProperty("package_name", b.packageName);
        body.addProperty("advertising_id", b.advertisingId);
        body.addProperty("version_code", b.versionCode);
        body.addProperty("version_name", b.versionName);
        body.addProperty("server_id", b.serverId);
        body.addProperty("character_id", b.characterId);
        body.addProperty("token", b.token);
        body.addProperty("user_id", UserInfo.getInstance().getUserId());
        body.addProperty("app_user_id", b.userIdForApp);
        AdsServer.post("request", body, (code, message, data) -> {
            if (b.listener == null) {
                return;
            }
            if (code != 200 || data == null || !data.isJsonObject()) {
                b.listener.isLoadAdsError();
                return;
            }
            Data ad = new Gson().fromJson(data, Data.class);
            if ("native".equals(ad.getFormat())) {
                b.listener.requestAdsNativeSuccess(ad);
            } else {
                b.listener.reQuestAdsSuccess(ad, ad.getTimeShow());
            }
        });
    }

    /** Shows the ad full screen; it can be closed once its seconds have run down. */
    public void showAdsAfterCountdown(Data data, AttachViewService attachViewService, String code,
            int id, String serverId, String characterId, String token) {
        Context context = b.context;
        Data.MetaData meta = data.getMetaData();
        if (meta == null) {
            return;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(32, 16, 32, 16);
        root.setBackgroundColor(Color.rgb(16, 24, 32));

        Button close = new Button(context);
        LinearLayout.LayoutParams corner = new LinearLayout.LayoutParams(-2, -2);
        corner.gravity = Gravity.END;
        root.addView(close, corner);
        ImageView logo = new ImageView(context);
        root.addView(logo, new LinearLayout.LayoutParams(96, 96));
        TextView title = text(context, meta.getLongTitle(), 22, Color.WHITE);
        root.addView(title);
        ImageView banner = new ImageView(context);
        banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(banner, new LinearLayout.LayoutParams(-1, 0, 1f));
        root.addView(text(context, meta.getLongDescription(), 15, Color.LTGRAY));
        Button cta = new Button(context);
        cta.setText(meta.getCta0() != null && meta.getCta0().getData() != null
                ? meta.getCta0().getData() : "Install");
        root.addView(cta);
        if (meta.getLogoImage() != null && meta.getLogoImage().getData() != null) {
            Glide.with(context).load(meta.getLogoImage().getData()).into(logo);
        }
        if (meta.getImageBanner() != null && meta.getImageBanner().getData() != null) {
            Glide.with(context).load(meta.getImageBanner().getData()).into(banner);
        }

        View.OnClickListener open = v -> {
            report("click", code, id, serverId, characterId, token);
            if (meta.getCta0() != null && meta.getCta0().getLink() != null) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(meta.getCta0().getLink())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException ignored) {
                }
            }
            finish(dialog, attachViewService, "click");
        };
        cta.setOnClickListener(open);
        banner.setOnClickListener(open);
        title.setOnClickListener(open);
        close.setOnClickListener(v -> finish(dialog, attachViewService, "close"));

        dialog.setContentView(root);
        dialog.show();
        attachViewService.adShowing();
        if (b.listener != null) {
            b.listener.isShowAds(true);
        }
        report("show", code, id, serverId, characterId, token);
        AdsServer.countdown(close, data.getTimeShow(), "Close", () -> {
        });
    }

    private void finish(Dialog dialog, AttachViewService attachViewService, String action) {
        if (!dialog.isShowing()) {
            return;
        }
        dialog.dismiss();
        attachViewService.closeAds();
        if (b.listener != null) {
            b.listener.isCloseAds(true, action);
        }
    }

    private static TextView text(Context context, Data.Asset asset, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(asset == null ? "" : asset.getData());
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setPadding(0, 8, 0, 8);
        return view;
    }

    private void report(String event, String code, int id, String serverId, String characterId,
            String token) {
        JsonObject body = new JsonObject();
        body.addProperty("event", event);
        body.addProperty("ads_code", code);
        body.addProperty("ads_id", id);
        body.addProperty("server_id", serverId);
        body.addProperty("character_id", characterId);
        body.addProperty("token", token);
        AdsServer.post("event", body, (c, m, d) -> {
        });
    }

    public static class RequestAdsBuilder {
        private Context context;
        private AdsFunListener listener;
        private String adsCode, adsKey, packageName, advertisingId, versionName;
        private String serverId, characterId, token, userIdForApp;
        private int adsId, versionCode;

        public RequestAdsBuilder adsCode(String adsCode) {
            this.adsCode = adsCode;
            return this;
        }

        public RequestAdsBuilder adsId(int adsId) {
            this.adsId = adsId;
            return this;
        }

        public RequestAdsBuilder adsKey(String adsKey) {
            this.adsKey = adsKey;
            return this;
        }

        public RequestAdsBuilder of(Context context) {
            this.context = context;
            return this;
        }

        public RequestAdsBuilder addListener(AdsFunListener listener) {
            this.listener = listener;
            return this;
        }

        public RequestAdsBuilder addPakageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public RequestAdsBuilder addAdsVertisingId(String advertisingId) {
            this.advertisingId = advertisingId;
            return this;
        }

        public RequestAdsBuilder addVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public RequestAdsBuilder addVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public RequestAdsBuilder addServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public RequestAdsBuilder addCharacterId(String characterId) {
            this.characterId = characterId;
            return this;
        }

        public RequestAdsBuilder addToken(String token) {
            this.token = token;
            return this;
        }

        public RequestAdsBuilder adsUserIdForApp(String userId) {
            this.userIdForApp = userId;
            return this;
        }

        public RequestAdsFun build() {
            return new RequestAdsFun(this);
        }
    }
}
