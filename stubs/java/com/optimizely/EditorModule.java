/*
 * Stand-in for the A/B-testing SDK's visual editor module type (no registry serves the SDK). The
 * editor is an optional module that this stand-in never loads, so only the type is given.
 */
package com.optimizely;

import com.google.gson.JsonObject;

public interface EditorModule {

    void start();

    void initialize(boolean initFlag);

    void setViewModule(ViewModule viewModule);

    void replayPreviewSettings();

    void setupEditMode();

    void setupPreviewMode();

    void sendObjectImmediate(JsonObject object);
}
