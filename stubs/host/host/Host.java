// Stand-in for the Android device that runs the app: under Robolectric it starts the app's activities and
// services as the system would, hands results back, feeds a user's steps and prints (and draws) each screen.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import asia.share.superayiconsumer.model.Global;
import asia.share.wheel.widget.WheelView;
import backend.Backend;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class Host {
	public final Backend backend;
	public final Application app;
	private final PrintStream out;
	private final boolean draw;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	public final List<Intent> outsideIntents = new ArrayList<>();
	public final List<Service> services = new ArrayList<>();
	public final List<MediaPlayer> players = new ArrayList<>();
	private Activity last;
	private int shot;
	private static boolean updateServerUp;

	public Host(PrintStream out, boolean draw) {
		this.out = out;
		this.draw = draw;
		app = RuntimeEnvironment.getApplication();
		// as on a device, a spinner or gallery reports its selection when it is laid out, not at setSelection
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		backend = Backend.start(0);
		if (!updateServerUp) {
			try {
				backend.startUpdateServer(80);
			} catch (RuntimeException e) {
				if (!(e.getCause() instanceof BindException)) throw e;
			}
			// the package over TLS, with the certificate that the pom's trustStore holds
			try {
				backend.startUpdateServer(443, System.getProperty("stub.update.keystore"));
			} catch (RuntimeException e) {
				if (!(e.getCause() instanceof BindException)) throw e;
			}
			updateServerUp = true;
		}
		// the device plays each sound the app plays: ready at once, one second long
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		backend.setPushSender(new Backend.PushSender() {
			public void push(String token, String title, String content, String custom) {
				XGPushManager.pushTextMessage(token, title, content, custom);
			}
		});
		Global.DOMAIN = backend.url();
	}

	public void stop() {
		backend.stop();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Starts an activity as the launcher or the activity manager would, with no caller. */
	public Activity open(String name) {
		String cls = name.contains(".") ? name : app.getPackageName() + "." + name;
		launch(new Intent().setClassName(app, cls), -1);
		return top();
	}

	/** Runs the main looper with the clock moving for the given simulated time, starting what the app starts. */
	public void settle(long simulatedMillis) {
		for (long t = 0; t < simulatedMillis; t += 100) {
			for (int i = 0; i < 3; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				handOn();
				sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			drawFrame();
			handOn();
		}
	}

	/** Runs the views' scroll animations (a drawer's slide) as drawing the device's next frame would. */
	private void drawFrame() {
		for (View w : windows()) {
			if (w.isShown()) computeScroll(w);
		}
	}

	private static void computeScroll(View v) {
		v.computeScroll();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (g.getChildAt(i).getVisibility() == View.VISIBLE) computeScroll(g.getChildAt(i));
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Starts the activities and services that the app asked for, and takes finished activities off the stack. */
	private void handOn() {
		boolean changed = true;
		while (changed) {
			changed = false;
			List<IntentForResult> started = new ArrayList<>();
			if (last != null) {
				IntentForResult i;
				while ((i = shadowOf(last).getNextStartedActivityForResult()) != null) started.add(i);
			}
			while (shadowOf(app).getNextStartedActivity() != null) {
				// the same intents, logged twice by Robolectric
			}
			Collections.reverse(started);
			for (IntentForResult i : started) {
				launch(i.intent, i.requestCode);
				changed = true;
			}
			Intent s;
			while ((s = shadowOf(app).getNextStartedService()) != null) {
				startService(s);
			}
			for (int k = stack.size() - 1; k >= 0; k--) {
				Activity a = stack.get(k).get();
				if (a.isFinishing() || a.isDestroyed()) {
					finish(k);
					changed = true;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent s) {
		if (s.getComponent() == null) return;
		try {
			Class<? extends Service> c = (Class<? extends Service>) Class.forName(s.getComponent().getClassName());
			services.add(Robolectric.buildService(c, s).create().startCommand(0, services.size() + 1).get());
			out.println("service started: " + c.getSimpleName() + " " + s.getExtras());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent, int requestCode) {
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			outsideIntents.add(intent);
			out.println("intent to outside the app: " + intent + " " + intent.getExtras());
			return;
		}
		Class<? extends Activity> c;
		try {
			c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) finish(stack.size() - 1, false);
		}
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int k = stack.size() - 1; k >= 0; k--) {
				if (stack.get(k).get().getClass() == c) {
					while (stack.size() > k + 1) finish(stack.size() - 1, false);
					break;
				}
			}
		}
		Activity top = top();
		if (top != null && top.getClass() == c && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
			stack.get(stack.size() - 1).pause().newIntent(intent).resume();
			return;
		}
		if (top != null) stack.get(stack.size() - 1).pause().stop();
		ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent);
		stack.add(ac);
		requestCodes.add(requestCode);
		last = ac.get();
		ac.setup();
	}

	private void finish(int k) {
		finish(k, true);
	}

	private void finish(int k, boolean resumeBelow) {
		ActivityController<? extends Activity> ac = stack.remove(k);
		int requestCode = requestCodes.remove(k);
		Activity a = ac.get();
		// as the activity manager does, the popups and dialogs of a finished screen close with it
		View decor = a.getWindow().peekDecorView();
		if (decor != null && decor.getWindowToken() != null) WindowManagerGlobal.getInstance().closeAll(decor.getWindowToken(), null, null);
		if (!a.isDestroyed()) ac.pause().stop().destroy();
		WindowManagerGlobal.getInstance().closeAll(a.getActivityToken(), null, null);
		if (k == stack.size() && k > 0 && resumeBelow) {
			ActivityController<? extends Activity> below = stack.get(k - 1);
			if (requestCode >= 0) {
				shadowOf(below.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			}
			below.restart().start().resume();
			last = below.get();
		}
	}

	/** The window that is on top: a popup or a dialog before the activity. */
	public View topWindow() {
		List<View> views = windows();
		for (int i = views.size() - 1; i >= 0; i--) {
			View v = views.get(i);
			if (v.isShown() && v.getWindowToken() != null && !isToast(v)) return v;
		}
		return top() == null ? null : top().getWindow().getDecorView();
	}

	/** The top activity's window and the windows (dialogs, popups) opened after it. */
	private List<View> windows() {
		List<View> views = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
		int i = top() == null ? -1 : views.indexOf(top().getWindow().getDecorView());
		return i < 0 ? views : views.subList(i, views.size());
	}

	private static boolean isToast(View v) {
		return v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
				&& ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_TOAST;
	}

	public View find(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
		if (id == 0) throw new IllegalArgumentException("no id " + idName);
		List<View> views = windows();
		for (int i = views.size() - 1; i >= 0; i--) {
			View v = views.get(i);
			if (!v.isShown() || isToast(v)) continue;
			View found = findOnScreen(v, id);
			if (found != null) return found;
		}
		throw new IllegalArgumentException("no view " + idName + " on the screen");
	}

	/** The first view with the id that is shown and lies, at least in part, on the screen (in a pager, its page on screen). */
	private static View findOnScreen(View v, int id) {
		if (v.getVisibility() != View.VISIBLE || !onScreen(v)) return null;
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findOnScreen(g.getChildAt(i), id);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Whether some of the view lies on the screen; a view without a size (under the host, a web view) where its place is. */
	private static boolean onScreen(View v) {
		Rect r = new Rect();
		if (v.getGlobalVisibleRect(r)) return true;
		if (v.getWidth() > 0 && v.getHeight() > 0 || !(v.getParent() instanceof View)) return false;
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return ((View) v.getParent()).getGlobalVisibleRect(r) && r.contains(at[0], at[1]);
	}

	/** The middle of the part of the view that is on the screen, in screen pixels. */
	private float[] middle(View v) {
		float[] p = local(v);
		Rect f = frame(v.getRootView());
		return new float[] {f.left + p[0], f.top + p[1]};
	}

	/** Where the window lies on the screen, as the window manager places it by its gravity and offsets. */
	private Rect frame(View window) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
		android.util.DisplayMetrics d = app.getResources().getDisplayMetrics();
		Rect r = new Rect();
		android.view.Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(),
				new Rect(0, 0, d.widthPixels, d.heightPixels), lp.x, lp.y, r, View.LAYOUT_DIRECTION_LTR);
		return r;
	}

	/**
	 * A finger goes down on the view: answers whether the touch reaches the view's window. As on a device, a window
	 * on top that lies over the place takes the touch there instead; a window on top that watches touches outside it
	 * hears of it (a popup that closes on an outside touch closes), and a modal one takes the touch outside itself
	 * (a dialog that is cancelled on an outside touch closes; else it reaches nothing).
	 */
	private boolean reaches(View target, String idName) {
		float[] p = middle(target);
		List<View> views = windows();
		for (int i = views.size() - 1; i >= 0; i--) {
			View w = views.get(i);
			if (!w.isShown() || isToast(w)) continue;
			Rect f = frame(w);
			float x = p[0] - f.left, y = p[1] - f.top;
			boolean inside = x >= 0 && y >= 0 && x < w.getWidth() && y < w.getHeight();
			if (w == target.getRootView() && inside) return true;
			String what = isPopup(w) ? "popup" : "dialog";
			if (inside) {
				out.println(idName + " lies under a " + what + ": the tap lands on the " + what);
				tapAt(w, new float[] {x, y});
				return false;
			}
			int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
			boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
			if (!modal && (flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) == 0) continue;
			tap(w, x, y, modal ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_OUTSIDE);
			if (modal) tap(w, x, y, MotionEvent.ACTION_UP);
			shadowOf(Looper.getMainLooper()).idle();
			boolean closed = !windows().contains(w) || !w.isShown();
			out.println("a tap outside the " + what + (closed ? ": it closes" : ": it reaches nothing"));
			if (modal) return false;
		}
		return false;
	}

	private static boolean isPopup(View w) {
		int type = ((WindowManager.LayoutParams) w.getLayoutParams()).type;
		return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
	}

	private static void tap(View window, float x, float y, int action) {
		long t = android.os.SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		window.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Runs one step of the form described in the README, then lets the app settle. */
	public void step(String line) throws Exception {
		java.util.regex.Matcher sms = java.util.regex.Pattern.compile("\\{sms (\\d+)\\}").matcher(line);
		if (sms.find()) line = line.replace(sms.group(), backend.operator("sms", sms.group(1)));
		String[] w = line.trim().split("\\s+", 3);
		switch (w[0]) {
		case "click":
			View c = find(w[1]);
			if (reaches(c, w[1])) c.performClick();
			break;
		case "type":
			View e = find(w[1]);
			if (!reaches(e, w[1])) break;
			((TextView) e).setText(w.length > 2 ? w[2] : "");
			if (e instanceof EditText) ((EditText) e).setSelection(((EditText) e).getText().length());
			break;
		case "item":
			View l = find(w[1]);
			if (reaches(l, w[1])) item(l, Integer.parseInt(w[2]));
			break;
		case "swipe":
			View s = find(w[1]);
			if (reaches(s, w[1])) swipe(s, w[2]);
			break;
		case "back":
			back();
			// less than the 3 s within which an app takes a second Back as "exit"
			settle(2000);
			return;
		case "wait":
			settle((long) (Double.parseDouble(w[1]) * 1000));
			return;
		case "open":
			open(w[1]);
			break;
		case "push":
			JSONObject m = new JSONObject(line.trim().substring(4).trim());
			Object custom = m.opt("custom_content");
			XGPushManager.pushTextMessage(null, m.optString("title"), m.optString("content"),
					custom == null ? null : custom.toString());
			break;
		case "server":
			String[] args = line.trim().split("\\s+");
			String[] rest = new String[args.length - 2];
			System.arraycopy(args, 2, rest, 0, rest.length);
			out.println(backend.operator(args[1], rest));
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + line);
		}
		settle(3000);
	}

	/**
	 * A finger drags across the view, up, down, left or right, over 80% of its size, and lifts: the touch goes
	 * through the view's window at the view's place, so whatever lies there takes it.
	 */
	private void swipe(View v, String direction) {
		float dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
		float dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
		float w = v.getWidth(), h = v.getHeight();
		float[] p = local(v);
		long t = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float f = Math.min(i, 10) / 10f * 0.8f - 0.4f;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, p[0] + dx * f * w, p[1] + dy * f * h, 0);
			v.getRootView().dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The middle of the part of the view that is on the screen, in its window's pixels (its place, without a size). */
	private static float[] local(View v) {
		Rect r = new Rect();
		if (!v.getGlobalVisibleRect(r)) {
			int[] at = new int[2];
			v.getLocationInWindow(at);
			return new float[] {at[0], at[1]};
		}
		return new float[] {r.exactCenterX(), r.exactCenterY()};
	}

	/** The point dx across the view from its left edge, at the height of the middle of its part on the screen, in its window's pixels. */
	private static float[] across(View v, float dx) {
		float[] p = local(v);
		int[] o = new int[2];
		v.getLocationInWindow(o);
		p[0] = o[0] + dx;
		return p;
	}

	/** A finger taps the window at the point, in its pixels. */
	private static void tapAt(View window, float[] p) {
		tap(window, p[0], p[1], MotionEvent.ACTION_DOWN);
		tap(window, p[0], p[1], MotionEvent.ACTION_UP);
	}

	private void item(View v, int n) {
		if (v instanceof WheelView) {
			((WheelView) v).setCurrentItem(n);
		} else if (v instanceof AbsListView) {
			// the list scrolls the row onto the screen, and a finger taps it there: the row's own click, else the list's
			AbsListView list = (AbsListView) v;
			list.setSelection(n);
			shadowOf(Looper.getMainLooper()).idle();
			View row = list.getChildAt(n - list.getFirstVisiblePosition());
			if (row == null) throw new IllegalArgumentException("no row " + n);
			tapAt(v.getRootView(), local(row));
		} else if (v instanceof RatingBar) {
			// a tap on the N-th star
			RatingBar bar = (RatingBar) v;
			float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
			tapAt(v.getRootView(), across(bar, bar.getPaddingLeft() + width * (n - 0.3f) / bar.getNumStars()));
		} else if (v instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) v;
			av.setSelection(n);
			shadowOf(Looper.getMainLooper()).idle();
			View row = av.getChildAt(n - av.getFirstVisiblePosition());
			if (row == null) row = av.getAdapter().getView(n, null, av);
			av.performItemClick(row, n, av.getAdapter().getItemId(n));
		} else if (!(v instanceof ViewGroup)) {
			// a slider: the finger goes down, moves to the middle of the view's N-th third and lifts
			float[] p = across(v, v.getWidth() * (2 * n + 1) / 6f);
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
				tap(v.getRootView(), p[0], p[1], action);
			}
		} else {
			((ViewGroup) v).getChildAt(n).performClick();
		}
	}

	private void back() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && windows().contains(d.getWindow().getDecorView())) {
			d.onBackPressed();
			return;
		}
		View w = topWindow();
		if (top() != null && w != top().getWindow().getDecorView()) {
			w.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
			w.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
			return;
		}
		if (top() != null) {
			// as the device does: the key goes to the activity's onKeyDown/onKeyUp, which calls onBackPressed
			top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		}
	}

	/** Prints the screen: the activity, each window's visible views with their ids and texts, toast, notification. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		sb.append("== screen: ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
		for (View w : windows()) {
			if (!w.isShown() || isToast(w)) continue;
			if (top() == null || w != top().getWindow().getDecorView()) sb.append("-- window --\n");
			dump(w, sb, "  ");
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) sb.append("toast: ").append(toast).append('\n');
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		if (!all.isEmpty()) {
			Notification n = all.get(all.size() - 1);
			sb.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
					.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		}
		if (!players.isEmpty() && shadowOf(players.get(players.size() - 1)).getSourceResId() != 0) {
			ShadowMediaPlayer p = shadowOf(players.get(players.size() - 1));
			sb.append("sound: ").append(app.getResources().getResourceEntryName(p.getSourceResId())).append(" (")
					.append(p.getState()).append(")\n");
		}
		return sb.toString();
	}

	private void dump(View v, StringBuilder sb, String indent) {
		if (v.getVisibility() != View.VISIBLE || !onScreen(v)) return;
		String id = null;
		if (v.getId() > 0) {
			try {
				if (v.getResources().getResourcePackageName(v.getId()).equals(app.getPackageName()) || v instanceof TextView) {
					id = v.getResources().getResourceEntryName(v.getId());
				}
			} catch (RuntimeException e) {
				id = null;
			}
		}
		String text = null;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) t = "(" + ((EditText) v).getHint() + ")";
			text = t.toString().replace('\n', ' ');
			if (v instanceof CompoundButton) text = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + text;
		}
		if (v instanceof WebView) text = ((WebView) v).getUrl();
		if (v instanceof MapView) {
			MapStatus m = ((MapView) v).getMap().getMapStatus();
			text = String.format(java.util.Locale.ROOT, "centre %.5f,%.5f zoom %.1f", m.target.latitude, m.target.longitude, m.zoom);
		}
		if (id != null || (text != null && !text.isEmpty())) {
			sb.append(indent).append(id == null ? "" : id).append(text == null ? "" : (id == null ? "" : ": ") + text);
			if (v instanceof AdapterView) sb.append(" (").append(((AdapterView<?>) v).getCount()).append(" rows)");
			if (v instanceof WheelView) sb.append(" (item ").append(((WheelView) v).getCurrentItem()).append(")");
			sb.append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb, indent + " ");
		}
	}

	/** Prints the screen and, when drawing, writes it as a PNG under target/screens/. */
	public void show() {
		out.print(screen());
		if (!draw || top() == null) return;
		try {
			// each window where it lies on the screen, the ones on top last, a dialog's dimming behind it
			android.util.DisplayMetrics d = app.getResources().getDisplayMetrics();
			Bitmap b = Bitmap.createBitmap(d.widthPixels, d.heightPixels, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(b);
			for (View w : windows()) {
				if (!w.isShown() || isToast(w)) continue;
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
				if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor((int) (lp.dimAmount * 255) << 24);
				Rect f = frame(w);
				canvas.save();
				canvas.translate(f.left, f.top);
				w.draw(canvas);
				canvas.restore();
			}
			File dir = new File("target/screens");
			dir.mkdirs();
			File f = new File(dir, String.format("%03d-%s.png", ++shot, top().getClass().getSimpleName()));
			FileOutputStream fo = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, fo);
			fo.close();
			out.println("picture: " + f.getPath());
		} catch (Exception e) {
			out.println("picture failed: " + e);
		}
	}
}
