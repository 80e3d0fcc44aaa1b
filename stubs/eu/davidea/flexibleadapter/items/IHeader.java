// Stands in for eu.davidea.flexibleadapter.items.IHeader (FlexibleAdapter, not served for the support library).
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/**
 * A section header row; the adapter shows it above the first item of its section.
 */
public interface IHeader<VH extends RecyclerView.ViewHolder> extends IFlexible<VH> {
}
