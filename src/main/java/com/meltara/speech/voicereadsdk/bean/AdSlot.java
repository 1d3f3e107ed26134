package com.meltara.speech.voicereadsdk.bean;

/**
 * What an ad is asked for: the host's placement and the user it is for.
 */
public class AdSlot {
    private String resourceId;
    private String userId;

    public String getResourceId() {
        return resourceId;
    }

    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder resourceId(String resourceId) {
            slot.resourceId = resourceId;
            return this;
        }

        public Builder setUserId(String userId) {
            slot.userId = userId;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
