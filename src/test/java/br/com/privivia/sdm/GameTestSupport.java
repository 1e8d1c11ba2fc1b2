package br.com.privivia.sdm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import br.com.privivia.sdm.game.GameManager;
import br.com.privivia.sdm.model.Question;
import br.com.privivia.sdm.model.Question.Option;
import br.com.privivia.sdm.presentation.GamePlayContainerActivity;
import br.com.privivia.sdm.provider.contract.QuestionContract;
import br.com.privivia.sdm.provider.contract.QuestionContract.Category;
import br.com.privivia.sdm.repository.QuestionRepository;
import br.com.privivia.sdm.sound.SoundPlayer;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The app as each test finds it: fresh data, sound off (SoundPlayer then completes each sound after 2.5 s). */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {

	protected final Context app = RuntimeEnvironment.getApplication();
	private ExecutorService background;

	@Before
	public void freshGame() {
		// the game's singletons outlive a test; a new test is a new process
		ReflectionHelpers.setStaticField(GameManager.class, "instance", null);
		ReflectionHelpers.setStaticField(SoundPlayer.class, "instance", null);
		ReflectionHelpers.setStaticField(br.com.privivia.sdm.presentation.dialogs.ReportQuestionDialog.class, "pendingDetails", null);
		// AsyncTasks on their own threads, stopped after the test (the timer and the 30 s reminder)
		background = Executors.newCachedThreadPool();
		ShadowPausedAsyncTask.overrideExecutor(background);
		prefs().edit().putBoolean("is_sound_fx_enabled", false).commit();
		// the provider starts with the process: it imports the question database and starts the update service
		app.getContentResolver().getType(QuestionContract.CONTENT_URI);
	}

	@After
	public void stopBackground() {
		background.shutdownNow();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	protected GameManager game() {
		return GameManager.getInstance(app);
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper in real time until done (for work on background threads). */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A new game of all categories moved on to the given level, showing its question. */
	protected GamePlayContainerActivity play(int level) {
		game().startNewGame(Category.values());
		for (int i = 0; i < level; i++) {
			game().getGameState().advanceLevel();
		}
		GamePlayContainerActivity activity = launch(GamePlayContainerActivity.class, null);
		idle(3000); // the prize screen's sound, then the question
		return activity;
	}

	protected static Fragment screen(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	protected static View view(FragmentActivity activity, int id) {
		return screen(activity).getView().findViewById(id);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static Dialog dialog(FragmentActivity activity, String tag) {
		idle(0);
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return fragment == null ? null : fragment.getDialog();
	}

	protected static void click(FragmentActivity activity, String dialogTag, int buttonId) {
		dialog(activity, dialogTag).findViewById(buttonId).performClick();
		idle(0);
	}

	/** Picks the option and confirms it; returns once the answer's sound has ended the round. */
	protected static void answer(GamePlayContainerActivity activity, Option option) {
		screen(activity).getView().findViewWithTag(option.name()).performClick();
		click(activity, "confirm_answer_dialog", R.id.btnYes);
		idle(3000);
	}

	protected Option right() {
		return game().getGameState().getQuestion().getCorrectOption();
	}

	protected Option wrong() {
		return Option.values()[(right().ordinal() + 1) % 4];
	}

	/** The question row with this id, read as the game reads it, with its difficulty and category. */
	protected Question question(long id, int[] difficultyAndCategory) {
		Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(QuestionContract.CONTENT_URI, id), null, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			if (difficultyAndCategory != null) {
				difficultyAndCategory[0] = c.getInt(c.getColumnIndex("difficulty"));
				difficultyAndCategory[1] = c.getInt(c.getColumnIndex("category"));
			}
			return new QuestionRepository(app).cursorToQuestion(c);
		} finally {
			c.close();
		}
	}
}
