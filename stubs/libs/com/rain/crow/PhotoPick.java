// Stand-in for com.rain.crow (not served here): keeps the application context and the picker's options.
package com.rain.crow;

import android.content.Context;

public class PhotoPick {
    private static Context context;
    private static PhotoPickOptions options = new PhotoPickOptions();

    public static void init(Context context, PhotoPickOptions options) {
        PhotoPick.context = context.getApplicationContext();
        PhotoPick.options = options != null ? options : new PhotoPickOptions();
    }

    public static Context getContext() {
        return context;
    }

    public static PhotoPickOptions getOptions() {
        return options;
    }
}
