/*
 * Holds process-wide configuration in static fields. rebuild() merges a builtin layer and an
 * override layer into the single props table that every getter reads, using a priority table. A
 * key may carry an "@@name" suffix. The name is looked up in the priority table, and the value is
 * dropped when the name is unknown. Among values for one base key the highest level wins, and any
 * override for a base key hides every builtin for it. setBuiltinProps and setPriorities each
 * trigger a full rebuild. setProperty edits props directly, so its changes last only until the
 * next rebuild.
 */
package com.fenlazo.util.java;

import com.fenlazo.util.debug.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Utility class to manage configuration properties.
 *
 * <p> Priority levels can be appended to the property name, separated by "@@".
 * Values with unknown priority levels won't be set at all.
 *
 * <p> Override properties take precedence over builtin ones.
 */
public class Conf {
    /**
     * Base layer set by setBuiltinProps. Keys here may still carry their "@@" suffix, because the
     * suffix is resolved only when values are copied into props.
     */
    private static Properties builtinProps = new Properties();
    /**
     * Layer whose base keys, once present, keep every builtin with the same base key out of props
     * during rebuild.
     */
    private static Properties overrideProps = new Properties();
    /**
     * Merged, suffix-free table read by all getters; rebuild swaps in a new object instead of
     * editing this one.
     */
    private static Properties props = new Properties();
    /**
     * Maps a priority name to its level, starting at 1 for the first name given to setPriorities
     * and rising from there; a key with no suffix counts as level 0, below every named level.
     */
    private static HashMap<String, Integer> priorities = 
        new HashMap<String, Integer>();
    /**
     * Maps a base key to the level of the value stored for it. It is non-null only while rebuild
     * runs, so outside a rebuild putWithPriority simply overwrites.
     */
    private static HashMap<String, Integer> priorityCache = null;

    private Conf() {
    }

    /**
     * This method can be called to set the base level of properties.
     * @param p A set of properties
     */
    public static void setBuiltinProps(final Properties p) {
        // Copies the caller's entries into a fresh Properties, so later changes to the caller's
        // object do not reach the builtin layer.
        Properties np = new Properties();
        np.putAll(p);

        builtinProps = np;
        // Regenerates props at once, which also discards any values written through setProperty
        // since the last rebuild.
        rebuild();
    }

    /**
     * Set a property, modifying the current property list if the key already
     * exists. The value is not set if the key names an unknown priority level.
     * If the value is <code>null</code>, the property will be REMOVED.
     * @param key the property name
     * @param value the property value
     */
    public static void setProperty(final String key,
            final String value) {
        // Writes straight into the merged table with the suffix resolved: "x@@high" lands under
        // "x", and is skipped entirely when high is not a known priority. No layer records the
        // value, so the next rebuild drops it.
        if (value != null) {
            putWithPriority(props, key, value);
        } else {
            props.remove(key);
        }
    }

    /**
     * Set the priorities for lookup precedence.
     * @param pre List of names in priority order - min priority = front of array
     */
    public static void setPriorities(final Collection<String> pre) {
        // Levels follow position: for ["low", "high"], low gets 1 and high gets 2, so a "@@high"
        // value beats a "@@low" or unsuffixed one. A name repeated later in the collection ends up
        // with the later, higher level.
        HashMap<String, Integer> pri = new HashMap<String, Integer>(pre.size());
        int level = 1;
        for (String name : pre) {
            pri.put(name, Integer.valueOf(level));
            level++;
        }
        priorities = pri;
        // Rebuilding lets values whose suffix was unknown before, and so were dropped, be
        // reconsidered against the new table.
        rebuild();
    }

    /**
     * Completely reconcile all builtin/overridden properties into a single
     * Properties object based on the current priority map.
     */
    private static synchronized void rebuild() {
        // Creating priorityCache here makes putWithPriority compare levels while this merge runs;
        // the method is synchronized so two rebuilds cannot share one cache.
        Properties np = new Properties();
        priorityCache = new HashMap<String, Integer>();
        // Overrides go in first. After this loop the cache's key set is exactly the base keys that
        // received an override value.
        for (Map.Entry<Object, Object> prop : overrideProps.entrySet()) {
            putWithPriority(np, prop.getKey() + "", prop.getValue() + "");
        }
        // The snapshot is taken before builtins are added. The builtin loop keeps writing to
        // priorityCache, and checking the live cache would make builtins for the same base key
        // hide each other.
        HashMap<String, Integer> overridden =
            new HashMap<String, Integer>(priorityCache);
        for (Map.Entry<Object, Object> prop : builtinProps.entrySet()) {
            String key = prop.getKey() + "";
            String value = prop.getValue() + "";
            int sp = key.indexOf("@@");
            // Strips the suffix the same way putWithPriority does, so "a@@high" is matched against
            // an override stored under "a". Example: override a=1 with builtins a=2 and a@@high=3
            // leaves a=1 in props.
            String baseKey = (sp > 0) ? key.substring(0, sp) : key;
            // add builtins that have not been overridden
            if (!overridden.containsKey(baseKey)) {
                // Among builtins for one base key the highest level wins. On equal levels the
                // entry iterated last wins, and Properties gives no iteration order.
                putWithPriority(np, key, value);
            }
        }
        // Reset to null so later putWithPriority calls from setProperty overwrite without
        // comparing.
        priorityCache = null;
        props = np;
    }

