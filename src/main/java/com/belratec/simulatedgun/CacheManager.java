/*
 * Owns every bitmap a screen decodes: resource bitmaps by id, derived bitmaps given to add(), and
 * pictures of guns loaded as owned. reset() and release() recycle all of them together. The status
 * field is volatile and set from outside, so one thread can mark STATE_LOADING and LOADED while
 * others poll getStatus() without taking the object's lock.
 */
package com.belratec.simulatedgun;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belratec.gunlib.GlobalObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The bitmaps one screen loads, by resource id, with the guns it lists or shows. The loader
 * thread writes the state and the render thread reads it.
 */
public class CacheManager {
	public static final int STATE_IDLE = 0;
	public static final int STATE_LOADING = 1;
	public static final int LOADED = 2;

	private volatile int status = STATE_IDLE;
	private final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private final ArrayList<Bitmap> added = new ArrayList<Bitmap>();
	private final ArrayList<GunInfo> guns = new ArrayList<GunInfo>();
	private final ArrayList<GunInfo> loadedGuns = new ArrayList<GunInfo>();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Empties the cache before a load, freeing its bitmaps; the state stays as it is.
	 */
	public synchronized void reset() {
		for (Bitmap bitmap : bitmaps.values())
			bitmap.recycle();
		for (Bitmap bitmap : added)
			bitmap.recycle();
		// Only owned guns lose their pictures here. A gun listed with loadNow false keeps any
		// picture decoded for it later.
		for (GunInfo gun : loadedGuns)
			if (gun.bitmap != null)
				gun.bitmap.recycle();
		bitmaps.clear();
		added.clear();
		guns.clear();
		loadedGuns.clear();
	}

	/**
	 * Frees the bitmaps of a cache another screen has replaced; once loaded, it must load again.
	 */
	public synchronized void release() {
		reset();
		// Only LOADED drops back to STATE_IDLE; a cache in the middle of a load keeps
		// STATE_LOADING.
		if (status == LOADED)
			status = STATE_IDLE;
	}

	public synchronized void load(int resId) {
		Bitmap bitmap = bitmaps.get(resId);
		// A recycled bitmap is decoded again, so load() after release() restores the entry.
		if (bitmap == null || bitmap.isRecycled())
			bitmaps.put(resId, BitmapFactory.decodeResource(GlobalObject.getContext().getResources(), resId));
	}

	public synchronized Bitmap getBitmap(int resId) {
		return bitmaps.get(resId);
	}

	/**
	 * Keeps a bitmap made from the loaded ones, so it is freed with them.
	 */
	public synchronized void add(Bitmap bitmap) {
		added.add(bitmap);
	}

	/**
	 * Takes no lock itself; load() takes it.
	 */
	public void addResource(int resId) {
		load(resId);
	}

	/**
	 * Decodes the gun's picture into gi.bitmap; an owned picture is freed with the cache.
	 */
	public synchronized void loadGun(GunInfo gi, boolean own) {
		gi.reloadBitmap();
		if (own)
			loadedGuns.add(gi);
	}

	/**
	 * Lists a gun for the chooser, its picture decoded now or when it is first drawn.
	 */
	public synchronized void addGun(GunInfo gi, boolean loadNow) {
		// Duplicates are kept, so adding the same gun twice lists it twice.
		guns.add(gi);
		if (loadNow)
			loadGun(gi, true);
	}

	public synchronized int getGunCount() {
		return guns.size();
	}

	public synchronized GunInfo getGunInfo(int index) {
		return guns.get(index);
	}
}
