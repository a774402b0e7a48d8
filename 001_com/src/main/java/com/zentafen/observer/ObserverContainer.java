/*
 * Process-wide registry keeping separate observer lists for chat and order changes. A notify call
 * forwards the given ids to every observer in one list, in registration order, as an insert,
 * delete or update callback. getInstance creates the single instance on first use.
 */
package com.zentafen.observer;

import java.util.ArrayList;
import java.util.List;

public class ObserverContainer {
	private static ObserverContainer mContainer = null;
	private List<Observer> chatObservers = new ArrayList<Observer>();
	private List<Observer> orderOservers = new ArrayList<Observer>();

	public static ObserverContainer getInstance() {
		if (mContainer == null) {
			mContainer = new ObserverContainer();
		}
		return mContainer;
	}

	/**
	 * Nulls are skipped, but duplicates are kept, so an observer added twice is called twice per
	 * change.
	 */
	public void addChatObserver(Observer o) {
		if (o != null) {
			chatObservers.add(o);
		}
	}

	public void addOrderObserver(Observer o) {
		if (o != null) {
			orderOservers.add(o);
		}
	}

	public void removeOrderObserver(Observer o) {
		orderOservers.remove(o);
	}

	public void removeChatObserver(Observer o) {
		chatObservers.remove(o);
	}

	/**
	 * The ids go through unchanged as an array and may be empty. An OType other than the three
	 * listed reaches no observer.
	 */
	public void notifyOrderData(Observer.OType oType, long... id) {
		for (Observer o : orderOservers) {
			switch (oType) {
			case INSERT:
				o.insert(id);
				break;
			case DELETE:
				o.delete(id);
				break;
			case UPDATE:
				o.update(id);
				break;
			default:
				break;
			}
		}
	}
	
	public void notifyChatData(Observer.OType oType, long... id) {
		for (Observer o : chatObservers) {
			switch (oType) {
			case INSERT:
				o.insert(id);
				break;
			case DELETE:
				o.delete(id);
				break;
			case UPDATE:
				o.update(id);
				break;
			default:
				break;
			}
		}
	}
}
