/*
 * Gives each test a running ShopServer and the app's static state as on a fresh start, then tears
 * down what the test left running. startShop sets the fake clock to the real time, points
 * HttpHelper at the server, clears ApplicationApp's user, login state, cart and SID, and records
 * every activity created. stopShop walks those activities, plus MainActivity's fragList entries,
 * cancelling every Timer field, cancels HttpHelper's queued requests, joins the app's threads and
 * only then stops the server. The static helpers drive the UI from the main looper: waitFor and
 * idleOver pump it, logIn chains WelcomeActivity and submitLogin, and nextStarted pops started
 * intents.
 */
package com.zalmerix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zalmerix.app.ApplicationApp;
import com.zalmerix.entity.LoginState;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.sneakerbox.LoginActivity;
import com.zalmerix.sneakerbox.MainActivity;
import com.zalmerix.sneakerbox.R;
import com.zalmerix.sneakerbox.WelcomeActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import shopstub.ShopServer;

/**
 * Runs each test against a fresh shop stand-in, with the app's shared state as on a new start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
	/**
	 * Credentials of the user the server seeds; logIn and tests that submit the login form by hand
	 * use them.
	 */
	protected static final String EMAIL = "demo@sneakerbox.test";
	protected static final String PASSWORD = "demo123";
	/**
	 * Started fresh in startShop and stopped last in stopShop, so no two tests share a server.
	 */
	protected ShopServer server;
	/** Every activity this test creates, the home tab's embedded pages included. */
	private final List<Activity> activities = new ArrayList<Activity>();

	@Before
	public void startShop() {
		// The app's clock runs on the host's fake time: start it at the real date the stand-in uses.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		server = ShopServer.start();
		// BASEURL is static and read when requests are built, so it must be set before any
		// activity is created.
		HttpHelper.BASEURL = server.baseUrl();
		// These statics outlive a test in the same JVM; without the reset a logged-in user or
		// session from an earlier test would leak in.
		ApplicationApp.user = null;
		ApplicationApp.loginState = LoginState.noLogin;
		ApplicationApp.cart = null;
		ApplicationApp.SID = null;
		// A dynamic proxy implements the whole callbacks interface with one handler, so only
		// onActivityCreated needs handling.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
				(Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { Application.ActivityLifecycleCallbacks.class }, (proxy, method, args) -> {
							if (method.getName().equals("onActivityCreated")) {
								activities.add((Activity) args[0]);
							}
							// Every ActivityLifecycleCallbacks method returns void, so null is a
							// valid result for all of them.
							return null;
						}));
	}

	/**
	 * Stops what this test started from reaching a later one (the host keeps one main looper, and
	 * clears only what is queued on it): the screens' one-second timers, the Volley replies still
	 * on the way, and the app's own request threads (HttpHelper's among them), which are let finish.
	 */
	@After
	public void stopShop() throws Exception {
		// A copy is iterated into, so appending fragments does not change the list being looped
		// over.
		List<Object> screens = new ArrayList<Object>(activities);
		for (Activity activity : activities) {
			if (activity instanceof MainActivity) {
				screens.addAll(ReflectionHelpers.<List<?>>getField(activity, "fragList"));
			}
		}
		for (Object screen : screens) {
			// getDeclaredFields sees only fields declared on the screen's own class, not on its
			// superclasses.
			for (Field field : screen.getClass().getDeclaredFields()) {
				if (field.getType() == Timer.class) {
					field.setAccessible(true);
					Timer timer = (Timer) field.get(screen);
					if (timer != null) {
						timer.cancel();
					}
				}
			}
		}
		HttpHelper helper = ReflectionHelpers.getStaticField(HttpHelper.class, "helper");
		if (helper != null) {
			// The predicate matches every request, so no pending reply reaches a listener after
			// the test ends.
			ReflectionHelpers.<RequestQueue>getField(helper, "queue").cancelAll(request -> true);
		}
		// Joining before server.stop lets in-flight threads finish against a live server rather
		// than fail mid-call.
		joinAppThreads();
		server.stop();
	}

	/** Lets the app's own request threads (HttpHelper's among them) finish. */
	protected static void joinAppThreads() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads whose class is declared under com.zalmerix match; plain
			// java.lang.Thread instances are skipped, and each join waits at most 10 seconds.
			if (thread.getClass().getName().startsWith("com.zalmerix.")) {
				thread.join(10000);
			}
		}
	}

	/** Idles the main looper, where the app's replies arrive, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Deadline of 10 seconds from the first call; the condition is checked before the
		// deadline, so a condition that holds after the last idle still passes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Replies posted from background threads run only when the main looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short sleep gives the app's background threads time to post their replies.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets this much real time pass (the screens' timers run on it), idling the main looper meanwhile. */
	protected static void idleOver(long millis) throws InterruptedException {
		// Idles every 100 ms; a request of 150 ms runs two rounds, 200 ms in all, since the count
		// rounds up to a whole step.
		for (long waited = 0; waited < millis; waited += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Gets a session through WelcomeActivity and logs the seeded user in through LoginActivity.
	 */
	protected static void logIn() {
		Robolectric.setupActivity(WelcomeActivity.class);
		// Login needs the session id WelcomeActivity fetches, so it waits for SID first.
		waitFor(() -> ApplicationApp.SID != null);
		submitLogin(EMAIL, PASSWORD);
		waitFor(() -> ApplicationApp.loginState == LoginState.isLogin);
	}

	/** Opens LoginActivity, types the email and password in and taps sign-in. */
	protected static LoginActivity submitLogin(String email, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_email)).setText(email);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.layout_sign_login).performClick();
		return login;
	}

	/** The text of a TextView under parent. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The text of a TextView on an activity's screen. */
	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The next activity started from anywhere in the app, waiting for it when needed. */
	protected static Intent nextStarted() {
		// A one-slot array lets the lambda store the intent; getNextStartedActivity removes it
		// from the queue, so each call returns a different intent.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}
}
