/*
 * Receives the position of a photo tapped in the grid.
 */
package com.mivorio.dev680484.app885692;

/**
 * Told when a photo of the grid is tapped.
 */
public interface PhotoSelectionListener {
    void openPhoto(int position);
}
