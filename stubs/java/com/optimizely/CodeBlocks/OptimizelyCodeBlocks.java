/*
 * Stand-in for the A/B-testing SDK class com.optimizely.CodeBlocks.OptimizelyCodeBlocks (no
 * registry serves the SDK). Only the editor module slot is used by the partial source.
 */
package com.optimizely.CodeBlocks;

import android.support.annotation.Nullable;

import com.optimizely.EditorModule;
import com.optimizely.Optimizely;

public class OptimizelyCodeBlocks {

    @Nullable
    public EditorModule editorModule;

    public OptimizelyCodeBlocks(Optimizely optimizely) {
    }
}
