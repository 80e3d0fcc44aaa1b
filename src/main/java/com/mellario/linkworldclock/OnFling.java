package com.mellario.linkworldclock;

/**
 * Told of a mostly vertical fling on MyRecyclerView or MyViewPager.
 */
public interface OnFling {
    void flingUp();

    void flingDown();
}
