/*
 * Checks the reviews screen for product 1 and the path to write a review. It covers the loaded
 * list, the add button's intent, the submit screen, and a reopened list that shows the new review
 * first.
 */
package com.zalmerix.sneakerbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalmerix.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CommentActivityTest extends ShopTest {

	@Test
	public void reviewsListAndANewReviewWithSpacesShowsAfterSubmit() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
				.putExtra("productId", 1);
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, in).setup()
				.get();
		ListView list = comments.findViewById(R.id.comment_list);
		// The server starts with two reviews for product 1, and the list fills asynchronously.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Road Runner 5 Men's Running Shoe", text(comments.getWindow()
				.getDecorView(), R.id.goods_details_comment_name));
		comments.findViewById(R.id.goods_details_comment_add).performClick();
		// The submit screen is built by hand from the recorded intent, which must carry the same
		// product id.
		Intent add = nextStarted();
		assertEquals(1, add.getIntExtra("productId", 0));

		CommentSubmitActivity submit = Robolectric.buildActivity(CommentSubmitActivity.class,
				add).setup().get();
		((EditText) submit.findViewById(R.id.editText1)).setText("Kim Ho");
		((EditText) submit.findViewById(R.id.editText2)).setText("Great grip on wet roads");
		submit.findViewById(R.id.goods_details_add_submit).performClick();
		assertTrue(submit.isFinishing());

		ListView[] again = new ListView[1];
		// The first screen loaded its list once at setup, so new screens are built until one sees
		// the third review. Once one does, that list is kept and the wait ends.
		waitFor(() -> {
			if (again[0] == null || again[0].getAdapter().getCount() < 3) {
				again[0] = Robolectric.buildActivity(CommentActivity.class, in).setup().get()
						.findViewById(R.id.comment_list);
			}
			return again[0].getAdapter().getCount() == 3;
		});
		// The new review comes back at position 0, with the space in the name kept.
		assertEquals("Kim Ho", text(again[0].getAdapter().getView(0, null, again[0]), R.id.name));
		assertEquals("Great grip on wet roads", text(again[0].getAdapter().getView(0, null,
				again[0]), R.id.info));
	}
}
