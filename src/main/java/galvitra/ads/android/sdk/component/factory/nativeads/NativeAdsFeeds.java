/*
 * A feed-style native ad view that inflates its own layout, reads its inventory code, package name
 * and version from XML attributes, and asks RequestAdsFun for an ad. The listener built in
 * requestNativeAds fills the logo, title, description, banner or video from the returned Data and
 * hides the whole layout on error or missing metadata. For video ads, the media item comes from
 * the MediaSourseInstance singleton and is kept in mediaSource, which initializePlayer's posted
 * runnable plays on a lazily built SimpleExoPlayer. This view listens to that player, hides the
 * loading thumbnail when playback is ready and parks on a late frame at the end. The player is
 * released when the view is detached.
 */
package galvitra.ads.android.sdk.component.factory.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import galvitra.ads.android.sdk.R;
import galvitra.ads.android.sdk.component.callback.AdsFunListener;
import galvitra.ads.android.sdk.component.factory.RequestAdsFun;
import galvitra.ads.android.sdk.component.model.networkmodel.Data;
import galvitra.ads.android.sdk.component.util.MediaSourseInstance;

/**
 * The view is its own player listener: initPlayer registers it on each new player, so
 * onPlayerStateChanged receives that player's state changes.
 */
public class NativeAdsFeeds extends RelativeLayout  implements Player.EventListener {
    private static final String TAG = "TAG";

    private final RelativeLayout nativeFeedLayout;
    private final CircleImageView img_logo;
    private final ImageView image_content;
    private final ImageView image_thump_loading;
    private final TextView text_title;
    private final TextView text_description;
    private final TextView text_install;
    private final LinearLayout view_title;
    private final LinearLayout layout_install;
    private final Button btn_playnow;

    /**
     * player stays null until initPlayer builds it and is set back to null by releasePlayer, so a
     * later initializePlayer call builds a fresh player.
     */
    public PlayerView playerView ;
    public SimpleExoPlayer player;
    /**
     * Set only when the ad carries a video URL; initializePlayer skips playback while it is null.
     */
    private MediaItem mediaSource;

