/*
 * Binds history items into timeline rows. Each row shows a Glide-loaded icon, the title, a
 * converted service date and the mileage. The connector line is hidden above the first row and
 * below the last. A row is clickable only if its job id, branch code and code are all present and
 * the item is enabled; such rows forward the item to the listener. The language is passed from the
 * adapter into each holder for date formatting.
 */
package pelnevel.ortr.com.mevehicleinfo.presentation.tcfr_service_history;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;

import java.util.List;

import pelnevel.ortr.com.mevehicleinfo.R;
import pelnevel.ortr.com.mevehicleinfo.data.model.HistoryItem;
import pelnevel.ortr.com.mevehicleinfo.utils.TextUtil;
import pelnevel.ortr.com.mevehicleinfo.utils.TimeConvert;
import pelnevel.ortr.com.mevehicleinfo.views.TextViewFont;

public class TCFRServiceHistoryAdapter extends RecyclerView.Adapter<TCFRServiceHistoryAdapter.TCFRServiceHistoryViewHolder> {

    private final List<HistoryItem> items;
    private final TCFRServiceHistoryListener listener;
    private final String language;

    /**
     * The list is stored by reference. The activity replaces the whole adapter on each response
     * instead of changing this list.
     */
    public TCFRServiceHistoryAdapter(List<HistoryItem> items, TCFRServiceHistoryListener listener, String language) {
        this.items = items;
        this.listener = listener;
        this.language = language;
    }

    @NonNull
    @Override
    public TCFRServiceHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tcfr_service_history, parent, false);
        return new TCFRServiceHistoryViewHolder(mView, language, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull TCFRServiceHistoryViewHolder holder, int position) {
        // isTop and isBottom are derived from the position. With 3 items, row 0 hides its top
        // line, row 2 hides its bottom line, and row 1 shows both. A single item hides both lines.
        holder.bindUI(items.get(position), position == 0, position == items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TCFRServiceHistoryViewHolder extends RecyclerView.ViewHolder {
        private final View viewLineBottom;
        private final View viewLineTop;
        private final ImageView iconImageView;
        private final TextViewFont titleTextView;
        private final TextViewFont dateTextView;
        private final TextViewFont mileageTextView;
        private final ConstraintLayout layoutText;
        private final CoordinatorLayout layoutEnabled;
        private final String language;
        private final TCFRServiceHistoryListener listener;

        public TCFRServiceHistoryViewHolder(@NonNull View itemView, String language, TCFRServiceHistoryListener listener) {
            super(itemView);
            viewLineBottom = itemView.findViewById(R.id.view_line_bottom);
            viewLineTop = itemView.findViewById(R.id.view_line_top);
            iconImageView = itemView.findViewById(R.id.icon_image_view);
            titleTextView = itemView.findViewById(R.id.title_text_view);
            dateTextView = itemView.findViewById(R.id.date_text_view);
            mileageTextView = itemView.findViewById(R.id.mileage_text_view);
            layoutText = itemView.findViewById(R.id.layout_text);
            layoutEnabled = itemView.findViewById(R.id.layout_enabled);
            this.language = language;
            this.listener = listener;

        }

        public void bindUI(HistoryItem item, boolean isTop, boolean isBottom) {
            // Holders are recycled, so the click listener is cleared in the first branch. Without
            // that, a non-clickable row could keep the previous item's handler.
            if (TextUtil.isNull(item.getJobId())
                    || TextUtil.isNull(item.getBranchCode())
                    || TextUtil.isNull(item.getCode())
                    || !item.getEnable()) {
                itemView.setClickable(false);
                itemView.setOnClickListener(null);
            } else {
                itemView.setClickable(true);
                itemView.setOnClickListener(v -> {
                    listener.onClick(item);
                });

            }
            this.viewLineTop.setVisibility(isTop ? View.GONE : View.VISIBLE);
            this.viewLineBottom.setVisibility(isBottom ? View.GONE : View.VISIBLE);
            // A fresh spinning drawable is created on each bind and serves as the placeholder
            // until the icon loads. The image is cleared first so a recycled row does not keep
            // showing the old icon.
            CircularProgressDrawable progressDrawable = new CircularProgressDrawable(itemView.getContext());
            progressDrawable.setStrokeWidth(itemView.getResources().getDimensionPixelOffset(R.dimen.tcfr_circular_stroke_width));
            progressDrawable.setCenterRadius(itemView.getResources().getDimensionPixelOffset(R.dimen.tcfr_circular_radius));
            progressDrawable.setColorSchemeColors(Color.WHITE);
            progressDrawable.start();
            iconImageView.setImageDrawable(null);
            Glide.with(itemView)
                    .load(item.getIcon())
                    .placeholder(progressDrawable)
                    .into(iconImageView);
            titleTextView.setText(item.getTitle());
            // TimeConvert turns the raw service date into dd/MM/yyyy text for the holder's
            // language.
            String date = TimeConvert.timeUDCToTimeLocal(item.getServiceDate(), "dd/MM/yyyy", language);

            // The labels are concatenated around a single placeholder. For example, mileage 12000
            // becomes "<mileage label>: 12000 <km label>".
            mileageTextView.setText(String.format(itemView.getResources().getString(R.string.tcfr_mileage_in) + ": %s " + itemView.getResources().getString(R.string.km_), item.getMileage()));
            dateTextView.setText(String.format(itemView.getResources().getString(R.string.service_date) + ": %s", date));
            // Disabled items hide the enabled overlay and tint the text background with the
            // disabled colour. Enabled items get a tint of colour 0, which is fully transparent.
            layoutEnabled.setVisibility(item.isEnable() ? View.VISIBLE : View.GONE);
            layoutText.setBackgroundTintList(
                    ColorStateList.valueOf(!item.isEnable()
                            ? itemView.getResources().getColor(R.color.tcfr_pm_disabled)
                            : 0));
        }
    }
}
