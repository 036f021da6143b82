/*
 * Keeps the user's named training lists in memory and saves them as one Prefs string, together
 * with the selected list and a memorized-test switch. The shared instance parses that string once,
 * when it is created, and every add, rename or remove rewrites the whole string. List 0 is a
 * default that cannot be renamed or removed. New ids come from a counter saved at the front of the
 * string.
 */
package com.bratenix.dictionarylibrary.training;

import utils.Prefs;
import utils.StringUtils;

import java.util.ArrayList;

public class TrainingListManager {

    private static TrainingListManager instance;

    public static TrainingListManager getInstance() {
        if (instance == null) {
            instance = new TrainingListManager();
        }
        return instance;
    }

    /**
     * Live list handed out by getLists; DBListSpinner displays it directly.
     */
    private final ArrayList<DBList> lists;
    /**
     * Last id handed out; addList increments it before use.
     */
    private int nextListId;

    private DBList selectedList;
    // -1 until the value has been loaded from the preferences
    private int memorizedTest = -1;

    private TrainingListManager() {
        lists = new ArrayList<>();

        // The format is "nextListId#id|name&id|name..."; the default holds only list 0, named
        // "Default List".
        String listsString = Prefs.getString("DBListsKey", "0#0|Default List");
        String[] arr = StringUtils.split(listsString, '#');
        nextListId = Integer.parseInt(arr[0]);
        // Empty pieces are skipped; if none remain, the default list is recreated below.
        String[] dbLists = StringUtils.split(arr[1], '&');

        for (String dbList : dbLists) {
            if (dbList != null && !dbList.isEmpty())
                lists.add(new DBList(dbList));
        }

        if (lists.size() == 0)
            lists.add(new DBList("0|Default List"));
    }

    /**
     * Example: nextListId 3 with lists 0 "Default List" and 3 "Verbs" is stored as "3#0|Default
     * List&3|Verbs".
     */
    private void saveLists() {
        StringBuilder sb = new StringBuilder();
        sb.append(nextListId).append("#");
        for (int i = 0; i < lists.size(); i++) {
            sb.append(lists.get(i).toStorageString());
            if (i < lists.size() - 1)
                sb.append("&");
        }
        Prefs.putString("DBListsKey", sb.toString());
    }

    /**
     * A null or empty name returns null. From the default state the first new list gets id 1, and
     * ids are not reused because the counter is saved with the lists.
     */
    public DBList addList(String listName) {
        if (listName != null && !listName.isEmpty()) {
            DBList newList = new DBList();
            nextListId++;
            newList.setListId(nextListId);
            newList.setName(listName);
            lists.add(newList);
            saveLists();
            return newList;
        }
        return null;
    }

    public void renameList(TrainingListManager.DBList list, String listName) {
        if (list != null && list.getListId() != 0) {
            if (listName != null && !listName.isEmpty()) {
                list.setName(listName);
                saveLists();
            }
        }
    }

    public ArrayList<DBList> getLists() {
        return lists;
    }

    /**
     * Found lazily from the stored id. If no list has that id, such as after the list was removed,
     * the first list is used and the preference is left unchanged.
     */
    public DBList getSelectedList() {
        if (this.selectedList == null) {
            int selectedListId = Prefs.getInt("selectedListIdKey", 0);
            for (DBList list : lists) {
                if (list.getListId() == selectedListId) {
                    selectedList = list;
                    break;
                }
            }
            if (this.selectedList == null) {
                this.selectedList = lists.get(0);
            }
        }
        return this.selectedList;
    }

    public boolean isMemorizedTest() {
        if (this.memorizedTest == -1) {
            this.memorizedTest = Prefs.getInt("isMemorizedTestKey", 0);
        }
        return this.memorizedTest == 1;
    }

    /**
     * Clears the cached selection so the next getSelectedList looks it up again from the stored
     * id.
     */
    public void removeList(DBList list) {
        if (list != null && list.getListId() != 0) {
            lists.remove(list);
            saveLists();
            this.selectedList = null;
        }
    }

    public void setMemorizedTest(boolean isMemorizedTest) {
        this.memorizedTest = isMemorizedTest ? 1 : 0;
        Prefs.putInt("isMemorizedTestKey", memorizedTest);
    }

    /**
     * Null is ignored; the id is written to Prefs at once.
     */
    public void setSelectedList(DBList list) {
        if (list != null) {
            this.selectedList = list;
            Prefs.putInt("selectedListIdKey", list.getListId());
        }
    }

    public static class DBList {
        private int listId;
        private String name;

        private String toStorageString() {
            return this.listId + "|" + this.name;
        }

        public int getListId() {
            return listId;
        }

        public String getName() {
            return name;
        }

        void setListId(int value) {
            listId = value;
        }

        void setName(String value) {
            // The storage separators are replaced with '?' so a name cannot split the saved
            // string; "A&B" becomes "A?B".
            this.name = value
                    .replace('#', '?')
                    .replace('|', '?')
                    .replace('&', '?');
        }

        /**
         * Parses one "id|name" piece; a non-numeric id throws NumberFormatException.
         */
        public DBList(String listString) {
            String[] arr = StringUtils.split(listString, '|');
            this.listId = Integer.parseInt(arr[0]);
            this.name = arr[1];
        }

        private DBList() {

        }

        @Override
        public String toString() {
            return name;
        }
    }
}
