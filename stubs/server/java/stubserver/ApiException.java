package stubserver;

/** Thrown by a handler to answer {"result":"fail","rescode":code,"msg":message}. */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
