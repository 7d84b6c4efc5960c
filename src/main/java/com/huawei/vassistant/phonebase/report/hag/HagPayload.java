/*
 * Pairs an EndPoint with a like-or-dislike opinion as the body of a like report;
 * HagReportUtil.buildPayload fills both and passes the object to GsonUtils for JSON conversion.
 */
package com.huawei.vassistant.phonebase.report.hag;

/**
 * hag类
 *
 */
public class HagPayload {
    public EndPoint endpoint;
    public LikeOpinion likeOpinion;

    public HagPayload() {
    }

    public EndPoint getEndpoint() {
        return endpoint;
    }

    public LikeOpinion getLikeOpinion() {
        return likeOpinion;
    }

    public void setEndpoint(EndPoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setLikeOpinion(LikeOpinion likeOpinion) {
        this.likeOpinion = likeOpinion;
    }

    /**
     * 点赞功能类
     *
     */
    static class LikeOpinion {
        public String intent;
        public String likeOrDislike;

        public LikeOpinion(String intent, String likeOrDislike) {
            this.intent = intent;
            this.likeOrDislike = likeOrDislike;
        }

        public String getIntent() {
            return intent;
        }

        public String getLikeOrDislike() {
            return likeOrDislike;
        }

        public void setIntent(String intent) {
            this.intent = intent;
        }

        public void setLikeOrDislike(String likeOrDislike) {
            this.likeOrDislike = likeOrDislike;
        }
    }
}
