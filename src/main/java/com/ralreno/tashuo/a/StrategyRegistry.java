/*
 * Holds one DefaultStrategy for the process in an AtomicReference, which is filled lazily with
 * DefaultStrategy's singleton on first read. setStrategy only succeeds while the slot is empty, so
 * a custom strategy must be registered before the first getStrategy call, or after reset.
 */
package com.ralreno.tashuo.a;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a single registered strategy instance.
 */
public final class StrategyRegistry {
    private static final StrategyRegistry instance = new StrategyRegistry();
    private final AtomicReference<DefaultStrategy> strategy = new AtomicReference<DefaultStrategy>();

    /* package */
    StrategyRegistry() {
    }

    @rx.annotations.Experimental
    public void reset() {
        strategy.set(null);
    }

    public static StrategyRegistry getInstance() {
        return instance;
    }

    public DefaultStrategy getStrategy() {
        // If two first calls race, both attempt the compareAndSet but only one succeeds; both then
        // return the same stored value.
        if (strategy.get() == null) {
            strategy.compareAndSet(null, DefaultStrategy.getInstance());
        }
        return strategy.get();
    }

    public void setStrategy(DefaultStrategy impl) {
        // Throws if any strategy is already held, including the default filled in by an earlier
        // getStrategy.
        if (!strategy.compareAndSet(null, impl)) {
            throw new IllegalStateException("Another strategy was already registered: " + strategy.get());
        }
    }
}
