/*
 * Binds a list of SongInfo entries to RecyclerView rows. Each row shows a thumbnail fetched
 * through an ImageDownloader cache named "imagecache", plus the title, duration, channel, publish
 * date and a bookmark icon. Row clicks and bookmark clicks go, with the row's adapter position, to
 * the one OnItemClickListener given to setOnClickListener. Rows of NATIVE_AD_VIEW_TYPE use the
 * ad_unified layout, and binding one starts an AdLoader request whose result fills the headline
 * and media views. The adapter keeps the caller's list itself, not a copy, so callers must notify
 * the adapter after changing it.
 */
package com.zentarex.kpop_latest.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zentarex.kpop_latest.ImageDownloader;
import com.zentarex.kpop_latest.R;
import com.zentarex.kpop_latest.model.SongInfo;

import java.util.ArrayList;

public class MVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int DEFAULT_VIEW_TYPE = 1;
    public static final int NATIVE_AD_VIEW_TYPE = 2;
    private ArrayList<SongInfo> mList;
    private Context mContext;
    private ImageDownloader mImageDownloader;
    /**
     * One field is shared by every ad row: each newly loaded ad destroys the previous one, so only
     * the latest ad stays alive.
     */
    private UnifiedNativeAd mNativeAd;

    /**
     * Both callbacks receive getAdapterPosition, which is RecyclerView.NO_POSITION (-1) while a
     * row is being removed or is not yet laid out. Implementations should check for it before
     * indexing the list.
     */
    static public interface OnItemClickListener {
        public void onItemClick(View v, int position) ;
        public void onBookMarkClick(View v, int position);
    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView mAdView;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.unified_native_adview);
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mYoutubeThumbnailView;
        public ImageView mBookmark;
        public TextView mTime;
        public TextView mTitle;
        public TextView mChannelTitle;
        public TextView mPublishedAt;

        public ViewHolder(View view) {
            super(view);
            CardView cardView = view.findViewById(R.id.card_view);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is read at click time, so a listener set after the rows were
                    // created still receives the clicks.
                    if(mListener != null) {
                        int pos = getAdapterPosition();
                        mListener.onItemClick(v, pos);
                    }
                }
            });

            mYoutubeThumbnailView = view.findViewById(R.id.thumbnailView);
            mBookmark = view.findViewById(R.id.bookmarkView);
            mBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        int pos = getAdapterPosition();
                        // Passes the bookmark icon itself, the same view as v, so the listener can
                        // restyle it directly.
                        mListener.onBookMarkClick(mBookmark, pos);
                    }
                }
            });

            mTime = view.findViewById(R.id.time);
            mTitle = view.findViewById(R.id.title);
            mChannelTitle = view.findViewById(R.id.channel);
            mPublishedAt = view.findViewById(R.id.published);
        }
    }

    private OnItemClickListener mListener = null;

    /**
     * One ImageDownloader is created per adapter and reused for every row.
     */
    public MVAdapter(Context c, ArrayList<SongInfo> list) {
        mContext = c;
        mList = list;
        mImageDownloader = new ImageDownloader(c, "imagecache");
    }

    public int getItemViewType(int position) {
        if(position == 0)
            return DEFAULT_VIEW_TYPE;
        if(position % 7 == 0)
            return DEFAULT_VIEW_TYPE;

        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Any view type other than NATIVE_AD_VIEW_TYPE falls back to the song row layout.
        if(viewType == NATIVE_AD_VIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ad_unified, parent, false);
            viewHolder = new NativeAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item, parent, false);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            String url = mList.get(position).getThumbnailUrl();
            Drawable loading = mContext.getResources().getDrawable(R.drawable.loading);//without AppCompatResources

            mImageDownloader.download(url, holder.mYoutubeThumbnailView, loading);
            holder.mTitle.setText(mList.get(position).getTitle());
            holder.mTime.setText(mList.get(position).getDuration());
            holder.mChannelTitle.setText(mList.get(position).getChannelTitle());

            holder.mPublishedAt.setText(mList.get(position).getPublishedAt());

            // Both branches set tint and alpha because holders are recycled. Setting them only for
            // bookmarked rows would leave a reused row showing the previous row's yellow, fully
            // opaque icon.
            if (mList.get(position).getBookmark()) {
                ColorStateList list = AppCompatResources.getColorStateList(mContext, R.color.yellow);

                ImageViewCompat.setImageTintList(holder.mBookmark, list);
                holder.mBookmark.setAlpha(1.0f);
            } else {
                ColorStateList list = AppCompatResources.getColorStateList(mContext, R.color.background);

                ImageViewCompat.setImageTintList(holder.mBookmark, list);
                holder.mBookmark.setAlpha(0.5f);
            }
        }else if(viewHolder instanceof NativeAdViewHolder) {
            // Each bind of an ad row sends a fresh request, so an ad row that scrolls back into
            // view loads a new ad.
            refreshAd((NativeAdViewHolder)viewHolder);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * The loaded callback fills the holder captured here. If that holder has been recycled for
     * another position in the meantime, the ad still lands in its view.
     */
    private void refreshAd(final NativeAdViewHolder holder) {
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mContext.getResources().getString(R.string.admob_native_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if(mNativeAd != null)
                    mNativeAd.destroy();
                mNativeAd = unifiedNativeAd;
                populateUnifiedNativeAdView(unifiedNativeAd, holder.mAdView);
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure shows a short toast with the SDK's numeric error code and leaves the
                // ad view unfilled.
                Toast.makeText(mContext, "Failed to load native ad: " + errorCode, Toast.LENGTH_SHORT).show();
            }
        }).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).build();
        builder.withNativeAdOptions(adOptions);

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only the media and headline assets are registered and filled from the ad.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

}
