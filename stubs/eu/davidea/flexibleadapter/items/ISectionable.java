// Stands in for eu.davidea.flexibleadapter.items.ISectionable (FlexibleAdapter, not served for the support library).
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/**
 * An item that belongs to the section of a header.
 */
public interface ISectionable<VH extends RecyclerView.ViewHolder, H extends IHeader> extends IFlexible<VH> {

    H getHeader();

    void setHeader(H header);
}
