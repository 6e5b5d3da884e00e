// Stand-in for com.rain.crow (not served here): the picker's settings, set field by field.
package com.rain.crow;

public class PhotoPickOptions {
    public String filePath;
    public String imagePath;
    public String photoPickAuthority;
    public int backIcon;
    public int photoPickThemeColor;
}
