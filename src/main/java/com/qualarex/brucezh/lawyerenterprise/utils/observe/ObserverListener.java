/*
 * Callback for observers, receiving the int type passed when a subject notifies them.
 */
package com.qualarex.brucezh.lawyerenterprise.utils.observe;

public interface ObserverListener {
    void observerUpData(int fromType);
}
