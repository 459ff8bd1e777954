// Stand-in for the Facebook SDK's GameRequestContent: the recipients and filter of a game request.
// Message and data are accepted but not kept: the requests go to other people, whom the stand-in
// does not model.
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {

    public enum Filters {
        APP_NON_USERS
    }

    private final List<String> recipients;

    private final Filters filters;

    private GameRequestContent(Builder builder) {
        recipients = builder.recipients;
        filters = builder.filters;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    public Filters getFilters() {
        return filters;
    }

    public static class Builder {

        private List<String> recipients;

        private Filters filters;

        public Builder setMessage(String message) {
            return this;
        }

        public Builder setData(String data) {
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
