/*
 * Owns a one-stream SoundPool that holds one sample. The fields playing and streamId together
 * track whether the loop should sound and which stream carries it.
 */
package com.belratec.gunlib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

/**
 * One sound that loops from play() until pause() or stop(), honouring enable_sound.
 */
public class LoopedSound {
	private final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	private final Context context;
	private final int sampleId;
	private boolean playing;
	private int streamId;

	public LoopedSound(Context context, int rawId) {
		this.context = context;
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int id, int status) {
				// a play() that came before the load gave no stream
				if (playing && streamId == 0)
					streamId = soundPool.play(sampleId, 1f, 1f, 1, -1, 1f);
			}
		});
		// The listener is set before load() so that the completion of this load reaches it.
		sampleId = soundPool.load(context, rawId, 1);
	}

	public void play() {
		if (playing || !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_sound", true))
			return;
		playing = true;
		// After pause() the stream id is kept, so play() resumes that stream. After stop() the id
		// is 0, and play() starts a fresh stream with loop -1, which repeats without end.
		if (streamId != 0)
			soundPool.resume(streamId);
		else
			streamId = soundPool.play(sampleId, 1f, 1f, 1, -1, 1f);
	}

	public void pause() {
		playing = false;
		if (streamId != 0)
			soundPool.pause(streamId);
	}

	public void stop() {
		pause();
		if (streamId != 0)
			soundPool.stop(streamId);
		streamId = 0;
	}

	public void release() {
		stop();
		soundPool.release();
	}
}