    /**
     * Store a value, honouring an optional "@@" priority suffix on the key.
     * 
     * @param target
     *            destination map for the value to be stored in
     * @param key
     *            key to store
     * @param value
     *            value to store
     */
    private static void putWithPriority(final Properties target,
            final String key, final String value) {
        String finalKey = key;
        int newPriority = 0;
        // This side effect runs before the suffix check, so even a value dropped for an unknown
        // priority still turns Log.enabled on.
        if (finalKey.startsWith("log.level.")) {
            Log.enabled = true;
        }
        int pp = finalKey.indexOf("@@");
        // pp > 0 rather than >= 0, so a key that begins with "@@" has no base name and is stored
        // whole at level 0.
        if (pp > 0) {
            String priorityString = finalKey.substring(pp + 2);
            finalKey = finalKey.substring(0, pp);
            Integer prio = priorities.get(priorityString);
            if (prio == null) {
                return;
            } else {
                newPriority = prio.intValue();
            }
        }
        // Levels are compared only during a rebuild. Example with high=2: builtin a@@high=y
        // followed by a=x keeps y because 0 < 2, while the reverse order replaces x with y.
        Integer old = (priorityCache == null) ? null : priorityCache
                .get(finalKey);
        if (old != null) {
            // Using >= lets a later value of equal level replace an earlier one.
            if (newPriority >= old.intValue()) {
                target.put(finalKey, value);
                priorityCache.put(finalKey, newPriority);
            }
        } else {
            // no priority recorded for this key
            target.put(finalKey, value);
            // Records the level of the first value seen for this key during a rebuild; later
            // values must match or exceed it.
            if (priorityCache != null) {
                priorityCache.put(finalKey, newPriority);
            }
        }
    }

    /**
     * Get a String property value.
     * @param key the property key
     * @return the property value or <code>null</code> if not found
     */
    public static String getString(final String key) {
        return props.getProperty(key);
    }

    /**
     * Get a String property value or a default value.
     * @param key the property key
     * @param defaultValue the default property value
     * @return the property value or the default value if not found
     */
    public static String getStringOrDefault(final String key,
            final String defaultValue) {
        String v = props.getProperty(key);
        return (v != null) ? v : defaultValue;
    }

    /**
     * Get an int property value.
     * @param key The property key
     * @return The property value
     * @throws NumberFormatException if not found or not a valid int
     */
    public static int getInt(final String key)
         throws NumberFormatException {
        try {
            // Logs the failure before rethrowing, so an absent key is reported even when the
            // caller catches it; getIntOrDefault skips this logging.
            return parseInt(key);
        } catch (NumberFormatException e) {
            Log.error(e);
            throw e;
        }
    }
    
    /**
     * Get an int property or a default value.
     * @param key The property key
     * @param defaultValue The default property value
     * @return The property value or the default value 
     *         if not found or not a valid int
     */
    public static int getIntOrDefault(final String key,
            final int defaultValue) {
        // defaultValue is returned both when the key is absent and when neither the merged nor the
        // builtin value parses.
        int v = defaultValue;
        try {
            v = parseInt(key);
        } catch (NumberFormatException e) {
            props.getProperty(key);
        }
        return v;
    }
    
    /**
     * Try to get the builtin property if the first string fails.
     * @param key The property key
     * @return The int value
     * @throws NumberFormatException 
     */
    private static int parseInt(final String key) 
        throws NumberFormatException {
        String strValue = props.getProperty(key);
        int parsed;
        // An absent merged value is final: builtinProps is not consulted in that case.
        if (strValue == null) {
            throw new NumberFormatException("Absent int key:" + key);
        }
        try {
            // Surrounding whitespace is ignored, so " 42 " parses as 42.
            parsed = Integer.parseInt(strValue.trim());
        } catch (NumberFormatException e) {
            // check if builtins have it and try again
            strValue = builtinProps.getProperty(key);
            if (strValue == null) {
                throw new NumberFormatException("Absent builtin int key: "
                        + key);
            }
            try {
                parsed = Integer.parseInt(strValue.trim());
            } catch (NumberFormatException e2) {
                throw e2;
            }
        }
        return parsed;
    }
    
    /**
     * Get a long property.
     * @param key The property key
     * @return The property value
     * @throws NumberFormatException If not found or not a valid long
     */    
    public static long getLong(final String key) 
         throws NumberFormatException {
        try {
            return parseLong(key);
        } catch (NumberFormatException e) {
            Log.error(e);
            throw e;
        }
    }
    
