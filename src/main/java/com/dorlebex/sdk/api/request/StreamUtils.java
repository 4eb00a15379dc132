/*
 * Reads a whole input stream into a String, optionally stopping when the given request task is
 * cancelled. It returns null on cancellation or on an IOException, and closes the input stream in
 * every case.
 */
package com.dorlebex.sdk.api.request;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class StreamUtils {

    public static String readStreamToString(BufferedInputStream inputStream, RequestManager.RequestTask task, boolean checkCancel) {
        ByteArrayOutputStream writeStream = null;
        boolean isCancelled = false;
        String result = null;
        try {

            byte[] buffer = new byte[4096];

            //noinspection ConstantConditions
            writeStream = new ByteArrayOutputStream(inputStream.available());

            int nRead = inputStream.read(buffer);

            while (nRead > 0) {
                // The cancel check runs before each chunk is kept; with checkCancel on, a null
                // task counts as cancelled, so the result is null as soon as any data arrives.
                if (checkCancel && (task == null || task.isCancelled())) {
                    isCancelled = true;
                    break;
                }

                writeStream.write(buffer, 0, nRead);
                nRead = inputStream.read(buffer);
            }
            // Bytes are decoded with the platform default charset.
            if (!isCancelled) result = writeStream.toString();
        } catch (IOException e) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (writeStream != null) {
                    writeStream.close();
                }
            } catch (IOException ignored) {
            }

        }
        return result;
    }
}
