// Stand-in for the Freshchat SDK's FAQ options (com.freshchat.consumer.sdk), which no registry serves
// here: only the title of the filtered view is used, by FaqActivity.
package com.freshchat.consumer.sdk;

import java.util.List;

public class FaqOptions {
    String filteredViewTitle;

    public enum FilterType {
        CATEGORY
    }

    public FaqOptions showFaqCategoriesAsGrid(boolean grid) {
        return this;
    }

    public FaqOptions showContactUsOnAppBar(boolean show) {
        return this;
    }

    public FaqOptions showContactUsOnFaqScreens(boolean show) {
        return this;
    }

    public FaqOptions showContactUsOnFaqNotHelpful(boolean show) {
        return this;
    }

    public FaqOptions filterByTags(List<String> tags, String filteredViewTitle, FilterType type) {
        this.filteredViewTitle = filteredViewTitle;
        return this;
    }

    public FaqOptions filterContactUsByTags(List<String> tags, String filteredViewTitle) {
        return this;
    }
}
