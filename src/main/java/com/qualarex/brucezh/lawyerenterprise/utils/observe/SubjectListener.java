/*
 * Contract for a subject that adds, removes and notifies ObserverListener instances with an int
 * type.
 */
package com.qualarex.brucezh.lawyerenterprise.utils.observe;

public interface SubjectListener {

    public void add(ObserverListener observer);

    public void remove(ObserverListener observer);

    public void notifyObserver(int fromType);

}
