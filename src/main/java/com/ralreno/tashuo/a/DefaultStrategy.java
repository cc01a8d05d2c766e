package com.ralreno.tashuo.a;

import rx.aq;

public class DefaultStrategy {
    private static final DefaultStrategy instance = new DefaultStrategy();

    public static DefaultStrategy getInstance() {
        return instance;
    }

    public rx.b.b wrapAction(rx.b.b action) {
        // pass-thru by default
        return action;
    }

    public aq getScheduler() {
        return null;
    }

}
