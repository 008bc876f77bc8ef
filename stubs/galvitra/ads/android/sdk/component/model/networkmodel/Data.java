/*
 * Stand-in for the ad SDK's ad model: one ad as the ad server answers it. format "native" goes to
 * a native feed, anything else is a full-screen ad shown for at least timeShow seconds.
 */
package galvitra.ads.android.sdk.component.model.networkmodel;

import com.google.gson.annotations.SerializedName;

public class Data {
    private String format;
    @SerializedName("time_show")
    private int timeShow;
    @SerializedName("meta_data")
    private MetaData metaData;

    public String getFormat() {
        return format;
    }

    public int getTimeShow() {
        return timeShow;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public static class MetaData {
        @SerializedName("logo_image")
        private Asset logoImage;
        @SerializedName("long_title")
        private Asset longTitle;
        @SerializedName("long_description")
        private Asset longDescription;
        @SerializedName("image_banner")
        private Asset imageBanner;
        private Asset video;
        private Cta cta0;

        public Asset getLogoImage() {
            return logoImage;
        }

        public Asset getLongTitle() {
            return longTitle;
        }

        public Asset getLongDescription() {
            return longDescription;
        }

        public Asset getImageBanner() {
            return imageBanner;
        }

        public Asset getVideo() {
            return video;
        }

        public Cta getCta0() {
            return cta0;
        }
    }

    /** A text, or the address of an image or video. */
    public static class Asset {
        private String data;

        public String getData() {
            return data;
        }
    }

    /** The call to action: its button text and the link it opens. */
    public static class Cta {
        private String data;
        private String link;

        public String getData() {
            return data;
        }

        public String getLink() {
            return link;
        }
    }
}
