package com.mivorio.dev660614.app941607;

/**
 * Told which grid position was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
