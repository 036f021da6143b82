package com.bratenix.dictionarylibrary.training;

/**
 * Lets tests file a word under a list, as the app's list pages do.
 */
public final class TrainingDBHelperAccess {

    /**
     * Holds only a static helper and is never instantiated.
     */
    private TrainingDBHelperAccess() {
    }

    public static void setList(TrainingItem item, int listId) {
        item.setCorrectCount(listId);
    }
}
