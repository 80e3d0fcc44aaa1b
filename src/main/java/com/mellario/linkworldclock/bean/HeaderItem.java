/*
 * Section header row of the add-city FlexibleAdapter list: the adapter inflates add_city_header,
 * createViewHolder wraps that view in a HeaderViewHolder which finds the header_title TextView,
 * and bindViewHolder writes the id into it on each bind.
 */
package com.mellario.linkworldclock.bean;

import android.view.View;
import android.widget.TextView;

import com.shuzi.naozhong.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * Section header of the add-city list; its id is the first letter of the section's English city
 * names, e.g. "B".
 */
public class HeaderItem extends AbstractFlexibleItem<HeaderItem.HeaderViewHolder> implements IHeader<HeaderItem.HeaderViewHolder> {
    /**
     * Shown as the header's title text; a null id makes TextView.setText show empty text.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.add_city_header;
    }

    @Override
    public HeaderViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new HeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, HeaderViewHolder holder, int position, List<Object> payloads) {
        // Payloads are ignored, so a partial rebind redraws the whole title.
        holder.mTitle.setText(id);
    }

    static class HeaderViewHolder extends FlexibleViewHolder {
        TextView mTitle;

        HeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Looked up once per holder here, so each later bind reuses the same TextView.
            mTitle = (TextView) view.findViewById(R.id.header_title);
        }
    }
}