    int idInventory;
    /**
     * Read from the inventoryId attribute and passed to the request builder as adsCode.
     */
    String code;
    String versionName;
    String packageName;
    /**
     * Defaults to 1 when the versionCode attribute is absent.
     */
    int versionCode;
    RequestAdsFun requestAdsFun;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player is paused and released when the view leaves the window.
        if (playerView != null) {
            playerView.onPause();
        }
        releasePlayer();
    }
    /**
     * Nulling the field makes repeated calls do nothing and lets initPlayer build a new player on
     * the next video.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
    public NativeAdsFeeds(Context context) {
        this(context, null);
    }

    public NativeAdsFeeds(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before the findViewById calls, and requestNativeAds runs last so
     * every bound view exists before any listener callback touches it.
     */
    public NativeAdsFeeds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.native_ads_feed, this);
        nativeFeedLayout   = findViewById(R.id.layout_native_feed);
        img_logo = findViewById(R.id.img_logo);
        image_content = findViewById(R.id.image_content);
        image_thump_loading = findViewById(R.id.image_thump_loading);
        text_title = findViewById(R.id.text_title);
        text_description = findViewById(R.id.text_description);
        text_install= findViewById(R.id.text_install);
        view_title = findViewById(R.id.view_title);
        layout_install= findViewById(R.id.layout_install);
        btn_playnow= findViewById(R.id.btn_playnow);
        playerView = findViewById(R.id.video_view_video);
        // The shutter shown before the first video frame is made transparent rather than the
        // player's default colour.
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);
        requestNativeAds(context,attrs);
        // Runs after requestNativeAds, so it logs the code already read from the attributes.
        Log.d("TAG ", "Something : "+code);
    }
    private void requestNativeAds(Context context,AttributeSet attrs){
        // When the view is created in code, attrs is null: the string attributes then come back
        // null and versionCode falls back to 1.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NativeAdsFeeds,0,0);
        code = typedArray.getString(R.styleable.NativeAdsFeeds_inventoryId);
        versionName = typedArray.getString(R.styleable.NativeAdsFeeds_versionName);
        packageName = typedArray.getString(R.styleable.NativeAdsFeeds_packagename);
        versionCode = typedArray.getInt(R.styleable.NativeAdsFeeds_versionCode,1);
        // The values are already copied into fields, so the TypedArray can be returned to the pool
        // here.
        typedArray.recycle();
        // Only isLoadAdsError and requestAdsNativeSuccess change the view; the other callbacks
        // just log.
        AdsFunListener adsFunListener = new AdsFunListener() {
            @Override
            public void isShowAds(boolean isShow) {
                Log.d(TAG, "isShowAds");

            }
            @Override
            public void isCloseAds(boolean isClose, String isAction) {
                    Log.d(TAG, "isCloseAds");
            }
            @Override
            public void isLoadAdsError() {
                Log.d(TAG, "isLoadAdsError");
                nativeFeedLayout.setVisibility(View.GONE);
            }

            @Override
            public void requestAdsNativeSuccess(Data data) {
                // Any exception thrown while filling the views is caught and printed; views
                // already set before the throw keep their new state.
                try {
                    if (data.getMetaData() != null) {
                        nativeFeedLayout.setVisibility(View.VISIBLE);
                        Log.d(TAG, "Something data : "+new Gson().toJson(data));
                        // The logo is decoded as a bitmap scaled to a square _32sdp on each side.
                        Glide.with(context).asBitmap()
                                .load( (data.getMetaData().getLogoImage().getData() != null)?data.getMetaData().getLogoImage().getData():"")
                                .apply(new RequestOptions().override((int)getResources().getDimension(R.dimen._32sdp), (int)getResources().getDimension(R.dimen._32sdp))).into(img_logo);
                        text_title.setText(data.getMetaData().getLongTitle().getData());
                        text_description.setText(data.getMetaData().getLongDescription().getData());
                        if (data.getMetaData().getImageBanner() != null){
                            Glide.with(context).asBitmap()
                                    .load((data.getMetaData().getImageBanner().getData() != null)?data.getMetaData().getImageBanner().getData():"")
                                    .into(image_content);
                        }
                        // One listener is shared by every clickable part of the ad, so all of them
                        // open the same call-to-action link.
                        OnClickListener onClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG, "click to here");
                                // An ad without a call-to-action link opens nothing
                                if (data.getMetaData().getCta0() == null || data.getMetaData().getCta0().getLink() == null) {
                                    return;
                                }
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context
                                // is not an Activity.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                i.setData(Uri.parse(data.getMetaData().getCta0().getLink()));
                                context.startActivity(i);
                            }
                        };
                        // A banner shows the static image and hides both the loading thumbnail and
                        // the player.
                        if (data.getMetaData().getImageBanner() != null) {
                            image_content.setOnClickListener(onClickListener);
                            image_content.setVisibility(VISIBLE);
                            image_thump_loading.setVisibility(GONE);
                            playerView.setVisibility(GONE);
                        }
                        // Checked after the banner, so when an ad has both a banner and a video,
                        // the video wins: the banner image is hidden and the thumbnail and player
                        // are shown.
                        if (data.getMetaData().getVideo() != null){
                            image_content.setVisibility(GONE);
                            image_thump_loading.setVisibility(VISIBLE);
                            playerView.setVisibility(VISIBLE);
                        }
                        img_logo.setOnClickListener(onClickListener);
                        text_title.setOnClickListener(onClickListener);
                        text_description.setOnClickListener(onClickListener);
                        text_install.setOnClickListener(onClickListener);
                        view_title.setOnClickListener(onClickListener);
                        layout_install.setOnClickListener(onClickListener);
                        btn_playnow.setOnClickListener(onClickListener);

                        // Without video data, mediaSource keeps its previous value, so
                        // initializePlayer plays whatever was set before or nothing if it is null.
                        if (data.getMetaData().getVideo() != null) {
                            if (data.getMetaData().getVideo().getData()!= null){
                                // Spaces in the URL become %20 before parsing. The source is
                                // stored in the shared singleton and read back at once into this
                                // view's own field, which initializePlayer's runnable plays.
                                MediaSourseInstance.getInstance().buildMediaSource(context.getApplicationContext(),data.getMetaData().getVideo().getData().replace(" ","%20"));
                                mediaSource = buildMediaSource();
                            }

                            // Playback starts here only above API 23. onDetachedFromWindow
                            // pauses and releases the player.
                            if (Util.SDK_INT > Build.VERSION_CODES.M) {
                                // The cast requires the view to be created with an Activity
                                // context; any other context throws here and lands in the
                                // surrounding catch.
                                Activity activity = (Activity)context;
                                initializePlayer(activity);
                                if (playerView != null) {
                                    playerView.onResume();
                                }
                            }
                        }
                    }else {
                        nativeFeedLayout.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void reQuestAdsSuccess(Data data, int widthAd) {
                Log.d(TAG, "reQuestAdsSuccess");
            }
        };
        requestAdsFun = new RequestAdsFun.RequestAdsBuilder().adsCode(code)
                                                       .of(context)
                                                       .addListener(adsFunListener)
                                                       .adsUserIdForApp("userId")
                                                       .addPakageName(packageName)
                                                       .addVersionCode(versionCode)
                                                       .addVersionName(versionName)
                                                       .build();
        requestAdsFun.requestAds();
    }

    /**
     * The runnable goes to a Handler on the calling thread's looper, so mediaSource and player are
     * read when the runnable runs, not when it is posted.
     */
    private synchronized void initializePlayer(Activity context) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(mediaSource != null) {
                        if (player == null) {
                            // If initPlayer returns without building a player, the next line
                            // throws and is caught below, so nothing plays.
                            initPlayer(context);
                        }
                        // addMediaItem appends to the player's playlist, so a second success on
                        // the same player queues another item instead of replacing the first.
                        player.addMediaItem(mediaSource);
                        player.prepare();
                        // playWhenReady starts playback once buffering reaches the ready state,
                        // which then fires STATE_READY in onPlayerStateChanged.
                        player.setPlayWhenReady(true);// start playback as soon as the player is ready
                    }
                    com.google.android.exoplayer2.util.Log.i("galvitra.ads.android.sdk.component", "PopUpAdsDialogVideo: initializePlayer " + mediaSource.toString());
                }catch (Exception ex){
                    System.out.println("player is null");
                }
            }
        });
    }

    /**
     * Builds the player at most once, binds it to playerView and registers this view for state
     * changes.
     */
    private void initPlayer(Activity activity) {
        if (activity == null){
            return;
        }
        try {
            if (player == null) {
                player = new SimpleExoPlayer.Builder(activity).build();
                playerView.setPlayer(player);
                player.addListener(this);
            }
        }catch (Exception e){
            System.out.println("can not initalize, Player view is null");
        }

        com.google.android.exoplayer2.util.Log.i("galvitra.ads.android.sdk.component", "PopUpAdsDialogVideo: initPlayer");
    }
    /**
     * Returns null when the singleton throws, which makes initializePlayer skip playback.
     */
    private MediaItem buildMediaSource(){
        MediaItem mediaItem = null;
        try {
            mediaItem = MediaSourseInstance.getInstance().getVideoSource();
        }catch (Exception exception){
            System.out.println("Media sourse is null");
        }
        return mediaItem;
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        com.google.android.exoplayer2.util.Log.d("Exodebug", "onPlayerStateChanged" + playWhenReady + "/" + playbackState);
        // Only the ready and ended states are handled; buffering and idle leave the views
        // unchanged.
        switch (playbackState){
            case Player.STATE_READY:{
                // The first playable frame is available, so the loading thumbnail is removed to
                // show the player.
                image_thump_loading.setVisibility(GONE);
                break;
            }
            case Player.STATE_ENDED:{
                initFrameFinishVideo();
                break;
            }
        }
    }
    // Shows a frame near the end of the video and stops playback.
    private void initFrameFinishVideo() {
        try {
            // The seek targets four seconds before the end. For example, a 30000 ms video seeks to
            // 26000; a video shorter than four seconds seeks to its start.
            player.seekTo(Math.max(0, player.getDuration() - 4000));
            // Pausing the view and clearing playWhenReady leave the player holding the seeked
            // frame instead of playing the last four seconds again.
            playerView.onPause();
            player.setPlayWhenReady(false);
        }catch (Exception exception){
            System.out.println("Player is null");
        }
    }

}
