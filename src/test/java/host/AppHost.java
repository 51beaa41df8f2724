/*
 * Lets a person drive the app from the command line. A JUnit test under a custom runner starts the
 * stub server and launches the launcher activity or a start: step. It then plays each step from
 * the steps property and prints the screen after each. No activity manager runs, so the class
 * keeps its own back stack of controllers. manage() launches what the app started from the shared
 * started queue and drops what finished, passing results down. settle() turns the main looper
 * until things stay quiet. find() looks up views by id name in the top activity's window and the
 * dialogs and popups over it, and show() prints what is visible.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

/**
 * The start command's host: runs the app under Robolectric the way a phone does, against the stub server.
 * It starts the manifest's launcher activity, then does the user steps given in -Dsteps (';' between steps):
 * <pre>
 *   tap:ID              click the view with that id name (in a dialog or popup first, else the activity);
 *                       ID@N, here and in type:, is the view with that id in row N of a list
 *   type:ID=TEXT        set the text of an EditText
 *   row:ID=N            pick row N of a ListView/GridView/ExpandableListView/Spinner (or of the list inside ID)
 *   back                press the back key
 *   wait:MS             let MS milliseconds pass (real time for the server, the looper's clock for timers)
 *   dialog:N            press button N of the showing AlertDialog (1 positive, 2 negative, 3 neutral)
 *   start:CLASS[,K=V]   start a declared activity (CLASS may start with '.') with extras: V a String,
 *                       i:5 an int, b:true a boolean; as the first step it stands in for the launcher activity
 * </pre>
 * After the start and after each step it prints the screen: the top activity's visible texts and list rows,
 * the dialogs and popups over it, and new toasts. Not named *Test, so a plain `mvn test` leaves it out:
 * {@code mvn -B -q test -Dtest=AppHost -Dsteps="type:et_phone=13800000000;tap:btn_login;wait:500"}
 */
@RunWith(AppHost.Runner.class)
public class AppHost {

  /** Starts the stub server once per JVM and points the app at it before Robolectric makes the Application. */
  public static class Runner extends RobolectricTestRunner {
    public Runner(Class<?> testClass) throws Exception {
      super(testClass);
      // Only set when not already given, so a run can point the app at another server with
      // -Dcityshop.url.
      if (System.getProperty("cityshop.url") == null) {
        System.setProperty("cityshop.url", StubServer.start(0).url());
      }
    }
  }

  /** An activity on the back stack, the intent that started it, whether its starter waits for a result. */
  private static final class Entry {
    ActivityController<? extends Activity> c;
    /**
     * The intent as the app sent it; drop hands it back to the caller with the result.
     */
    Intent intent;
    boolean forResult;
    /**
     * A new entry counts as resumed, since launch runs it through to resume unless it finished in
     * onCreate.
     */
    int state = RESUMED;
  }

  /** Thrown where the app calls System.exit: on a phone the process ends, here the run. */
  private static final class Exit extends SecurityException {
    /**
     * A SecurityException subclass, so checkExit may throw it to stop the exit.
     */
    Exit(int status) {
      super("the app called System.exit(" + status + ")");
    }
  }

  private static final int STOPPED = 0, PAUSED = 1, RESUMED = 2; // STOPPED also: finished before it started
  /**
   * settle stops after 400 ms with no looper work and no stack change, or after 20 s at most.
   * ROWS_MAX caps the rows printed per list.
   */
  private static final long QUIET_MS = 400, SETTLE_MAX_MS = 20000, ROWS_MAX = 40;
  private final List<Entry> stack = new ArrayList<>();
  private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
  private Application app;
  private String pkg;
  private ShadowActivity starts; // any activity's shadow reads the one queue of started activities
  /**
   * Index into the application's shown toasts; show prints only those after it.
   */
  private int toastsSeen;