    /**
     * Get a long property or a default value.
     * @param key The property key
     * @param defaultValue The default property value
     * @return The long property value
     */
    public static long getLongOrDefault(final String key, 
                final long defaultValue) {
        // An absent or unparsable value yields defaultValue.
        long v = defaultValue;
        try {
            v = parseLong(key);
        } catch (NumberFormatException e) {
            props.getProperty(key);
        }
        return v;
    }
    
    /**
     * Get a long.  If the first string fails, try the builtin property.
     * @param key The property key
     * @return The long property value
     * @throws NumberFormatException 
     */
    private static long parseLong(final String key) 
        throws NumberFormatException {
        // Same lookup and fallback order as parseInt, parsed with Long.parseLong.
        String strValue = props.getProperty(key);
        long parsed;
        if (strValue == null) {
            throw new NumberFormatException("Absent long key:" + key);
        }
        try {
            parsed = Long.parseLong(strValue.trim());
        } catch (NumberFormatException e) {
            strValue = builtinProps.getProperty(key);
            if (strValue == null) {
                throw new NumberFormatException("Absent builtin long key: "
                        + key);
            }
            try {
                parsed = Long.parseLong(strValue.trim());
            } catch (NumberFormatException e2) {
                throw e2;
            }
        }
        return parsed;
    }
    
    /**
     * Get a boolean property.
     * @param key The property key
     * @return The boolean property value
     * @throws NumberFormatException If not found or not valid boolean
     */
    public static boolean getBoolean(final String key) 
        throws NumberFormatException {
        // Unlike getInt and getLong, failures here are not logged.
        try {
            return parseBoolean(key);
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    /**
     * Get a boolean property or a default value.
     * @param key The property key
     * @param defaultValue Default property value
     * @return The boolean property value
     */
    public static boolean getBooleanOrDefault(final String key,
                    final boolean defaultValue) {
        boolean v = defaultValue;
        try {
            v = parseBoolean(key);
        } catch (NumberFormatException e) {
            props.getProperty(key);
        }
        return v;
    }
    
    /**
     * Get a boolean.  If the first string value fails, try the builtins.
     * @param key The property key
     * @return The boolean property value
     * @throws NumberFormatException 
     */
    private static boolean parseBoolean(final String key) 
        throws NumberFormatException {
        // Same absent-key rule and builtin fallback as parseInt, with values read by parseBool.
        String strValue = props.getProperty(key);
        boolean parsed;
        if (strValue == null) {
            throw new NumberFormatException("Absent bool key:" + key);
        }
        try {
            parsed = parseBool(strValue.trim());
        } catch (NumberFormatException e) {
            strValue = builtinProps.getProperty(key);
            if (strValue == null) {
                throw new NumberFormatException("Absent builtin bool key: "
                        + key);
            }
            try {
                parsed = parseBool(strValue.trim());
            } catch (NumberFormatException e2) {
                throw e2;
            }
        }
        return parsed;
    }

    /**
     * Parse a property as a Boolean value.
     * @param b The string to check
     * @return The parsed boolean value
     * @throws NumberFormatException if the String is null or invalid
     */
    private static boolean parseBool(final String b) 
            throws NumberFormatException {
        boolean result = false;
        // Only true/t and false/f are accepted, ignoring case. "T" gives true, while "yes", "1" or
        // null throw NumberFormatException so callers can fall back.
        if (b != null && ("true".equalsIgnoreCase(b) || "t".equalsIgnoreCase(b))) {
            result = true;
        } else if (b == null 
                || (!"false".equalsIgnoreCase(b) && !"f".equalsIgnoreCase(b))) {
            throw new NumberFormatException(String.format(Locale.US, "Invalid bool: %s", b));
        }
        return result;
    }

    /**
     * Check to see if a string reads as a true boolean value.
     * @param b The string to check
     * @return whether this String is interpreted as true
     */
    public static boolean isTrue(final String b) {
        boolean result = false;
        try {
            // Any value parseBool rejects, null included, counts as false.
            result = parseBool(b);
        } catch (NumberFormatException ex) {
            // toss
        }
        return result;
    }

    /**
     * Dump the properties.
     * @return the properties serialized as a String
     */
    public static String dump() {
        String result = "!!";
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Properties.store writes a date comment line before the entries, so the text differs
            // between calls even for an unchanged table. "!!" is returned only if writing fails.
            props.store(os, null);
            result = new String(os.toByteArray());
        } catch (IOException e) {
            // toss
        }
        return result;
    }

    /**
     * Get a double property.
     * @param key The property key
     * @return The property value
     * @throws NumberFormatException If not found or not a valid double
     */
    public static double getDouble(final String key)
        throws NumberFormatException {
        // Unlike the int and long getters there is no builtin fallback, and a malformed value
        // throws from Double.parseDouble without being logged.
        String strValue = props.getProperty(key);
        if (strValue == null) {
            NumberFormatException e =
                    new NumberFormatException("Absent double key:" + key);
            Log.error(e);
            throw e;
        }
        return Double.parseDouble(strValue.trim());
    }
}
