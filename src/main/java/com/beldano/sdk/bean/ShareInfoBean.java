package com.beldano.sdk.bean;

import android.graphics.Bitmap;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.File;
import java.util.List;

/**
 * Share request content held in memory: url, title, thumbnail and main bitmaps, one file or a list
 * of files, message text, section and name strings, extra info and an int scope.
 */
public class ShareInfoBean extends BaseHttpResult {
    public String url;
    public String title;
    public Bitmap thum;
    public String type;
    public Bitmap bmp;
    public File file;
    public List<File> files;
    public String msg;
    public String sgSection;
    public String sgName;
    public String extraInfo;
    public int toShareScope;//支持分享的渠道矩阵

}
