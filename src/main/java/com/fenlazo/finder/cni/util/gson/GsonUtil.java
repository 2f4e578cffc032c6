package com.fenlazo.finder.cni.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

/**
 * The app's Gson set-up. Dates are written as ms since the epoch, so stored data keeps full
 * precision and does not depend on the locale.
 */
public final class GsonUtil {

    private static final Gson gson = createGson();

    private GsonUtil() {
    }

    /** A new Gson with the app's set-up. */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateAdapter().nullSafe())
                .create();
    }

    /** The shared Gson with the app's set-up. */
    public static Gson getGson() {
        return gson;
    }

    private static final class DateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date date) throws IOException {
            out.value(date.getTime());
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            return new Date(in.nextLong());
        }
    }
}
