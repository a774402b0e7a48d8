/*
 * Four public switches that choose which properties of a map layer an animation updates. By
 * default only position is updated. The constructors are protected, so code outside the package or
 * subclasses gets instances through Builder.
 */
package com.zentafen.mapanim;

public class UpdateFlags {

    public boolean updatePosition = true;   // 更新图层位置
    public boolean updateAlpha = false;     // 更新图层透明度
    public boolean updateRotation = false;  // 更新图层角度
    public boolean updateScale = false;     // 更新图层缩放

    protected UpdateFlags() {}

    /**
     * A null source keeps the defaults, so the result is the same as with the no-argument
     * constructor.
     */
    protected UpdateFlags(UpdateFlags source) {
        if (source != null) {
            this.updatePosition = source.updatePosition;
            this.updateAlpha = source.updateAlpha;
            this.updateRotation = source.updateRotation;
            this.updateScale = source.updateScale;
        }
    }

    public static class Builder {

        /**
         * The builder edits this one instance in place from construction onward.
         */
        private UpdateFlags flats = null;

        public Builder() {
            this.flats = new UpdateFlags();
        }

        public Builder setUpdatePosition(boolean updatePosition) {
            this.flats.updatePosition = updatePosition;
            return this;
        }

        public Builder setUpdateRotation(boolean updateRotation) {
            this.flats.updateRotation = updateRotation;
            return this;
        }

        public Builder setUpdateAlpha(boolean updateAlpha) {
            this.flats.updateAlpha = updateAlpha;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy. Setter calls after build
         * therefore change the UpdateFlags already handed out.
         */
        public UpdateFlags build() {
            return this.flats;
        }
    }
}
