/*
 * Reads a whole asset file as UTF-8 text.
 */
package com.zalneria.android.framework.common.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class AssetsUtils {

    /**
     * The asset's text, or null when it can't be read.
     */
    public static String getAssetsFileData(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An empty file has no token and yields "".
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            return null;
        }
    }
}
