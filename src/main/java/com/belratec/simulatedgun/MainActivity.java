/*
 * Starts on a list of ResourceManager's category names. Picking one swaps the content to a
 * GunChooseView over a new GunChooseState with its own CacheManager, and Back swaps the list in
 * again. chooseView is null whenever the list is showing, which onResume and onBackPressed test.
 */
package com.belratec.simulatedgun;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belratec.gunlib.GlobalObject;
import com.belratec.simulatedgun.vs.GunChooseState;
import com.belratec.simulatedgun.vs.GunChooseView;
import com.belratec.simulatedgun.vs.GunChooseViewTouchListener;

/**
 * The program's start: the player picks a category, then a gun of it in the gun chooser.
 */
public class MainActivity extends Activity {
	private ListView categoryList;
	private GunChooseView chooseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalObject.init(this);
		categoryList = new ListView(this);
		categoryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				ResourceManager.categoryNames));
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same array that the adapter shows, so the row and the
				// category match.
				showChooser(ResourceManager.categoryNames[position]);
			}
		});
		setContentView(categoryList);
	}

	private void showChooser(String category) {
		GunChooseState state = new GunChooseState();
		state.gunType = category;
		// Each choice gets a fresh cache, so every category starts empty.
		state.setCacheManager(new CacheManager());
		chooseView = new GunChooseView(this);
		chooseView.setState(state);
		chooseView.setOnTouchListener(new GunChooseViewTouchListener(chooseView));
		setContentView(chooseView);
		state.startCacheLoad();
		chooseView.setRenderer(chooseView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalObject.setCurrentActivity(this);
		// another screen may have freed the chooser's bitmaps: load them again
		if (chooseView != null)
			chooseView.getState().startCacheLoad();
	}

	@Override
	public void onBackPressed() {
		if (chooseView == null) {
			super.onBackPressed();
			return;
		}
		// Rendering stops before the reference is dropped. A second Back, with chooseView null,
		// leaves the activity as usual.
		chooseView.stopRendering();
		chooseView = null;
		setContentView(categoryList);
	}
}
