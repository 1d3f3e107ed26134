package com.meltara.speech.util;

/**
 * Where back goes on a finished landing page: the page that is open registers what closes it.
 */
public class BackPressDispatcher {
    private Runnable callback;

    public static class Holder {
        public static final BackPressDispatcher INSTANCE = new BackPressDispatcher();
    }

    public void register(Runnable callback) {
        this.callback = callback;
    }

    /** Forgets the callback if it is still the given one. */
    public void unregister(Runnable callback) {
        if (this.callback == callback) this.callback = null;
    }

    public void dispatch() {
        if (callback != null) callback.run();
    }
}
