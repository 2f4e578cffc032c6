/*
 * Serializes one object with Java object streams into a file opened in the app's private mode.
 * Every IOException becomes a logged error and a false result, so callers only need to check the
 * returned flag.
 */
package com.fenlazo.util.java;

import android.content.Context;

import com.fenlazo.util.debug.Log;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Writes serializable data to the app's private files.
 */
public final class Serializer {

    private Serializer() {
    }

    /**
     * Writes the object to the private file of that name, replacing it. A failure is logged and
     * reported as false.
     */
    public static boolean write(Context context, Serializable payload, String fileName) {
        // Try-with-resources closes the stream on every path. An IOException thrown by close after
        // a successful writeObject also lands in the catch, so the result is false even though the
        // object was written. A NotSerializableException from a nested field is an IOException
        // too, and is handled the same way.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(payload);
            return true;
        } catch (IOException e) {
            Log.error("could not write " + fileName, e);
            return false;
        }
    }
}
