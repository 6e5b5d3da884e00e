// Stand-in for com.rain.crow (not served here): keeps the picker's options.
package com.rain.crow;

import android.content.Context;

public class PhotoPick {
    private static PhotoPickOptions options = new PhotoPickOptions();

    public static void init(Context context, PhotoPickOptions options) {
        PhotoPick.options = options != null ? options : new PhotoPickOptions();
    }

    public static PhotoPickOptions getOptions() {
        return options;
    }
}
