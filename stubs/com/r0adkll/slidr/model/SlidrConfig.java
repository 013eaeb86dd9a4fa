// Stand-in for Slidr's SlidrConfig and its Builder: holds the slide settings.
package com.r0adkll.slidr.model;

public class SlidrConfig {

    /**
     * The settings are public final fields that are read directly, while the library's SlidrConfig
     * keeps them private behind getters such as getSensitivity.
     */
    public final float sensitivity;
    public final int scrimColor;
    public final float scrimStartAlpha;
    public final float scrimEndAlpha;
    public final float velocityThreshold;
    public final float distanceThreshold;
    public final boolean edge;
    public final float edgeSize;

    private SlidrConfig(Builder b) {
        sensitivity = b.sensitivity;
        scrimColor = b.scrimColor;
        scrimStartAlpha = b.scrimStartAlpha;
        scrimEndAlpha = b.scrimEndAlpha;
        velocityThreshold = b.velocityThreshold;
        distanceThreshold = b.distanceThreshold;
        edge = b.edge;
        edgeSize = b.edgeSize;
    }

    public static class Builder {
        private float sensitivity = 1f;
        private int scrimColor;
        private float scrimStartAlpha;
        private float scrimEndAlpha;
        private float velocityThreshold;
        private float distanceThreshold = 0.5f;
        private boolean edge;
        private float edgeSize;

        public Builder distanceThreshold(float v) {
            distanceThreshold = v;
            return this;
        }

        public Builder edgeSize(float v) {
            edgeSize = v;
            return this;
        }

        public Builder scrimColor(int v) {
            scrimColor = v;
            return this;
        }

        public Builder scrimEndAlpha(float v) {
            scrimEndAlpha = v;
            return this;
        }

        public Builder scrimStartAlpha(float v) {
            scrimStartAlpha = v;
            return this;
        }

        public Builder sensitivity(float v) {
            sensitivity = v;
            return this;
        }

        public Builder velocityThreshold(float v) {
            velocityThreshold = v;
            return this;
        }

        public Builder edge(boolean v) {
            edge = v;
            return this;
        }

        public SlidrConfig build() {
            return new SlidrConfig(this);
        }
    }
}
