package dis.ccsi.pro.api;

import lombok.Getter;

/**
 * Carries the type to read an answer into, and the instance given back when it can't be read.
 */
@Getter
public class Marshaller<T> {
    private final T instance;

    public Marshaller(T instance) {
        this.instance = instance;
    }

    @SuppressWarnings("unchecked")
    public Class<T> getType() {
        return (Class<T>) instance.getClass();
    }
}
