// Stand-in for the handset (there is none here): starts the app under Robolectric as a launcher
// does (DemoApplication, then LoadingActivity), plays the activity manager, lets time pass in step
// with real time, and takes the user's actions from standard input, one a line, printing what the
// screen shows. A view is named by its id, "screen" for the activity, "popup" for an open
// popup's own view. Commands: show, type ID TEXT, tap ID, item ID N, swipe ID DX DY [ROW], key back|menu,
// option N, rotate land|port, wait S, notification N, push JSON, mic on|off, speaker, shot FILE,
// quit. Its media framework is PhoneMedia, its speaker and microphone PhoneAudio, its GL thread
// PhoneGL.
package phone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.miletro.LoadingActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Phone {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("phone stopped: " + failure.getMessage());
			failure.getException().printStackTrace();
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = { PhoneAudio.class, PhoneMedia.class, PhoneContext.class, PhoneGL.class })
	public static class Session {
		@Test
		public void run() throws Exception {
			// The screen goes to the real standard output; the app's own printing to standard error.
			Phone phone = new Phone(System.out, true);
			System.setOut(System.err);
			phone.begin();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null && phone.execute(line);) {
			}
			phone.end();
		}
	}

	private final PrintStream out;
	private final boolean keepData;
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private int toastsSeen;
	private final java.util.Set<Notification> notificationsSeen = java.util.Collections.newSetFromMap(
			new java.util.IdentityHashMap<Notification, Boolean>());

	/**
	 * @param out      where the screen is printed
	 * @param keepData whether the app's preferences and databases are kept between starts
	 */
	public Phone(PrintStream out, boolean keepData) {
		this.out = out;
		this.keepData = keepData;
	}

	/** Puts in the card (/sdcard, also seen as /mnt/sdcard) and starts the app as the launcher does. */
	public void begin() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard").mkdirs();
		if (!new File("/mnt/sdcard").exists()) {
			new File("/mnt").mkdirs();
			Files.createSymbolicLink(Path.of("/mnt/sdcard"), Path.of("/sdcard"));
		}
		PhoneAudio.install();
		if (keepData) {
			copy(STORE, app.getDataDir());
		}
		start(new Intent(Intent.ACTION_MAIN).setClass(app, LoadingActivity.class));
		settle();
	}

	/** Carries out one command line and prints what follows; false after quit. */
	public boolean execute(String line) throws Exception {
		line = line.trim();
		if (line.isEmpty()) {
			return true;
		}
		out.println("> " + line);
		PhoneMedia.findVideos(new File("/sdcard"));
		boolean going = true;
		try {
			going = command(line.split("\\s+", 4), line);
		} catch (Exception e) {
			out.println("error: " + e);
		}
		settle();
		reportNews();
		if (keepData) {
			copy(app.getDataDir(), STORE);
		}
		return going;
	}

	public void end() throws Exception {
		if (keepData) {
			copy(app.getDataDir(), STORE);
		}
	}

	/** The app's own storage, kept between starts as on a phone. */
	static final File STORE = new File("/data/data/com.miletro");

	/** Copies the preferences and databases folders of one data folder into another. */
	private static void copy(File from, File to) throws IOException {
		for (String dir : new String[] { "shared_prefs", "databases" }) {
			File[] files = new File(from, dir).listFiles();
			if (files == null) {
				continue;
			}
			new File(to, dir).mkdirs();
			for (File file : files) {
				Files.copy(file.toPath(), new File(new File(to, dir), file.getName()).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private boolean command(String[] w, String line) throws Exception {
		switch (w[0]) {
		case "quit":
			return false;
		case "show":
			show();
			break;
		case "wait":
			pass((long) (Double.parseDouble(w[1]) * 1000));
			break;
		case "type":
			String[] typed = line.split("\\s+", 3);
			((EditText) find(typed[1])).setText(typed.length > 2 ? typed[2] : "");
			break;
		case "tap":
			View view = find(w[1]);
			if (!view.performClick()) {
				out.println("(nothing happened)");
			}
			break;
		case "item":
			tapRow((AdapterView<?>) find(w[1]), Integer.parseInt(w[2]));
			break;
		case "swipe":
			String[] a = line.split("\\s+");
			swipe(a[1], Float.parseFloat(a[2]), Float.parseFloat(a[3]), a.length > 4 ? Integer.parseInt(a[4]) : -1);
			break;
		case "key":
			key(w[1].equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK);
			break;
		case "option":
			MenuItem item = optionsMenu().findItem(Integer.parseInt(w[1]));
			// The selection goes straight to onOptionsItemSelected. If no item has that id, the
			// handler gets null, which no shown menu on a phone would pass.
			top().onOptionsItemSelected(item);
			break;
		case "rotate":
			rotate(w[1].equals("land"));
			break;
		case "notification":
			List<Notification> all = notifications();
			all.get(Integer.parseInt(w[1])).contentIntent.send();
			break;
		case "push":
			if (!PushManager.getInstance().deliver(line.substring(line.indexOf(' ') + 1))) {
				out.println("(the push client is not initialized)");
			}
			break;
		case "mic":
			PhoneAudio.mic(w[1].equals("on"));
			break;
		case "speaker":
			out.println(PhoneAudio.speaker());
			break;
		case "shot":
			shot(w[1]);
			break;
		default:
			out.println("unknown command");
		}
		return true;
	}

	// ---- the activity manager ----

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	private void start(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		// An intent with no explicit component, or one for another package, is only printed here.
		// On a phone the system would resolve it and start the other app's activity.
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			out.println("(started outside the app: " + intent + ")");
			return;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
		if (!stack.isEmpty()) {
			// The old activity is paused and stopped before the new one is set up. Android instead
			// pauses the old one, brings the new one up to resumed, and only then stops the old
			// one.
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(Robolectric.buildActivity(type, intent).setup());
	}

	/** Starts what the app asked to start, and ends what it finished, until nothing changes. */
	private void manage() throws Exception {
		boolean changed = true;
		while (changed) {
			changed = false;
			Intent next = Shadows.shadowOf(app).getNextStartedActivity();
			if (next != null) {
				start(next);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing() || c.get().isDestroyed()) {
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i);
					if (!c.get().isDestroyed()) {
						if (wasTop) {
							c.pause().stop();
						}
						c.destroy();
					}
					if (wasTop && !stack.isEmpty()) {
						stack.get(stack.size() - 1).restart().resume();
					}
					changed = true;
				}
			}
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets ms of time pass, running the main looper in step with real time. */
	private void pass(long ms) throws Exception {
		long last = System.currentTimeMillis(), end = last + ms;
		while (last < end) {
			Thread.sleep(20);
			long now = System.currentTimeMillis();
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			manage();
		}
	}

	private void settle() throws Exception {
		pass(200);
	}

	// ---- what the screen shows ----

	private Dialog topDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private PopupWindow topPopup() {
		PopupWindow popup = Shadows.shadowOf(app).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/** The views a tap reaches: the top dialog, else the popup, else the activity. */
	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		Dialog dialog = topDialog();
		if (dialog != null) {
			roots.add(dialog.getWindow().getDecorView());
		}
		PopupWindow popup = topPopup();
		if (popup != null) {
			roots.add(popup.getContentView());
		}
		if (top() != null) {
			roots.add(top().getWindow().getDecorView());
		}
		return roots;
	}

	private View find(String name) {
		if (name.equals("screen")) {
			return top().getWindow().getDecorView();
		}
		if (name.equals("popup") && topPopup() != null) {
			return topPopup().getContentView();
		}
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		for (View root : roots()) {
			View view = root.findViewById(id);
			if (view != null) {
				return view;
			}
		}
		throw new IllegalArgumentException("no view " + name + " on the screen");
	}

	private void show() {
		Dialog dialog = topDialog();
		if (dialog != null) {
			out.println("dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		PopupWindow popup = topPopup();
		if (popup != null) {
			out.println("popup:");
			print(popup.getContentView(), "  ");
		}
		Activity activity = top();
		if (activity == null) {
			out.println("(no activity: the app has ended)");
			return;
		}
		StringBuilder below = new StringBuilder();
		for (int i = stack.size() - 2; i >= 0; i--) {
			below.append(below.length() == 0 ? " (below: " : ", ").append(stack.get(i).get().getClass().getSimpleName());
		}
		out.println("activity: " + activity.getClass().getName() + (below.length() == 0 ? "" : below + ")"));
		print(activity.getWindow().getDecorView(), "  ");
	}

	private void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		if (view.getId() != View.NO_ID && name(view) != null) {
			out.println(indent + describe(view));
		} else if (view.getClass().getSimpleName().equals("BadgeView")) {
			out.println(indent + "BadgeView \"" + ((TextView) view).getText() + "\"");
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getChildAt(i - list.getFirstVisiblePosition());
				if (row == null) {
					row = ((ListAdapter) list.getAdapter()).getView(i, null, list);
				}
				out.println(indent + "  row " + i + ": " + rowText(row));
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}

	private String name(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return null;
		}
	}

	private String describe(View view) {
		StringBuilder s = new StringBuilder(name(view)).append(' ').append(view.getClass().getSimpleName());
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			s.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof CompoundButton && ((CompoundButton) view).isChecked()) {
			s.append(" checked");
		}
		if (!view.isEnabled()) {
			s.append(" disabled");
		}
		return s.toString();
	}

	private String rowText(View row) {
		List<String> parts = new ArrayList<String>();
		collect(row, parts);
		return String.join(" | ", parts);
	}

	private void collect(View view, List<String> parts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() != View.NO_ID && name(view) != null
				&& (view instanceof TextView || view instanceof CompoundButton)) {
			parts.add(describe(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), parts);
			}
		}
	}

	private void reportNews() throws Exception {
		List<Toast> toasts = Shadows.shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			ShadowToast shadow = Shadow.extract(toasts.get(toastsSeen));
			Field text = ShadowToast.class.getDeclaredField("text");
			text.setAccessible(true);
			out.println("toast: " + text.get(shadow));
		}
		List<Notification> all = notifications();
		for (int i = 0; i < all.size(); i++) {
			Notification n = all.get(i);
			if (notificationsSeen.add(n)) {
				out.println("notification " + i + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}

	private List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return Shadows.shadowOf(manager).getAllNotifications();
	}

	// ---- input ----

	/** A finger moved dx, dy on the view, from its middle, or from the middle of row (when not -1) of a list. */
	private void swipe(String name, float dx, float dy, int row) {
		View view = find(name);
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		if (row >= 0) {
			View child = ((AdapterView<?>) view).getChildAt(row - ((AdapterView<?>) view).getFirstVisiblePosition());
			y = (child.getTop() + child.getBottom()) / 2f;
		}
		touch(view, name.equals("screen"), x, y, dx, dy);
	}

	/** A finger tapping row n of the list, as a user's finger does; a row off the screen is clicked. */
	private void tapRow(AdapterView<?> list, int n) {
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		if (row == null) {
			// An off-screen row is clicked through performItemClick with a null view, so the app's
			// listener gets no row view. On a phone the user would first have to scroll that row
			// into view.
			list.performItemClick(null, n, list.getItemIdAtPosition(n));
			return;
		}
		touch(list, false, row.getWidth() / 2f, (row.getTop() + row.getBottom()) / 2f, 0, 0);
	}

	/** Down at x, y, ten moves over dx, dy, up: to the view, or to the activity's own onTouchEvent. */
	private void touch(View view, boolean activity, float x, float y, float dx, float dy) {
		long downTime = SystemClock.uptimeMillis();
		int steps = dx == 0 && dy == 0 ? 0 : 10;
		for (int i = 0; i <= steps + 1; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			int k = Math.min(i, steps);
			float fx = steps == 0 ? x : x + dx * k / steps, fy = steps == 0 ? y : y + dy * k / steps;
			MotionEvent event = MotionEvent.obtain(downTime, downTime + 10 * i, action, fx, fy, 0);
			if (activity) {
				// The event goes straight to the activity's onTouchEvent. On a phone the window
				// sends it through dispatchTouchEvent to the views first, and onTouchEvent sees
				// only what they leave.
				top().onTouchEvent(event);
			} else {
				view.dispatchTouchEvent(event);
			}
			event.recycle();
		}
	}

	private void key(int code) {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
		Dialog dialog = topDialog();
		if (dialog != null) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
			return;
		}
		if (!top().dispatchKeyEvent(down) && code == KeyEvent.KEYCODE_MENU) {
			Menu menu = optionsMenu();
			for (int i = 0; i < menu.size(); i++) {
				// When the activity does not take the menu key, the options are printed as text
				// rather than shown as a panel.
				out.println("option " + menu.getItem(i).getItemId() + ": " + menu.getItem(i).getTitle());
			}
		}
		top().dispatchKeyEvent(up);
	}

	private Menu optionsMenu() {
		// A fresh menu is made and onCreateOptionsMenu runs on every call. Android creates the
		// options menu once and calls only onPrepareOptionsMenu again before each showing.
		RoboMenu menu = new RoboMenu(top());
		top().onCreateOptionsMenu(menu);
		top().onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Turns the screen, unless the top activity has fixed its orientation to the other one. */
	private void rotate(boolean land) {
		int fixed = top().getRequestedOrientation();
		if (land ? ActivityInfo.isFixedOrientationPortrait(fixed) : ActivityInfo.isFixedOrientationLandscape(fixed)) {
			return;
		}
		RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
		Configuration config = app.getResources().getConfiguration();
		stack.get(stack.size() - 1).configurationChange(config);
	}

	private void shot(String file) throws Exception {
		View decor = top().getWindow().getDecorView();
		int w = app.getResources().getDisplayMetrics().widthPixels;
		int h = app.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		layout(decor, w, h);
		decor.draw(canvas);
		Dialog dialog = topDialog();
		if (dialog != null) {
			View dv = dialog.getWindow().getDecorView();
			dv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
			canvas.drawColor(0x99000000);
			canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		FileOutputStream stream = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		out.println("shot: " + file + " " + w + "x" + h);
	}

	private static void layout(View view, int w, int h) {
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
	}
}
