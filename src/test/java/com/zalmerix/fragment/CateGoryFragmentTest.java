/*
 * Follows the category screens from MainActivity's expandable list, filled from the server,
 * through ChildListViewActivity to ChildContentActivity's product grid and a product page. Each
 * click is checked by the intent it starts and its classid extra, and the next screen is built
 * from that captured intent so it receives the same extras.
 */
package com.zalmerix.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.zalmerix.ShopTest;
import com.zalmerix.sneakerbox.ChildContentActivity;
import com.zalmerix.sneakerbox.ChildListViewActivity;
import com.zalmerix.sneakerbox.MainActivity;
import com.zalmerix.sneakerbox.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CateGoryFragmentTest extends ShopTest {

	@Test
	public void categoriesLeadThroughSubcategoriesToProductDetails() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Removes the welcome screen's intent so later nextStarted calls return the category
		// clicks.
		nextStarted();
		ExpandableListView list = main.findViewById(R.id.expandableListView);
		waitFor(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// Clearance, classid "2", is left out; Gift Cards has no subcategories.
		assertEquals(4, groups.getGroupCount());
		assertEquals("Women", text(groups.getGroupView(1, false, null, list),
				R.id.textView_item_listview_group));
		list.expandGroup(0);
		list.expandGroup(1);
		// Flat rows: Men, Running, Basketball, Women, Running, Lifestyle.
		list.performItemClick(new View(main), 1, 0);
		Intent sub = nextStarted();
		assertEquals(ChildListViewActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals("11", sub.getStringExtra("classid"));
		// Position 5 is Lifestyle, the second child under Women.
		list.performItemClick(new View(main), 5, 0);
		Intent leaf = nextStarted();
		assertEquals(ChildContentActivity.class.getName(), leaf.getComponent().getClassName());
		assertEquals("32", leaf.getStringExtra("classid"));
		// A group without subcategories before one with them leaves the later one its own.
		assertEquals(0, groups.getChildrenCount(2));
		list.expandGroup(3);
		// Rows now end with Gift Cards, Accessories, Socks, Care.
		list.performItemClick(new View(main), 8, 0);
		assertEquals("41", nextStarted().getStringExtra("classid"));

		ChildListViewActivity subList = Robolectric.buildActivity(ChildListViewActivity.class, sub)
				.setup().get();
		ListView rows = subList.findViewById(R.id.listView_child);
		// The subcategory list is filled asynchronously, so the test waits until both rows are
		// there.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// The second subcategory, which carries classid 112.
		rows.performItemClick(new View(subList), 1, 1);
		Intent trail = nextStarted();
		assertEquals("112", trail.getStringExtra("classid"));

		ChildContentActivity content = Robolectric.buildActivity(ChildContentActivity.class, trail)
				.setup().get();
		GridView grid = content.findViewById(R.id.gridview_child);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("Trail Grip GTX", text(grid.getAdapter().getView(0, null,
				grid), R.id.textview_child_item_gridview_title));
		grid.performItemClick(new View(content), 0, 0);
		assertEquals(2, nextStarted().getIntExtra("productId", 0));
	}
}
