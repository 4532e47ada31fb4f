/*
 * Binds the background picker's list: each BackgroundsListItem becomes a card showing either a
 * colour or a downloaded image, with a check mark for the background saved in BackgroundPrefs and
 * a badge for new items. While footerEnabled and hasMore are both true, one more row, the footer,
 * follows the items, and getItemCount, getItemViewType and onCreateViewHolder must agree on that
 * slot. Clicks on item cards go to a Kotlin Function2 listener with the view and position.
 */
package com.zalnono.applocker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnono.applocker.R;
import com.zalnono.applocker.background.BackgroundFiles;
import com.zalnono.applocker.background.BackgroundPrefs;
import com.zalnono.applocker.background.BackgroundsListItem;
import com.zalnono.applocker.background.File;
import com.zalnono.applocker.background.Image;
import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.classes.ViewTypes;
import com.zalnono.applocker.misc.LockSettings;
import com.zalnono.applocker.misc.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

/**
 * Adapter for the background picker: one card per BackgroundsListItem, plus an optional trailing
 * footer row.
 */
public final class DownloadedBackgroundsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Both flags start true, so the footer row shows until setFooterEnabled(false).
     */
    private boolean footerEnabled;
    private boolean hasMore;
    /**
     * Turns an image's photo_gallery value into the address loaded into the card.
     */
    private ir.lormedor.downloadmanagerplus.Downloader downloadManager;
    /**
     * The caller's list is held as given, not copied, so changes to it change what the adapter
     * shows.
     */
    private List<BackgroundsListItem> items;
    /**
     * Kotlin function taking the clicked view and its adapter position; null means item clicks are
     * ignored.
     */
    private Function2<? super View, ? super Integer, Unit> clickListener;

    public DownloadedBackgroundsAdapter(Context mContext, List<BackgroundsListItem> data) {
        this.context = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.footerEnabled = true;
        this.hasMore = true;

        // The same downloadManager instance is used by every image bind.
        this.downloadManager = BackgroundFiles.companion.createDefaultRequest(mContext);
        this.items = data;
        LockSettings lockSettings = new LockSettings(mContext);
    }

    /**
     * Each bind either paints the card with a hex colour or loads a remote image. Any failure
     * falls back to a colour resource, so the card is never left without a background.
     */
    private void bindBackground(ItemHolder h, int position) {
        // Each bind logs the item at finest level.
        BackgroundsListItem bg = this.items.get(position);
        Logger.logFinest("--- bg: " + bg);
        // Only a value accepted by isHexColor takes the colour path; parseColor can still throw,
        // and that is caught below.
        if (AppUtils.isHexColor(bg.getColor())) {

            Logger.logFinest("is color: " + position);
            try {
                int color = Color.parseColor(bg.getColor());
                h.getBackgroundView().setBackgroundColor(color);
                AppUtils.loadResourceImage(this.context, 0, 0, h.getBackgroundView(), false, null);
            } catch (Exception e) {
                h.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this.context, 2131099675));
                AppUtils.loadResourceImage(this.context, 0, 0, h.getBackgroundView(), false, null);
                e.printStackTrace();
            }


        } else {
            Logger.logFinest("is image: " + position);
            try {
                Image image = bg.getImage();
                // If the image or its file is missing, photoGallery stays null and is still passed
                // to r.
                String photoGallery = null;
                if (image != null) {
                    File file = image.getFile();
                    if (file != null) {
                        photoGallery = file.getPhoto_gallery();
                    }
                }
                // getFileUri gets null when the image or its file is missing; an exception from it
                // or from the load lands in the catch below.
                String thumbUrl = downloadManager.getFileUri(photoGallery);
                AppUtils.loadUrlImageWithListener(context,
                        thumbUrl, 0, h.getBackgroundView(), false, null);
            } catch (Exception e) {
                // This fallback sets only the colour resource and makes no loadResourceImage call,
                // unlike the colour path's fallback.
                h.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this.context, 2131099675));
                e.printStackTrace();
            }

        }
    }

    /**
     * The check mark needs both the item's selected flag and a match with the id stored in
     * BackgroundPrefs. Prefs are read again on every bind.
     */
    private void updateSelection(ItemHolder ih, int position) {
        BackgroundPrefs backgroundPrefs = BackgroundPrefs.create(this.context);
        int selectedBackgroundId = backgroundPrefs.getDownloadedId();
        if (this.items.get(position).getSelected() &&
                this.items.get(position).getId() == selectedBackgroundId) {
            // Both branches set the view state because holders are recycled.
            ih.getCheckView().setVisibility(View.VISIBLE);
            ih.getContainer().setCardBackgroundColor(Color.YELLOW);

        } else {
            ih.getCheckView().setVisibility(View.GONE);
            ih.getContainer().setCardBackgroundColor(Color.WHITE);
        }
    }

    /**
     * The row count changes without any notify call here; the caller must notify the adapter so
     * RecyclerView sees the footer appear or vanish.
     */
    public final void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    /**
     * The new list shows only after the caller notifies the adapter.
     */
    public final void setItems(List<BackgroundsListItem> data) {
        this.items = data;
    }

    public final void setClickListener(Function2<? super View, ? super Integer, Unit> listener) {
        this.clickListener = listener;
    }

    /**
     * With the footer shown, the count is items.size() + 1. For example, 5 items give 6 rows, with
     * the footer at position 5. An empty list gives 1 row, the footer alone.
     */
    @Override
    public int getItemCount() {
        // With either flag false there is no footer: 5 items give 5 rows.
        if (!footerEnabled || !hasMore) {
            return items.size();
        }
        // one extra slot for the footer
        if (items.isEmpty())
            return 1;
        else return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer can only sit at position items.size(). Every other position is an item, so
        // items is never indexed at the footer slot.
        return hasMore && footerEnabled && position == items.size() ?
                ViewTypes.Instance.getFooterType() : ViewTypes.Instance.getItemType();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // The type is worked out again from position and the current flags instead of being read
        // from the holder.
        int viewType = getItemViewType(position);
        // Only item rows read items.get(position), which keeps the footer position from going out
        // of range.
        if (viewType != ViewTypes.Instance.getFooterType()) {  // footer has nothing to bind
            if (viewType == ViewTypes.Instance.getItemType()) {

                // The cast holds because onCreateViewHolder makes an ItemHolder for every type but
                // the footer.
                ItemHolder ih = (ItemHolder) h;
                Logger.logFinest("onBindViewHolder: " + position);
                bindBackground(ih, position);
                updateSelection(ih, position);
                // The badge is set both ways so a recycled holder doesn't keep a stale badge.
                boolean isBgNewOrUnseen = this.items.get(position).isNew();
                if (isBgNewOrUnseen)
                    ih.getBadgeView().setVisibility(View.VISIBLE);
                else
                    ih.getBadgeView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any view type other than the footer gets an ItemHolder, which is the type
        // onBindViewHolder casts to.
        if (viewType == ViewTypes.Instance.getFooterType()) {
            View view = this.inflater.inflate(R.layout.bst_footer, parent, false);
            vh = new FooterHolder(view);
        } else {
            View view = this.inflater.inflate(R.layout.bst_list_item, parent, false);
            vh = new ItemHolder(view);
        }
        return vh;
    }

    public final Function2<View, Integer, Unit> getClickListener() {
        // Unchecked cast from the wildcard listener type to the exact types used by callers.
        return (Function2<View, Integer, Unit>) this.clickListener;
    }

    /**
     * Holder for the footer row; its only behaviour is the click handler set in its constructor.
     */
    public final class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    onFooterClick(v);
                }
            });
        }

        private void onFooterClick(View v) {
        }
    }

    /**
     * Holder for an item card; it keeps the card, background, check mark and badge views and is
     * its own click listener.
     */
    public final class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView container;
        private ImageView backgroundView;
        private ImageView checkView;
        private TextView badgeView;

        /**
         * The child views are looked up once per holder, not on every bind.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.backgroundItemContainer);
            this.backgroundView = itemView.findViewById(R.id.ivBackground);
            this.checkView = itemView.findViewById(R.id.ivCheck);
            this.badgeView = itemView.findViewById(R.id.tvBadge);
            itemView.setOnClickListener(this);
        }

        public final CardView getContainer() {
            return this.container;
        }

        public final ImageView getBackgroundView() {
            return this.backgroundView;
        }

        public final ImageView getCheckView() {
            return this.checkView;
        }

        public final TextView getBadgeView() {
            return this.badgeView;
        }

        /**
         * Clicks are dropped when no listener is set. The listener gets the clicked view and its adapter position.
         */
        @Override
        public void onClick(View view) {
            // getClickListener is read twice; a listener cleared between the reads is caught by
            // the second null check.
            if (DownloadedBackgroundsAdapter.this.getClickListener() != null) {
                final Function2<View, Integer, Unit> clickListener = DownloadedBackgroundsAdapter.this.getClickListener();
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) during layout changes and is
                    // passed on as is.
                    clickListener.invoke(view, Integer.valueOf(getAdapterPosition()));
                    return;
                }
            }
        }
    }
}
