/*
 * Test helpers that drive the real HttpHelper and activities under Robolectric. reply and
 * addToCart turn asynchronous calls into blocking ones by polling ShopTest.waitFor. cartTab and
 * address build the screens that lead to checkout, and started skips launched intents until it
 * reaches the wanted class. All calls obtain HttpHelper with the application context.
 */
package com.zalmerix;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.zalmerix.entity.SizeOption;
import com.zalmerix.http.HttpHelper;
import com.zalmerix.sneakerbox.MainActivity;
import com.zalmerix.sneakerbox.R;
import com.zalmerix.sneakerbox.UserAddressInfoActivity;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Steps shared by the cart and checkout tests: calls to the shop through HttpHelper to set up and
 * read back the server state, and the screens that lead to checkout.
 */
public final class ShopCalls {
	/** The line the address screen makes of the address address() types in. */
	public static final String ADDRESS = "Ann Lee 555 Paris 1 Rue IDF";

	private ShopCalls() {
	}

	public static HttpHelper http() {
		return HttpHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Sends a Volley call and waits for its reply. */
	public static JSONObject reply(Consumer<Response.Listener<JSONObject>> call) {
		// A one-element array stands in for a local variable, which the lambda cannot assign to.
		JSONObject[] reply = new JSONObject[1];
		call.accept(r -> reply[0] = r);
		// The wait ends only on a non-null reply, so a call that never answers leaves it to
		// ShopTest.waitFor to give up.
		ShopTest.waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** The logged-in user's server cart (with "point"). */
	public static JSONObject cart() {
		return cart(ShopTest.EMAIL, ShopTest.PASSWORD);
	}

	/** The server cart, asked for with this email and password. */
	public static JSONObject cart(String email, String password) {
		return reply(l -> http().getAppCart(l, email, password));
	}

	/** Puts qty of a product (size value, or 0 for none) into the logged-in user's server cart. */
	public static void addToCart(int productId, int qty, int size) {
		SizeOption option = null;
		// A size of 0 or below sends no option at all.
		if (size > 0) {
			option = new SizeOption();
			option.setOptions("size");
			option.setOptionValue(size);
		}
		boolean[] done = new boolean[1];
		http().addProductToCart(productId, qty, option,
				new Handler(Looper.getMainLooper(), m -> done[0] = true));
		ShopTest.waitFor(() -> done[0]);
	}

	/** Starts the app and turns to the cart tab, waiting until it shows the loaded cart. */
	public static MainActivity cartTab() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.main_rg)).check(R.id.main_rb_cart);
		// The null check comes first because the menu view is missing until the cart fragment is
		// attached. Only then is its visibility read.
		ShopTest.waitFor(() -> main.findViewById(R.id.fragment_cart_menu) != null
				&& main.findViewById(R.id.fragment_cart_menu).getVisibility() == View.VISIBLE);
		return main;
	}

	/** The next started activity of this class, passing over others (such as the welcome screen). */
	public static Intent started(Class<?> activity) {
		Intent next;
		// Each pass consumes one started intent, and the loop has no other exit, so the wanted
		// activity must actually have been started.
		do {
			next = ShopTest.nextStarted();
		} while (!next.getComponent().getClassName().equals(activity.getName()));
		return next;
	}

	/** Opens the address screen with this intent and types an address in (not saved yet). */
	public static UserAddressInfoActivity address(Intent intent) {
		UserAddressInfoActivity screen = Robolectric.buildActivity(UserAddressInfoActivity.class, intent)
				.setup().get();
		// values and ids are parallel arrays, and their order decides which field gets which text.
		// ADDRESS depends on that order.
		String[] values = { "Ann", "Lee", "555", "Paris", "1 Rue", "IDF", "75001" };
		int[] ids = { R.id.edit_firstname, R.id.edit_lastname, R.id.edit_telephone, R.id.edit_city,
				R.id.edit_address, R.id.edit_state, R.id.edit_postcade };
		for (int i = 0; i < ids.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(values[i]);
		}
		return screen;
	}
}
