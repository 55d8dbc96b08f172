package app.ipc2;

/**
 * A result code with the value that came with it (null when the call failed).
 *
 * @param <T> the value's type
 */
public final class TypedValueHolder<T> {
    public final int code;
    public final T value;

    public TypedValueHolder(int code, T value) {
        this.code = code;
        this.value = value;
    }
}
