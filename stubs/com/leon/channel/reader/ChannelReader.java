// Stand-in for the APK channel reader library (com.leon.channel.reader.ChannelReader). No channel is
// written into this build, so both readers find none (null).
package com.leon.channel.reader;

import java.io.File;

public class ChannelReader {

    public static String getChannelByV2(File apk) {
        return null;
    }

    public static String getChannelByV1(File apk) {
        return null;
    }
}
