/* Stand-in for DSBridge (wendu.dsbridge), which no registry serves: completes an asynchronous JavaScript call. */
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