  @Test
  public void run() throws Exception {
    app = RuntimeEnvironment.getApplication();
    pkg = app.getPackageName();
    String steps = System.getProperty("steps", "").trim();
    // Every permission check passes, and only System.exit is turned into an Exit.
    SecurityManager exits = new SecurityManager() {
      @Override public void checkPermission(java.security.Permission p) {}

      @Override public void checkExit(int status) {
        throw new Exit(status);
      }
    };
    try {
      System.setSecurityManager(exits);
    } catch (UnsupportedOperationException e) { // Java 18+ without -Djava.security.manager=allow
    }
    try {
      // Without a leading start: step, the launcher is the first activity in this package
      // answering MAIN with the LAUNCHER category.
      if (!steps.startsWith("start:")) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("the manifest declares no MAIN/LAUNCHER activity");
        // A request code of -1 marks a plain start with no result expected.
        launch(main.setClassName(pkg, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        settle();
        show();
      }
      // Splitting on ';' with spaces around it; a trailing ';' leaves an empty step, which is
      // skipped.
      for (String s : steps.split("\\s*;\\s*")) {
        if (s.isEmpty()) continue;
        System.out.println(">> " + s);
        looper.idleFor(Duration.ofSeconds(1)); // a user's pause between two steps (double-tap guards read this clock)
        // Handles activities started or finished during the pause, so the step sees the current
        // top.
        manage();
        step(s);
        settle();
        show();
      }
    } catch (Throwable t) {
      // The Exit can arrive wrapped in another exception, so the whole cause chain is searched; an
      // exit ends the run without failing.
      for (Throwable c = t; c != null; c = c.getCause()) {
        if (c instanceof Exit) {
          System.out.println("== (" + c.getMessage() + ": the app is closed)");
          return;
        }
      }
      // Assertion errors are bad steps shown by message; anything else is printed as a crash with
      // its trace. Both are rethrown, so the test fails.
      System.out.println("!! " + (t instanceof AssertionError ? t.getMessage() : "the app crashed:"));
      if (!(t instanceof AssertionError)) t.printStackTrace(System.out);
      throw t;
    } finally {
      // Removed only if it is still this manager.
      if (System.getSecurityManager() == exits) System.setSecurityManager(null);
    }
  }

  private void step(String s) throws InterruptedException {
    // arg is everything after the first ':'. key is arg up to the first '=', and val is the rest,
    // or all of arg when there is no '='. Example: "row:list=3" gives key "list" and val "3".
    String arg = s.substring(s.indexOf(':') + 1);
    String key = arg.replaceFirst("=.*", ""), val = arg.substring(arg.indexOf('=') + 1);
    if (s.equals("back")) {
      // Back goes to the topmost window, so a showing dialog or popup gets it before the activity.
      List<View> ws = windows();
      View w = ws.get(ws.size() - 1);
      w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    } else if (s.startsWith("tap:") || s.startsWith("dialog:")) {
      // dialog:N becomes the id name buttonN, which find looks up among android's ids as well.
      View v = find(s.startsWith("tap:") ? arg : "button" + arg); // AlertDialog buttons: android:id/button1..3
      if (!v.isEnabled()) throw new AssertionError("[" + arg + "] is disabled");
      v.performClick();
    } else if (s.startsWith("type:")) {
      View v = find(key);
      if (!(v instanceof EditText)) throw new AssertionError("[" + key + "] is no EditText");
      // Focus comes first, so focus listeners run as if the user typed there.
      v.requestFocus();
      ((EditText) v).setText(val);
    } else if (s.startsWith("row:")) {
      AdapterView<?> av = null;
      // Takes the first AdapterView in tree order under the found view, which may be the view
      // itself.
      for (View v : views(find(key), true, new ArrayList<>())) if (av == null && v instanceof AdapterView) av = (AdapterView<?>) v;
      if (av == null || av.getAdapter() == null) throw new AssertionError("[" + key + "] holds no list with an adapter");
      int n = Integer.parseInt(val);
      if (n < 0 || n >= av.getAdapter().getCount()) throw new AssertionError("[" + key + "] has no row " + n);
      // Spinners take a selection; other lists get an item click with the row's view, as a tap
      // would.
      if (av instanceof AbsSpinner) av.setSelection(n);
      else av.performItemClick(row(av, n), n, av.getAdapter().getItemId(n));
    } else if (s.startsWith("page:")) {
      // page:ID=N moves the first ViewPager under that view to page N.
      ViewPager pager = null;
      for (View v : views(find(key), true, new ArrayList<>())) if (pager == null && v instanceof ViewPager) pager = (ViewPager) v;
      if (pager == null) throw new AssertionError("[" + key + "] holds no pager");
      pager.setCurrentItem(Integer.parseInt(val));
    } else if (s.startsWith("wait:")) {
      // Real time passes for the server's threads while the looper's clock moves 20 ms a turn.
      // manage() runs every turn, so activities started or finished during the wait are handled.
      for (long end = System.currentTimeMillis() + Long.parseLong(arg); System.currentTimeMillis() < end; ) {
        Thread.sleep(20);
        looper.idleFor(Duration.ofMillis(20));
        manage();
      }
    } else if (s.startsWith("start:")) {
      String[] p = arg.split(",");
      // A leading '.' is taken relative to the app's package, as in the manifest.
      Intent it = new Intent().setClassName(pkg, p[0].startsWith(".") ? pkg + p[0] : p[0]);
      for (int i = 1; i < p.length; i++) {
        // Each extra is K=V after the class, split on ','. For example "n=i:5" gives an int 5,
        // "f=b:true" a boolean, and anything else a String.
        String k = p[i].replaceFirst("=.*", ""), x = p[i].substring(p[i].indexOf('=') + 1);
        if (x.startsWith("i:")) it.putExtra(k, Integer.parseInt(x.substring(2)));
        else if (x.startsWith("b:")) it.putExtra(k, Boolean.parseBoolean(x.substring(2)));
        else it.putExtra(k, x);
      }
      // Checked here so an undeclared class fails the step instead of being treated as another
      // app's activity.
      if (app.getPackageManager().resolveActivity(it, 0) == null) throw new AssertionError("the manifest declares no " + p[0]);
      launch(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
    } else {
      throw new AssertionError("unknown step: " + s);
    }
  }

  /** Runs the main looper and does the system's part until nothing has happened for a short while. */
  private void settle() throws InterruptedException {
    // quiet is the last time something happened, and end is the hard limit.
    long quiet = System.currentTimeMillis(), end = quiet + SETTLE_MAX_MS;
    while (System.currentTimeMillis() - quiet < QUIET_MS && System.currentTimeMillis() < end) {
      // Read before idle(), so work that this idle runs counts as activity.
      boolean busy = !looper.isIdle();
      looper.idle();
      // With nothing happening, a short sleep gives server replies on other threads time to
      // arrive.
      if (manage() || busy) quiet = System.currentTimeMillis();
      else Thread.sleep(10);
    }
  }

  /** The system's part: starts the activities the app started, ends those it finished. */
  private boolean manage() {
    boolean did = false;
    // Drains every intent in the shared queue in order; the request code tells launch whether the
    // starter waits for a result.
    for (ShadowActivity.IntentForResult n; starts != null && (n = starts.getNextStartedActivityForResult()) != null; ) {
      launch(n.intent, n.requestCode);
      did = true;
    }
    for (int i = stack.size() - 1; i >= 0; i--) {
      // Walks from the top down, so dropping an entry does not shift those still to be visited.
      if (i < stack.size() && stack.get(i).c.get().isFinishing()) {
        drop(i, true);
        did = true;
      }
    }
    return did;
  }

  private void launch(Intent it, int requestCode) {
    Entry from = stack.isEmpty() ? null : stack.get(stack.size() - 1);
    ResolveInfo ri = app.getPackageManager().resolveActivity(it, 0);
    ActivityInfo ai = ri == null ? null : ri.activityInfo;
    // An intent answered by no activity of this app, such as a dial intent, starts nothing. A
    // resumed caller that waits for a result is paused, gets RESULT_CANCELED with no data and
    // resumes, as on return from another app.
    if (ai == null || !pkg.equals(ai.packageName)) {
      System.out.println("-> no activity of this app answers " + it + (requestCode >= 0 ? ": result CANCELED" : ""));
      if (requestCode >= 0 && from != null && from.state == RESUMED) { // away to another app and back with nothing
        pause(from);
        shadowOf(from.c.get()).receiveResult(it, Activity.RESULT_CANCELED, null);
        resume(from);
      }
      return;
    }
    int f = it.getFlags(), at = -1;
    // CLEAR_TASK together with NEW_TASK empties the stack first. Nothing is uncovered, so no
    // results or resumes fire.
    if ((f & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (f & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
      while (!stack.isEmpty()) drop(stack.size() - 1, false);
    }
    // at ends as the topmost instance of the same class, or -1 when there is none.
    for (int i = 0; i < stack.size(); i++) if (stack.get(i).c.get().getClass().getName().equals(ai.name)) at = i;
    boolean singleTop = (f & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
    boolean singleTask = ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
    // With CLEAR_TOP or a single task launch mode, everything above the instance goes. Single top
    // or single task keeps the instance and hands it the intent. Otherwise the instance is dropped
    // too and a fresh one is created.
    if (at >= 0 && ((f & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTask)) {
      while (stack.size() > at + 1) drop(stack.size() - 1, false);
      if (singleTop || singleTask) {
        renew(stack.get(at), it);
        return;
      }
      drop(at, false);
    } else if (at >= 0 && at == stack.size() - 1 && singleTop) {
      renew(stack.get(at), it);
      return;
    }
    // Covered activities pause before the new one is created and stop only after it is visible,
    // the order a phone uses.
    for (Entry x : stack) if (x.state == RESUMED) pause(x);
    Class<? extends Activity> cls;
    try {
      cls = Class.forName(ai.name).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      throw new AssertionError("the manifest declares " + ai.name + " but there is no such class");
    }
    Entry e = new Entry();
    // The copy names the declared class explicitly, while e.intent keeps the app's own intent for
    // handing back the result.
    e.c = Robolectric.buildActivity(cls, new Intent(it).setClassName(ai.packageName, ai.name));
    e.intent = it;
    e.forResult = requestCode >= 0;
    stack.add(e);
    // The first activity's shadow serves from then on as the reader of the one started queue.
    if (starts == null) starts = shadowOf(e.c.get());
    e.c.create();
    // The next manage() sees it finishing and drops it, uncovering the one below.
    if (e.c.get().isFinishing()) { // finished in onCreate: the one below is not stopped
      e.state = STOPPED;
      return;
    }
    e.c.start().postCreate(null).resume().visible().topActivityResumed(true);
    for (Entry x : stack) if (x.state == PAUSED && x != e) stop(x);
  }

  private static void pause(Entry e) {
    e.c.pause();
    e.state = PAUSED;
  }

  private static void stop(Entry e) {
    e.c.stop();
    e.state = STOPPED;
  }

  private static void resume(Entry e) {
    // A stopped activity goes through restart, which runs onRestart and onStart, before it
    // resumes.
    if (e.state == STOPPED) e.c.restart();
    e.c.resume().topActivityResumed(true);
    e.state = RESUMED;
  }

  /** Hands a new intent to an activity already on the stack, now on top (single top, clear top). */
  private void renew(Entry e, Intent it) {
    // Pausing first makes newIntent arrive between onPause and onResume.
    if (e.state == RESUMED) pause(e);
    e.c.newIntent(it);
    resume(e);
  }

  /** Ends the activity at i; if uncover, the one below gets its result and resumes, as on a phone. */
  private void drop(int i, boolean uncover) {
    Entry e = stack.remove(i);
    if (e.state == RESUMED) pause(e);
    // Without uncover (clear top, clear task), no result is handed back and nothing below resumes.
    if (uncover && i > 0) {
      Entry b = stack.get(i - 1);
      // Only when the top is removed does the one below become visible and resume. A finished
      // entry from the middle still hands back its result, but the one below keeps its state.
      boolean top = i == stack.size();
      if (top && b.state == STOPPED) b.c.restart(); // onRestart, onStart, then the result, then onResume
      if (e.forResult) {
        ShadowActivity r = shadowOf(e.c.get());
        // The finished activity's setResult values go to the one below, matched by the intent that
        // started it.
        shadowOf(b.c.get()).receiveResult(e.intent, r.getResultCode(), r.getResultIntent());
      }
      if (top) {
        // Marked paused, so resume skips a second restart after the one above.
        b.state = PAUSED;
        resume(b);
      }
    }
    // Stopped before destroy unless it is already stopped, as an activity that finished in
    // onCreate is.
    if (e.state == PAUSED) stop(e);
    e.c.destroy();
  }

  /** The top activity's window, then the dialogs and popups it shows over it, bottom first. */
  private List<View> windows() {
    if (stack.isEmpty()) throw new AssertionError("no activity is running");
    Activity top = stack.get(stack.size() - 1).c.get();
    List<View> ws = new ArrayList<>();
    ws.add(top.getWindow().getDecorView());
    // WindowManagerGlobal's private mViews holds every root view added to a window, including
    // those of dialogs and popups.
    List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
    for (View r : all) {
      Context c = r.getContext();
      while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
      if (c == top && r != ws.get(0) && r.getVisibility() == View.VISIBLE) ws.add(r);
    }
    return ws;
  }

  /** The shown views of a tree in tree order, with the rows laid out in lists if rows is set. */
  private static List<View> views(View v, boolean rows, List<View> out) {
    // A hidden or gone view is skipped with its whole subtree.
    if (v.getVisibility() != View.VISIBLE) return out;
    out.add(v);
    // With rows false, children of AdapterViews are not entered; texts() prints rows through the
    // adapter instead.
    for (int i = 0; v instanceof ViewGroup && (rows || !(v instanceof AdapterView)) && i < ((ViewGroup) v).getChildCount(); i++) {
      views(((ViewGroup) v).getChildAt(i), rows, out);
    }
    return out;
  }

  /** The shown view with that id name, top window first; "ID@N" looks in row N of a list. */
  private View find(String name) {
    int at = name.indexOf('@'), row = at < 0 ? -1 : Integer.parseInt(name.substring(at + 1));
    String idName = at < 0 ? name : name.substring(0, at);
    // An id name may belong to the app or to android, for example button1, so both ids are tried.
    int a = app.getResources().getIdentifier(idName, "id", pkg);
    int b = app.getResources().getIdentifier(idName, "id", "android");
    List<View> ws = windows();
    // The top window comes first, so a dialog's view wins over a view with the same id in the
    // activity behind it.
    for (int i = ws.size() - 1; i >= 0; i--) {
      for (View v : views(ws.get(i), true, new ArrayList<>())) {
        // With @N, every list in tree order that has row N is searched there for the id, and the
        // first hit wins.
        if (row >= 0 && v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null
            && row < ((AdapterView<?>) v).getAdapter().getCount()) {
          for (View r : views(row((AdapterView<?>) v, row), true, new ArrayList<>())) if (r.getId() == a || r.getId() == b) return r;
        } else if (row < 0 && (v.getId() == a || v.getId() == b)) {
          // The view was found only in the activity's window while something shows over it, so the
          // step may not match what a user could reach.
          if (i == 0 && ws.size() > 1) System.out.println("   (note: [" + name + "] is behind a dialog or popup)");
          return v;
        }
      }
    }
    throw new AssertionError("no view [" + name + "] is showing");
  }

  /** Row n of a list: its view on the screen if laid out there, else the adapter's view for it. */
  private static View row(AdapterView<?> av, int n) {
    int k = n - av.getFirstVisiblePosition();
    // Rows not laid out get a fresh view from the adapter, not attached to the list.
    return k >= 0 && k < av.getChildCount() ? av.getChildAt(k) : av.getAdapter().getView(n, null, av);
  }

  private void show() {
    if (stack.isEmpty()) {
      System.out.println("== (no activity left: the app is closed)");
      return;
    }
    List<String> out = new ArrayList<>();
    List<View> ws = windows();
    out.add("== " + stack.get(stack.size() - 1).c.get().getClass().getName());
    texts(ws.get(0), "  ", out);
    for (View w : ws.subList(1, ws.size())) {
      // A window whose root class is named PopupDecorView is shown as a popup; every other extra
      // window is shown as a dialog.
      out.add(w.getClass().getSimpleName().equals("PopupDecorView") ? "  -- popup" : "  -- dialog");
      texts(w, "    ", out);
    }
    List<Toast> toasts = shadowOf(app).getShownToasts();
    // min keeps subList valid if the list holds fewer toasts than were seen.
    for (Toast t : toasts.subList(Math.min(toastsSeen, toasts.size()), toasts.size())) {
      // The shadow's private text field holds the toast's text; it is null for a toast with a
      // custom view, whose texts are printed instead.
      String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
      List<String> custom = new ArrayList<>();
      if (text == null && t.getView() != null) texts(t.getView(), "", custom);
      out.add("  -- toast: " + (text != null ? text : String.join(" | ", custom)));
    }
    toastsSeen = toasts.size();
    for (String s : out) System.out.println(s);
  }

  /** The texts a user sees in a view tree, in tree order, with id names; list rows by position. */
  private void texts(View root, String ind, List<String> out) {
    for (View v : views(root, false, new ArrayList<>())) {
      String id = idName(v), s = null;
      Adapter ad = v instanceof AdapterView ? ((AdapterView<?>) v).getAdapter() : null;
      if (v instanceof WebView) {
        s = "(web page " + shadowOf((WebView) v).getLastLoadedUrl() + ")";
      } else if (v instanceof EditText) {
        CharSequence t = ((EditText) v).getText(), h = ((EditText) v).getHint();
        // An empty field shows its hint, or "(empty)" when it has none.
        s = t.length() > 0 ? t.toString() : "(" + (h == null ? "empty" : "hint: " + h) + ")";
      } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
        s = ((TextView) v).getText().toString();
      } else if (v instanceof AdapterView) {
        s = "(" + v.getClass().getSimpleName() + ", " + (ad == null ? 0 : ad.getCount()) + " rows)";
      } else if (id != null && v.isClickable()) {
        s = "(" + v.getClass().getSimpleName() + ")";
      }
      // Check boxes and switches get a [x] or [ ] mark before any text they have.
      if (v instanceof CompoundButton) s = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + (s == null ? "" : s);
      if (s != null) out.add(ind + (id == null ? "" : "[" + id + "] ") + s.replace('\n', ' '));
      // Prints at most ROWS_MAX rows per list, each row's texts joined by " | ", with * on a
      // spinner's selected row.
      for (int i = 0; ad != null && i < Math.min(ad.getCount(), ROWS_MAX); i++) {
        List<String> row = new ArrayList<>();
        texts(row((AdapterView<?>) v, i), "", row);
        boolean picked = v instanceof AbsSpinner && i == ((AbsSpinner) v).getSelectedItemPosition();
        out.add(ind + "  #" + i + (picked ? "* " : " ") + String.join(" | ", row));
      }
      if (ad != null && ad.getCount() > ROWS_MAX) out.add(ind + "  ...");
    }
  }

  private static String idName(View v) {
    // Resource ids carry a nonzero package byte in their top 8 bits, and ids made at run time do
    // not, so those get no name.
    if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null; // none, or made at run time
    try {
      return v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return null;
    }
  }
}
