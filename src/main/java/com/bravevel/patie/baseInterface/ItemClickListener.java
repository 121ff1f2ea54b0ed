/*
 * Callback that reports a click on a list item by its integer position.
 */
package com.bravevel.patie.baseInterface;

public interface ItemClickListener {
    void onClick(int position);
}
