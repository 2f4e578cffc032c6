/*
 * Builds one Gson when the class loads and hands the same instance to every caller. The only
 * customization is the Date adapter. It is wrapped in nullSafe, so the adapter's own methods never
 * see a null date and JSON null reads back as null.
 */
package com.cydalix.finder.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Date;

/**
 * The Gson of the JSON API. Dates go over the wire as milliseconds since the epoch; everything
 * else uses Gson's defaults (field names as keys, enums by constant name, null fields left out).
 */
public final class GsonUtil {

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateAdapter().nullSafe())
            .create();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return gson;
    }

    private static final class DateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date date) throws IOException {
            // Writes the long from getTime, so new Date(0) becomes 0.
            out.value(date.getTime());
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            // Reads a long back into a Date; a JSON value that is not a long fails inside
            // nextLong.
            return new Date(in.nextLong());
        }
    }
}
