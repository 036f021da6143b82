package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.bratenix.dictionarylibrary.training.TrainingItem;

import dictionary.search.DictionaryRepository;
import languages.Language;

/**
 * The content that ships with the app: the seed of the training words (the word list asset) and
 * the number of stars of the learning path (one per row of the lessons asset).
 */
public final class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Up to count pairs of the word list from row from on, each an unasked, unknown word of the
     * default list (0).
     */
    public ArrayList<TrainingItem> loadItems(Context context, int from, int count) {
        // The asset is read again on every call. Each row needs at least two columns, word then
        // translation.
        List<String[]> rows = DictionaryRepository.readRows(context, "words.tsv");
        ArrayList<TrainingItem> items = new ArrayList<>();
        // A start past the last row gives an empty list. With 100 rows, from 95 and count 10 give
        // 5 items.
        for (int i = from; i < rows.size() && items.size() < count; i++) {
            TrainingItem item = new TrainingItem();
            item.setWord1(rows.get(i)[0]);
            item.setWord2(rows.get(i)[1]);
            // Every item is Arabic to Spanish, whatever the row holds.
            item.setLangCode1(Language.ARABIC.getCode());
            item.setLangCode2(Language.SPANISH.getCode());
            items.add(item);
        }
        return items;
    }

    public int getStarCount(Context context) {
        // One star per row, so adding a lesson row adds a star.
        return DictionaryRepository.readRows(context, "lessons.tsv").size();
    }
}
