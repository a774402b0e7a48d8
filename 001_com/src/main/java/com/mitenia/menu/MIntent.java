package com.mitenia.menu;

/**
 * Holds the callback the host app registers for the chat's "recent trips" entry; the chat calls it
 * when the driver picks that entry.
 */
public class MIntent {

	public interface YidaoCallBack {
		void succeedCallBack(Object object);
	}

	private static MIntent instance;
	private YidaoCallBack yidaoCallBack;

	public static synchronized MIntent getInstance() {
		if (instance == null) {
			instance = new MIntent();
		}
		return instance;
	}

	public void setYidaoCallBack(YidaoCallBack yidaoCallBack) {
		this.yidaoCallBack = yidaoCallBack;
	}

	/** Runs the registered callback; nothing happens while none is registered. */
	public void yidaoCallBack() {
		if (yidaoCallBack != null) {
			yidaoCallBack.succeedCallBack(null);
		}
	}
}
