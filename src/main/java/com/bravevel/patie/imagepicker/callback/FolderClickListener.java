/*
 * Reports a tap on a folder entry, passing the folder's model and the view that was tapped.
 */
package com.bravevel.patie.imagepicker.callback;

import android.view.View;

import com.bravevel.patie.imagepicker.model.FolderFileModel;

public abstract interface FolderClickListener {
    public abstract void onClick(FolderFileModel folder, View view);
}
