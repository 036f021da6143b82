/*
 * Checks the learning path of stars. It covers the grid on MainActivity's tab chosen by menuId 1,
 * page 29 that runs a star's lesson, StarRepository's records and the star balance kept by
 * Feedback. AppState.selectedStar tells page 29 which star to open, so tests either set it or
 * check that the grid set it before that page opens.
 */
package com.bratenix.araespfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.quiz3.AppState;
import app.quiz3.StarRecord;
import app.quiz3.StarRepository;
import app.util.Feedback;

@RunWith(RobolectricTestRunner.class)
public class LearningTest extends AppTest {

    /**
     * Opens MainActivity on the tab chosen by menuId 1, made visible so the grid lays out its
     * children.
     */
    private static MainActivity learningTab() {
        markSetUp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("menuId", 1);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    private static StarRecord star(int index) {
        return StarRepository.getInstance(RuntimeEnvironment.getApplication()).findByIndex(index);
    }

    @Test
    public void aLockedStarWithTooFewStarsOffersTheVideoAndAnOpenOneItsLesson() {
        MainActivity main = learningTab();
        GridView grid = find(main, GridView.class);
        // Leaves exactly 10 stars, too few to open the third star: it offers the video and starts
        // no page.
        Feedback.spendStars(Feedback.getStars() - 10);
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        assertNotNull(findText(main, "Watch a video"));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // The first star opens its lesson, so page 29 starts and index 0 is stored as the selected
        // star.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(29, started.getIntExtra("pageId", 0));
        assertEquals(0, AppState.selectedStar);
    }

    @Test
    public void openingAStarPaysItsCostAndItsFirstStageAdvancesTheProgress() {
        learningTab();
        int stars = Feedback.getStars();
        AppState.selectedStar = 1;
        Activity activity = openPage(29, null);
        assertTrue(star(1).isOpen());
        // Opening a closed star costs 50 stars.
        assertEquals(stars - 50, Feedback.getStars());

        // Ten arrow taps, each followed by its animation, finish the first stage; waitFor then
        // polls until the progress reads 1.
        for (int i = 0; i < 10; i++) {
            findText(activity, "→").performClick();
            animate(activity, 600);
        }
        waitFor(() -> star(1).getProgress() == 1);
        assertTrue(AppState.starsChanged);
    }

    /** Opens the first star at the stage that progress names. */
    private static Activity openStage(int progress) {
        learningTab();
        StarRecord star = star(0);
        // Progress is saved before the page opens, so the lesson starts at that stage.
        star.setProgress(progress);
        StarRepository.getInstance(RuntimeEnvironment.getApplication()).update(star);
        AppState.selectedStar = 0;
        return openPage(29, null);
    }

    /** Opens the first star at the stage that progress names and skips its questions. */
    private static Activity skipStage(int progress) {
        Activity activity = openStage(progress);
        // Skip is tapped until the progress moves on, at most 20 times, so a stage that never ends
        // cannot loop forever.
        for (int i = 0; i < 20 && star(0).getProgress() == progress; i++) {
            findText(activity, "Skip").performClick();
            animate(activity, 300);
        }
        return activity;
    }

    @Test
    public void skippedSpeakingQuestionsEndInTheWrongWordsWhileTheTimerRuns() {
        // Skipping stage 9 raises progress to 10, and the page must then show "Wrong answers"
        // while the timer moves past "00:00".
        Activity activity = skipStage(9);
        assertEquals(10, star(0).getProgress());
        waitFor(() -> findText(activity, "Wrong answers") != null);
        waitFor(() -> findText(activity, "00:00") == null);
    }

    @Test
    public void aDeniedMicrophoneIsExplainedAndAskedForAgain() {
        Activity activity = openStage(9);
        // With the rationale flag set, the microphone tap must show an explanation and request the
        // permission again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        findText(activity, "🎤").performClick();
        assertNotNull(findText(activity, "Microphone"));
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aStarCompletesAfterItsLastStage() {
        // Finishing stage 10 completes the first star and closes the page, while the second star
        // stays incomplete.
        Activity activity = skipStage(10);
        waitFor(() -> star(0).isCompleted());
        assertTrue(activity.isFinishing());
        assertFalse(star(1).isCompleted());
    }
}
