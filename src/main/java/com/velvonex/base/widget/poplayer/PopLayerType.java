/*
 * Each scene supplies the "tag" and "scene" values that RequestPopLayerHelper posts; e.g.
 * USER_LIMIT sends tag "user_limit" with scene "SCENE_PAY".
 */
package com.velvonex.base.widget.poplayer;

/**
 * Pop layer scenes: tag and scene name sent to the server.
 */
public enum PopLayerType {
    LOGIN_AFTER("login_after", "SCENE_LOGIN_AFTER"),
    USER_LIMIT("user_limit", "SCENE_PAY"),
    CANCELLATION("cancellation", "SCENE_CANCELLATION");

    private final String mTag;
    private final String mScene;

    PopLayerType(String tag, String scene) {
        mTag = tag;
        mScene = scene;
    }

    public String getTag() {
        return mTag;
    }

    public String getScene() {
        return mScene;
    }
}
