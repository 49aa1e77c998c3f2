package com.qualarex.brucezh.lawyerenterprise.utils.observe;

import java.util.ArrayList;
import java.util.List;

/**
 * The one subject of the app: notifyObserver passes its number to every registered observer.
 */
public class ObserverManager implements SubjectListener {

    private static ObserverManager instance;
    private final List<ObserverListener> list = new ArrayList<ObserverListener>();

    private ObserverManager() {
    }

    public static ObserverManager getInstance() {
        if (instance == null) {
            instance = new ObserverManager();
        }
        return instance;
    }

    @Override
    public void add(ObserverListener observer) {
        list.add(observer);
    }

    @Override
    public void remove(ObserverListener observer) {
        list.remove(observer);
    }

    /**
     * Calls observerUpData(fromType) on each observer, in the order they were added.
     */
    @Override
    public void notifyObserver(int fromType) {
        for (ObserverListener observer : new ArrayList<ObserverListener>(list)) {
            observer.observerUpData(fromType);
        }
    }
}
