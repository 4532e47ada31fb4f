/*
 * RecyclerView adapter that shows a grid of backgrounds, each drawn either as a solid hex colour
 * or as a thumbnail loaded from a URL. A footer row is added after the last item while showFooter
 * and loadingEnabled are both true. Each item row shows a check mark and a yellow card when it is
 * both marked selected and matches the downloaded ID stored in BackgroundPrefs. A "new" badge is
 * shown for items flagged as new. Clicks on item rows are passed, with the adapter position, to a
 * Kotlin Function2 listener set from outside. Clicks on the footer are consumed and do nothing.
 */
package com.zalnono.applocker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnono.applocker.R;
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

public final class BackgroundsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private Function2<? super View, ? super Integer, Unit> onItemClickListener;
    private boolean showFooter;
    /**
     * Only assigned true in the constructor, so in practice the footer depends on showFooter
     * alone.
     */
    private boolean loadingEnabled;
    private List<BackgroundsListItem> items;

    public BackgroundsAdapter(@NonNull final Context mContext,
                              @NonNull final List<BackgroundsListItem> data) {
        context = mContext;
        inflater = LayoutInflater.from(mContext);
        showFooter = true;
        loadingEnabled = true;
        items = data;
        new LockSettings(mContext);
    }

    public void setShowFooter(final boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * Only replaces the list reference; callers must notify the adapter themselves so the
     * RecyclerView redraws.
     */
    public void setItems(@NonNull final List<BackgroundsListItem> data) {
        items = data;
    }

    public void setOnItemClickListener(final Function2<? super View, ? super Integer, Unit> listener) {
        this.onItemClickListener = listener;
    }

    /**
     * The footer takes one extra slot after the items. For example, 5 items give a count of 6,
     * with the footer at position 5. An empty list gives 1, which is just the footer.
     */
    @Override
    public int getItemCount() {
        if (showFooter && loadingEnabled) {
            if (items.isEmpty()) {
                return 1;
            } else {
                return items.size() + 1;
            }
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always at index items.size(), which is one past the last item, so it never
        // hides a real item.
        if (loadingEnabled && showFooter && position == items.size()) {
            return ViewTypes.Instance.getFooterType();
        } else {
            return ViewTypes.Instance.getItemType();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        // Footer rows have nothing to bind, so only item rows go on to the binding steps below.
        if (viewType != ViewTypes.Instance.getFooterType() && viewType == ViewTypes.Instance.getItemType()) {
            final BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) holder;
            Logger.logFinest("onBindViewHolder: " + position);
            bindBackground(backgroundViewHolder, position);
            updateSelection(backgroundViewHolder, position);
            final boolean isNew = items.get(position).isNew();
            // Both states are set every time because holders are recycled and could otherwise keep
            // a badge from an earlier item.
            backgroundViewHolder.getBadgeView().setVisibility(isNew ? View.VISIBLE :
                    View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        if (viewType == ViewTypes.Instance.getFooterType()) {
            final View view = inflater.inflate(R.layout.list_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            final View view = inflater.inflate(R.layout.background_list_item, parent, false);
            return new BackgroundViewHolder(view);
        }
    }

    private void bindBackground(final BackgroundViewHolder holder, final int position) {
        final BackgroundsListItem background = items.get(position);
        Logger.logFinest("--- bg: " + background);
        // Colour entries set the view's background colour. If parsing throws, the view falls back
        // to the gray resource and the stack trace is printed.
        if (AppUtils.isHexColor(background.getColor())) {
            Logger.logFinest("is color: " + position);
            try {
                final int parsed = Color.parseColor(background.getColor());
                holder.getBackgroundImage().setBackgroundColor(parsed);
                AppUtils.loadResourceImage(context, 0,
                        0, holder.getBackgroundImage(), false, null);
            } catch (final Exception e) {
                holder.getBackgroundImage().setBackgroundColor(
                        ContextCompat.getColor(context, R.color.gray));
                AppUtils.loadResourceImage(context, 0, 0, holder.getBackgroundImage(), false, null);
                e.printStackTrace();
            }
        } else {
            Logger.logFinest("is image: " + position);
            try {
                // The URL stays null when the item has no image or the image has no file, and null
                // is then passed to the loader.
                String photo = null;
                final Image image = background.getImage();
                if (image != null) {
                    final File file = image.getFile();
                    if (file != null)
                        photo = file.getPhoto_thumb();
                }
                AppUtils.loadUrlImageWithListener(context,
                        photo,
                        0,
                        holder.getBackgroundImage(), false, null);
            } catch (final Exception e) {
                holder.getBackgroundImage().setBackgroundColor(
                        ContextCompat.getColor(context, R.color.gray));
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads the downloaded ID from BackgroundPrefs on each bind. Both conditions must hold. For
     * example, a selected item with ID 7 and stored ID 7 gets a check mark and a yellow card,
     * while stored ID 3 gives a white card with no check mark. The else branch resets recycled
     * holders.
     */
    private void updateSelection(final BackgroundViewHolder holder, final int position) {
        final BackgroundPrefs preferences = BackgroundPrefs.create(context);
        final int coverId = preferences.getDownloadedId();
        if (items.get(position).getSelected() && items.get(position).getId() == coverId) {
            holder.getCheckImage().setVisibility(View.VISIBLE);
            holder.getCardView().setCardBackgroundColor(Color.YELLOW);
        } else {
            holder.getCheckImage().setVisibility(View.GONE);
            holder.getCardView().setCardBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Casts the wildcard-typed field to concrete type arguments. The stored object is returned
     * unchanged, so the cast only changes the compile-time type.
     */
    @SuppressWarnings("unchecked")
    public final Function2<View, Integer, Unit>
    getOnItemClickListener() {
        return (Function2<View, Integer, Unit>) this.onItemClickListener;
    }

    public final class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull final View itemView) {
            super(itemView);
            // Setting a listener makes footer taps count as handled clicks, even though the
            // handler does nothing.
            itemView.setOnClickListener(view -> onFooterClicked(view));
        }

        private void onFooterClicked(final View view) {
            // Footer clicks are consumed without any action
        }

    }

    public final class BackgroundViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private CardView cardView;
        private ImageView backgroundImage;
        private ImageView checkImage;
        private TextView badgeView;

        public final CardView getCardView() {
            return this.cardView;
        }

        public final ImageView getBackgroundImage() {
            return this.backgroundImage;
        }

        public final ImageView getCheckImage() {
            return this.checkImage;
        }

        public final TextView getBadgeView() {
            return this.badgeView;
        }

        public BackgroundViewHolder(@NonNull final View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.backgroundItemContainer);
            backgroundImage = itemView.findViewById(R.id.ivBackground);
            checkImage = itemView.findViewById(R.id.ivCheck);
            badgeView = itemView.findViewById(R.id.tvBadge);
            itemView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the holder is no longer
         * bound to a position, and that value is passed to the listener as is.
         */
        @Override
        public void onClick(@NonNull final View view) {
            if (BackgroundsAdapter.this.getOnItemClickListener() != null) {
                final Function2<View, Integer, Unit> listener =
                        BackgroundsAdapter.this.getOnItemClickListener();
                if (listener != null)
                    listener.invoke(view, this.getAdapterPosition());
            }
        }
    }
}
