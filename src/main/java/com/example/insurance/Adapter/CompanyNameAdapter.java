/*
 * Renders the text of an already measured StaticLayout as a vertical list, one row per laid-out
 * line, with at most three rows. Each row takes its characters from the layout's line start and
 * end offsets. Only the last row shows the link icon. A tap on the text or the icon of any row
 * calls the single listener.
 */
package com.example.insurance.Adapter;

import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.insurance.R;
import com.google.android.flexbox.FlexboxLayout;

public class CompanyNameAdapter extends RecyclerView.Adapter<CompanyNameAdapter.ViewHolder> {

    public interface CompanyNameUrlListener {
        void onCompanyNameClicked();
    }

    final StaticLayout layout;
    final String text;
    final int size;
    final CompanyNameUrlListener listener;

    public CompanyNameAdapter(StaticLayout layout, CompanyNameUrlListener listener) {
        this.layout = layout;
        this.text = layout.getText().toString();
        // Rows are capped at three, so a layout with five lines shows only the text of its first
        // three lines.
        this.size = Math.min(layout.getLineCount(), 3);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_company_name, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getLineStart and getLineEnd give character offsets into the layout's text, so the
        // substring is exactly the characters laid out on that line.
        holder.textCompanyName.setText(text.substring(
                layout.getLineStart(position),
                layout.getLineEnd(position)
        ));

        // A single row may wrap to two lines, and with two rows only the second may wrap. For
        // three rows every row is limited to one line.
        if (size == 1)
            holder.layoutCompanyName.setMaxLine(2);
        else if (size == 2 && position == size - 1)
            holder.layoutCompanyName.setMaxLine(2);
        else
            holder.layoutCompanyName.setMaxLine(1);

        // Holders are recycled, so rows that are not last must hide an icon a previous binding may
        // have made visible.
        if (position == size - 1)
            holder.layoutIconInsuranceLink.setVisibility(View.VISIBLE);
        else {
            holder.itemView.setOnClickListener(null);
            holder.layoutIconInsuranceLink.setVisibility(View.GONE);
        }

        // Both click listeners are set on every row, whatever its position. The listener must be
        // non-null, or a tap throws a NullPointerException.
        holder.iconInsuranceLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCompanyNameClicked();
            }
        });

        holder.textCompanyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCompanyNameClicked();
            }
        });
    }

    @Override
    public int getItemCount() {
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textCompanyName;
        public ImageView iconInsuranceLink;
        public LinearLayoutCompat layoutIconInsuranceLink;
        FlexboxLayout layoutCompanyName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textCompanyName = itemView.findViewById(R.id.text_company);
            this.iconInsuranceLink = itemView.findViewById(R.id.icon_insurance_link);
            this.layoutIconInsuranceLink = itemView.findViewById(R.id.layout_icon_insurance_link);
            this.layoutCompanyName = itemView.findViewById(R.id.layout_company_name);
        }
    }
}
