package com.mellario.linkworldclock.adapter;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

/**
 * The add-city list: AddCityItem rows under their HeaderItem sections, so a row is either kind.
 */
public class AddCityAdapter extends FlexibleAdapter<IFlexible> {

    public AddCityAdapter(List<? extends IFlexible> items) {
        super(items);
    }
}
