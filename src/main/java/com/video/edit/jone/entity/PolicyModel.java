package com.video.edit.jone.entity;

/**
 * Answer of api/getPolicy: the privacy policy text kept on the app server.
 */
public class PolicyModel {
    public int code;
    public Policy obj;

    /**
     * Nested as in the answer: the policy text is read as obj.privContent.
     */
    public static class Policy {
        public String privContent;
    }
}
