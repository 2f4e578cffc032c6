/*
 * Callback that receives a logger's tag after a prefix is prepended.
 */
package com.cydalix.finder.api.json;

/**
 * Told the full tag of a logger once the class prefix has been applied to it.
 */
public interface LogTagListener {

    void newTag(String tag);
}
