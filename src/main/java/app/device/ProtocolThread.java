package app.device;

import android.os.HandlerThread;
import android.os.Looper;

import app.display.DisplayHandler;

/**
 * Handler thread that creates its display handler on the main looper once prepared.
 */
public final class ProtocolThread extends HandlerThread
{
	public final TerminalFragment owner;

	public DisplayHandler handler;

	public ProtocolThread(TerminalFragment fragment) {
		super(fragment.tag, 10);
		this.owner = fragment;
	}

	@Override
	public void onLooperPrepared()
	{
		handler = new DisplayHandler(this, Looper.getMainLooper());
	}
}
