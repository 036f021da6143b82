/*
 * Schedules a one-shot wake-up alarm for 19:35 local time whose broadcast comes back to this
 * receiver. On delivery, onReceive picks a random training word pair and posts it as a
 * notification with an open action and an add-to-favorites action, then books the next day's
 * alarm, so the daily chain continues only through that rescheduling. The nested receiver handles
 * the favorites action: it splits the pipe-joined word data back into a favorites entry and
 * dismisses the notification whose id came with the intent. cancelAlarm and scheduleDailyAlarm
 * build the same broadcast PendingIntent (same component, request code 0), which is what lets one
 * cancel the other.
 */
package com.bratenix.araespfree;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;

import languages.Language;

import config.AppRegistry;
import config.DrawableIds;
import config.NotificationChannels;
import config.StringIds;

import utils.StringUtils;
import utils.Strings;

import java.util.Calendar;
import java.util.Random;

import resources.Icons;

import app.dictionary.history.FavoritesDatabase;
import app.dictionary.history.HistoryItem;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * AlarmManager finds the pending alarm only through an equal PendingIntent, so the target
     * component and request code 0 here must match scheduleDailyAlarm.
     */
    public static void cancelAlarm(Context context) {
        // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT alone;
        // every PendingIntent in this class makes the same choice.
        int flag = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, flag);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }

    /**
     * Returns {shown word, translation, first language code, second language code}. When the
     * item's langCode1 equals the app's first language, word1 goes first; otherwise the pair is
     * swapped. For example, an item stored as (B-word, A-word) while the app's first language is A
     * yields the A-word at index 0.
     */
    private String[] buildWordExtras(Context context, TrainingItem randomItem) {
        String[] wordExtras = new String[4];

        AppRegistry adConfig = AppRegistry.getInstance(context);
        if (adConfig.getFirstLanguage().getCode().equals(randomItem.getLangCode1())) {
            wordExtras[0] = randomItem.getWord1();
            wordExtras[1] = randomItem.getWord2();
        } else {
            wordExtras[0] = randomItem.getWord2();
            wordExtras[1] = randomItem.getWord1();
        }

        // Indices 2 and 3 come from the app settings, not from the item, so a saved favorite
        // carries the app's current language pair.
        wordExtras[2] = Language.toCode(adConfig.getFirstLanguage());
        wordExtras[3] = Language.toCode(adConfig.getSecondLanguage());

        return wordExtras;
    }

    /**
     * Sets a single, non-repeating RTC_WAKEUP alarm; repetition depends on onReceive calling this
     * again after each delivery.
     */
    public static void scheduleDailyAlarm(Context context) {

        int flag = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, flag);

        // Target is today at 19:35:00; milliseconds are kept from the current time.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 19);
        cal.set(Calendar.MINUTE, 35);
        cal.set(Calendar.SECOND, 0);

        long dur = cal.getTimeInMillis() - System.currentTimeMillis();

        // If the target is now or already past, move it to tomorrow: called at 20:10, dur is
        // negative and the alarm is set for tomorrow 19:35; called at 08:00, it stays today 19:35.
        if (dur <= 0) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first means calls from app start, settings changes and each delivery leave at
        // most one alarm pending for this PendingIntent.
        alarmManager.cancel(pi);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // With no training items, the method returns here and nothing is posted or rescheduled.
        final TrainingItem randomItem = TrainingDBHelper.getInstance(context).getRandomItem();
        if (randomItem == null) return;

        final String[] wordExtras = buildWordExtras(context, randomItem);

        String channelName = context.getResources().getString(StringIds.dailyWordChannel);
        // The same random id goes into both intents as "Not_ID", so whichever handler runs can
        // cancel exactly this notification.
        int notificationId = new Random().nextInt();

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // MainActivity reads "word" to pick a search page and "Not_ID" to dismiss this
        // notification.
        notificationIntent.putExtra("word", wordExtras[0]);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        notificationIntent.putExtra("Not_ID", notificationId);
        int flag = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification overwrites the
        // extras held by earlier intents of the same kind.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, flag);

        Intent addFav = new Intent(context, AddFavoritesReceiver.class);
        // Packs four fields joined by '|'; AddFavoritesReceiver accepts only exactly four parts,
        // so a word containing '|' would not be saved.
        addFav.putExtra("traitem", wordExtras[0] + '|' + wordExtras[1] + '|' + wordExtras[2] + '|' + wordExtras[3]);
        addFav.putExtra("Not_ID", notificationId);
        PendingIntent pendingIntentAddFav = PendingIntent.getBroadcast(context, 0, addFav, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; on older versions the channel id passed
        // to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notifyChannel = NotificationChannels.create("daily_word", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notifyChannel);
        }
        // Removes every notification this app is showing, including a previous daily word, before
        // posting the new one.
        notificationManager.cancelAll();
        Notification notification = new NotificationCompat.Builder(context, "daily_word")
                .setSmallIcon(Icons.dictionary).setLights(0xff00ff00, 300, 300).setContentTitle(wordExtras[0]).setContentText(wordExtras[1])
                .setContentIntent(contentIntent).setAutoCancel(true).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.largeIcon))
                .addAction(Icons.dictionary, Strings.get(context, "title_activity_dictionary"), contentIntent)
                .addAction(Icons.addFavorite, Strings.get(context, "addFav"), pendingIntentAddFav).build();

        notificationManager.notify(notificationId, notification);

        // Books the next delivery; this call is what keeps the alarm daily.
        scheduleDailyAlarm(context);
    }

    public static class AddFavoritesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without extras there is neither word data nor a notification id to act on.
            if (intent == null || intent.getExtras() == null) return;
            String traitem = intent.getExtras().getString("traitem");
            if (traitem != null) {
                // The parts must come in the order written by onReceive: word, translation,
                // from-language, to-language.
                String[] split = StringUtils.split(traitem, '|');
                if (split.length == 4) {
                    HistoryItem historyItem = new HistoryItem();
                    historyItem.setWord(split[0]);
                    historyItem.setTranslation(split[1]);
                    historyItem.setFromLanguage(split[2]);
                    historyItem.setToLanguage(split[3]);

                    FavoritesDatabase.getInstance(context).insert(historyItem);
                }
            }

            // The notification is dismissed even when parsing failed; -1 means no id was sent.
            int not_id = intent.getIntExtra("Not_ID", -1);
            if (not_id != -1) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(not_id);
            }
        }
    }
}
