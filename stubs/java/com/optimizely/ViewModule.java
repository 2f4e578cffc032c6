/*
 * Stand-in for the A/B-testing SDK's view module type (no registry serves the SDK). The view module
 * is optional and this stand-in never loads it, so only the type is given.
 */
package com.optimizely;

import okhttp3.OkHttpClient;

public interface ViewModule {

    void initialize(OkHttpClient httpClient);

    void setEditorModule(EditorModule editorModule);

    void trackViewGoal(String description);
}
