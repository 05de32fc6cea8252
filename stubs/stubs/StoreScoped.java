// State that a stand-in keeps in memory while one store is loaded; loading a store starts it afresh.
package stubs;

import java.util.function.Supplier;

public final class StoreScoped<T> {

    private final Supplier<T> initial;
    private Object owner;
    private T value;

    public StoreScoped(Supplier<T> initial) {
        this.initial = initial;
    }

    public synchronized T get() {
        Object current = Store.get().config();
        if (current != owner) {
            owner = current;
            value = initial.get();
        }
        return value;
    }
}
